/*
 * Acts as the single entry point of the SDK, forwarding host-app lifecycle calls and public API
 * calls to the managers. initApplicationOnCreate must run first: it loads config, registers the
 * lifecycle listeners and sets the flag that initSDK checks. initSDK then validates activity, flag
 * and appId before dispatching onCreate to the listeners and starting the privacy flow. Each
 * lifecycle method loops over the listeners in registration order.
 */
package com.sytevo.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.sytevo.sdk.callback.ResultCallback;
import com.sytevo.sdk.constant.ResultCode;
import com.sytevo.sdk.entity.ConfigEntity;
import com.sytevo.sdk.helper.CallbackHelper;
import com.sytevo.sdk.lifecycle.AndroidLifecycle;
import com.sytevo.sdk.manager.AdManager;
import com.sytevo.sdk.manager.ConfigManager;
import com.sytevo.sdk.manager.EventManager;
import com.sytevo.sdk.manager.MarketManager;
import com.sytevo.sdk.manager.PayManager;
import com.sytevo.sdk.manager.TapTapManager;
import com.sytevo.sdk.manager.UserManager;
import com.sytevo.sdk.manager.WeChatLoginManager;
import com.sytevo.sdk.permission.PermissionCore;
import com.sytevo.sdk.ui.OneKeyLoginDialog;
import com.sytevo.sdk.util.LogUtils;
import com.sytevo.sdk.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class SyteVoCore {

    /**
     * Created eagerly at class load; getInstance returns this same object.
     */
    public static final SyteVoCore INSTANCE = new SyteVoCore();

    /**
     * Static, so it can be called without the instance; the callback is set before showRewardAd so
     * it is already in place when the ad starts.
     */
    public static void showRewardAd(String placementId, ResultCallback callback) {
        CallbackHelper.setAdCallback(callback);
        AdManager.sharedInstance().showRewardAd(placementId);
    }

    /**
     * Listeners in registration order; there is no duplicate check, so calling
     * initApplicationOnCreate twice registers each manager twice and doubles every callback.
     */
    private final List<AndroidLifecycle> lifecycles = new ArrayList<>();

    private Activity mActivity;
    private Application application;
    /**
     * Set only by initApplicationOnCreate and never reset; initSDK fails while it is false.
     */
    private boolean isCallApplicationCreate = false;

    private SyteVoCore() {
    }

    public void register(AndroidLifecycle lifecycle) {
        lifecycles.add(lifecycle);
    }

    public static SyteVoCore getInstance() {
        return INSTANCE;
    }

    public void initSDK(final Activity activity) {
        // Stored before the null check, so a failed call with null still clears the main activity.
        this.mActivity = activity;
        EventManager.sharedInstance().track("sdk_init_sdk_start");
        if (activity == null) {
            LogUtils.e("initSDK failed, activity is null");
            CallbackHelper.initFailed(ResultCode.INIT_ACTIVITY_IS_NULL,
                    "init failed, activity is null");
            return;
        }
        // Without initApplicationOnCreate the config is not loaded and no listeners are
        // registered, so init stops here.
        if (!isCallApplicationCreate) {
            LogUtils.e("initSDK failed, application onCreate should call first");
            CallbackHelper.initFailed(ResultCode.INIT_APPLICATION_CREATE_NOT_CALLED,
                    "init failed, application onCreate should call first");
            return;
        }
        ConfigEntity configEntity = ConfigManager.shared().configEntity();
        // An empty or missing app_id in the loaded config counts as a config error, since
        // optString gives an empty string when the key is absent.
        if (TextUtils.isEmpty(configEntity.appId)) {
            LogUtils.e("initSDK failed, configEntity is null");
            CallbackHelper.initFailed(ResultCode.INIT_CONFIG_ERROR, "init failed, configEntity is null");
            return;
        }
        // Runs only when all three checks pass, so a failed init leaves every listener without
        // onCreate.
        for (AndroidLifecycle lifecycle : lifecycles) {
            lifecycle.onCreate(activity);
        }

        UserManager.shared().handlePrivacy();
    }


    /**
     * OnRestart
     */
    public void onRestart() {
        for (AndroidLifecycle lifecycle : lifecycles) {
            lifecycle.onRestart();
        }
    }

    /**
     * OnStart
     */
    public void onStart() {
        for (AndroidLifecycle lifecycle : lifecycles) {
            lifecycle.onStart();
        }
    }


    /**
     * onStop
     */

    public void onStop() {
        for (AndroidLifecycle lifecycle : lifecycles) {
            lifecycle.onStop();
        }
    }

    /**
     * onPause
     */

    public void onPause() {
        for (AndroidLifecycle lifecycle : lifecycles) {
            lifecycle.onPause();
        }
    }

    /**
     * onResume
     */
    public void onResume() {
        for (AndroidLifecycle lifecycle : lifecycles) {
            lifecycle.onResume();
        }
    }


    /**
     * Android 生命周期 onDestroy
     */
    public void onDestroy() {
        for (AndroidLifecycle lifecycle : lifecycles) {
            lifecycle.onDestroy();
        }
    }

    /**
     * onConfigurationChanged
     */

    public void onConfigurationChanged(Configuration newConfig) {
        for (AndroidLifecycle lifecycle : lifecycles) {
            lifecycle.onConfigurationChanged(newConfig);
        }
    }


    /**
     * onNewIntent
     */

    public void onNewIntent(Intent intent) {
    }


    /**
     * onActivityResult
     */

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (AndroidLifecycle lifecycle : lifecycles) {
            lifecycle.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * onRequestPermissionsResult
     */

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to PermissionCore rather than to the lifecycle listeners.
        PermissionCore.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public Activity getMainActivity() {
        // Null until initSDK runs.
        return mActivity;
    }

    public void initApplicationOnCreate(Application application) {
        isCallApplicationCreate = true;
        this.application = application;

        // From Android 28 on, WebViews in different processes may not share one data directory, so
        // a non-main process gets its own suffix; Application.getProcessName exists only from that
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!application.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // Config and SharedPreferences are set up before any listener gets onApplicationCreate.
        ConfigManager.shared().loadConfig(application);
        SpUtils.init(application);
        // INSTANCE is this same object, so these calls append to lifecycles; the order here is the
        // order every later callback follows.
        INSTANCE.register(OneKeyLoginDialog.getInstance());
        INSTANCE.register(WeChatLoginManager.shareInstance());
        INSTANCE.register(AdManager.sharedInstance());
        INSTANCE.register(EventManager.sharedInstance());
        INSTANCE.register(MarketManager.sharedInstance());
        INSTANCE.register(TapTapManager.sharedInstance());
        for (AndroidLifecycle lifecycle : lifecycles) {
            lifecycle.onApplicationCreate(application);
        }
    }

    public Context getApplicationContext() {
        // Null until initApplicationOnCreate runs.
        return application;
    }


    public void login() {
        UserManager.shared().login();
    }

    public void logout() {
        UserManager.shared().logout();
    }

    public void userCenter() {
        UserManager.shared().userCenter();
    }

    public void pay(String message) {
        PayManager.shared().pay(message);
    }

    public void trackEvent(String eventName, String message) {
        EventManager.sharedInstance().trackWithJson(eventName, message);
    }
}
