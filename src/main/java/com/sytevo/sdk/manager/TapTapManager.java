/*
 * Wraps the TapTap SDK for login. onCreate keeps the activity, reads the client id and token from
 * ConfigManager, and registers a UserManager callback. That callback initialises the SDK only
 * after privacy agreement, and only when both values are non-empty. tapTapLogin reuses an existing
 * TapTap account or starts a login with the public_profile scope. A successful account's access
 * token is posted to the server and handled by LoginRequestCallback, while cancel and failure go
 * to CallbackHelper.onLoginFailed.
 */
package com.sytevo.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.sytevo.sdk.callback.UserEventCallback;
import com.sytevo.sdk.callback.UserEventCallbackAdapter;
import com.sytevo.sdk.constant.ResultCode;
import com.sytevo.sdk.core.LoginRequestCallback;
import com.sytevo.sdk.helper.CallbackHelper;
import com.sytevo.sdk.helper.HttpHelper;
import com.sytevo.sdk.lifecycle.AndroidLifecycleAdapter;
import com.sytevo.sdk.ui.CommonLoading;
import com.sytevo.sdk.util.LogUtils;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

import java.util.HashMap;
import java.util.Map;

/**
 * TapTap 渠道
 **/
public class TapTapManager extends AndroidLifecycleAdapter {
    public static final String TAG = "TapTapManager";

    public static class Holder {
        public static TapTapManager instance = new TapTapManager();
    }

    public static TapTapManager sharedInstance() {
        return Holder.instance;
    }

    private TapTapManager() {}

    /**
     * Set by each onCreate and used as the host activity for the login screen, so it holds the
     * last activity passed in.
     */
    private Activity activity;
    private UserEventCallback userEventCallback;
    /**
     * Set only after TapTapSdk.init has run in the privacy callback; logout checks it before
     * calling into the SDK.
     */
    private boolean isInitialized = false;
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        this.activity = activity;
        // The values are read once per onCreate and captured by the callback, so a config change
        // takes effect only on the next onCreate.
        final String tapTapClientId = ConfigManager.shared().tapTapClientId();
        final String tapTapClientToken = ConfigManager.shared().tapTapClientToken();

        userEventCallback = new UserEventCallbackAdapter() {
            @Override
            public void onPrivacyAgreed() {
                super.onPrivacyAgreed();

                if (TextUtils.isEmpty(tapTapClientId) || TextUtils.isEmpty(tapTapClientToken)) {
                    LogUtils.d(TAG, "TapTap 初始化失败，请检查 TapTapClientId 和 TapTapClientToken 是否填写正确");
                    return;
                }
                TapTapSdkOptions options = new TapTapSdkOptions(
                        tapTapClientId,
                        tapTapClientToken,
                        0
                );
                TapTapSdk.init(activity, options);
                isInitialized = true;
            }
        };
        UserManager.shared().register(userEventCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserManager.shared().unregister(userEventCallback);
    }

    public void logout() {
        if (!isInitialized) {
            return;
        }
        // Exceptions from the SDK logout are caught here, so logout never throws to its caller.
        try {
            TapTapLogin.logout();
        } catch (Exception e) {
        }
    }

    // 唤起 TapTap 登录
    public void tapTapLogin() {
        // An account that is already signed in skips the login screen and goes straight to server
        // verification.
        TapTapAccount currentTapAccount = TapTapLogin.getCurrentTapAccount();
        if (currentTapAccount != null) {
            LogUtils.d(TAG, "当前 TapTap 已登录");
            // 已登录，直接把数据发送给服务器验证登录
            sendTokenToServer(currentTapAccount);
            return;
        }
        String[] scope = {"public_profile"};
        TapTapLogin.loginWithScopes(activity, scope, new TapTapCallback<TapTapAccount>() {
            @Override
            public void onSuccess(TapTapAccount tapTapAccount) {
                LogUtils.d(TAG, "onSuccess: " + tapTapAccount);
                sendTokenToServer(tapTapAccount);
            }

            @Override
            public void onCancel() {
                LogUtils.d(TAG, "TapTap onCancel: ");
                CallbackHelper.onLoginFailed(ResultCode.LOGIN_CANCELED, "用户取消登录");
            }

            @Override
            public void onFail(TapTapException e) {
                LogUtils.e(TAG, "onFail: " + e.getMessage());
                CallbackHelper.onLoginFailed(ResultCode.LOGIN_TAPTAP_FAILED, "TapTap 登录失败");
            }
        });
    }

    private void sendTokenToServer(TapTapAccount account) {
        Map<String, Object> params = new HashMap<>();
        // Only kid, tokenType, macKey and macAlgorithm from the token are sent. The loading
        // indicator shown next is not dismissed in this class.
        AccessToken accessToken = account.getAccessToken();

        params.put("kid", accessToken.getKid());
        params.put("tokenType", accessToken.getTokenType());
        params.put("macKey", accessToken.getMacKey());
        params.put("macAlgorithm", accessToken.getMacAlgorithm());

        CommonLoading.shared().show("登录中...");
        HttpHelper.postJson("/sdk-user/login/taptap", params, new LoginRequestCallback(LoginRequestCallback.LOGIN_TYPE_TAPTAP));
    }
}
