/*
 * Drives carrier one-key phone login through PhoneNumberAuthHelper as a shared singleton tied to
 * the main activity's lifecycle. onCreate stores the activity and registers a user-event callback
 * so init() runs once the privacy terms are agreed. init() creates the helper with
 * checkResultListener, applies the secret, starts the environment check and builds the auth page
 * UI. A successful check preloads the login page. vShow() then either requests a login token
 * through loginResultListener or falls back to the captcha dialog. initResult and isSdkAvailable
 * record failures, and CaptchaLoginDialog also reads isSdkAvailable.
 */
package com.sytevo.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;

import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.sytevo.sdk.callback.UserEventCallback;
import com.sytevo.sdk.callback.UserEventCallbackAdapter;
import com.sytevo.sdk.common.BaseView;
import com.sytevo.sdk.lifecycle.AndroidLifecycleAdapter;
import com.sytevo.sdk.manager.ConfigManager;
import com.sytevo.sdk.manager.EventManager;
import com.sytevo.sdk.manager.UserManager;
import com.sytevo.sdk.manager.ViewManager;
import com.sytevo.sdk.util.LogUtils;
import com.sytevo.sdk.util.ResourceUtils;
import com.sytevo.sdk.util.ScreenUtils;
import com.sytevo.sdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class OneKeyLoginDialog extends AndroidLifecycleAdapter implements BaseView {
    public static final String TAG = "OneKeyLoginDialog";

    private static OneKeyLoginDialog instance = new OneKeyLoginDialog();

    private Activity activity;
    /**
     * Kept so onDestroy can unregister the same callback that onCreate registered.
     */
    private UserEventCallback userEventCallback;
    private PhoneNumberAuthHelper phoneNumberAuthHelper;

    /**
     * Both flags start true and this class only ever sets them to false. isSdkAvailable is cleared
     * by a null helper, a failed environment check or a failed preload; initResult is cleared by
     * an exception in init().
     */
    private boolean isSdkAvailable = true;
    private boolean initResult = true;


    private OneKeyLoginDialog(){}

    public static OneKeyLoginDialog getInstance(){
        return instance;
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        this.activity = activity;
        userEventCallback = new UserEventCallbackAdapter() {
            @Override
            public void onPrivacyAgreed() {
                // Each privacy-agreed event runs init() again with the activity captured in
                // onCreate.
                init(activity);
            }
        };
        UserManager.shared().register(userEventCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserManager.shared().unregister(userEventCallback);
    }

    public void init(Activity activity) {
        try{
            // A null helper is logged as a simulator; the SDK is marked unavailable and setup
            // stops.
            phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(activity, checkResultListener);
            if (phoneNumberAuthHelper == null) {
                LogUtils.e(TAG, "is Simulator, phoneNumberAuthHelper is null");
                isSdkAvailable = false;
                return;
            }

            String secret = ConfigManager.shared().onekeySecret();
            phoneNumberAuthHelper.setAuthSDKInfo(secret);
            // 检测当前终端的运营商，以提升检测成功的概率。此方法可在尚未进入授权页的任意时机调用。
            phoneNumberAuthHelper.checkEnvAvailable(2);

            initView(activity);
        }catch (Exception e){
            initResult = false;
        }
    }

    private void initView(Activity activity){
        if(phoneNumberAuthHelper == null){
            return;
        }

        // 弹窗宽高
        int dialogW = (int) ResourceUtils.getDimenDpValue("dp_290");
        int dialogH = (int) ResourceUtils.getDimenDpValue("dp_290");
        LogUtils.d(TAG, "initview " + dialogW + ", " + dialogH);

        // 字体、按钮大小，与弹窗大小有关联，尝试用dialogH / 10 做基准
        int base = dialogH / 10;

        int numberMarginTop = base * 2;
        int numberTextSize = 17;

        int btnWidth = dialogW - 30;
        int btnHeight = (int) (base * 1.2);
        int btnMargin = 15;
        int btnTextSize = 15;
        int btnMarginTop = (int) (base * 3.5);

        int switchMarginTop = base * 5;
        int switchTextSize = 13;

        // Clears custom views registered on the helper before the new UI config is applied.
        phoneNumberAuthHelper.removeAuthRegisterViewConfig();
        phoneNumberAuthHelper.removeAuthRegisterXmlConfig();

        // An orientation setting of 1 selects sensor portrait for the auth page; any other value
        // selects sensor landscape.
        int orientation =  ConfigManager.shared().orientation() == 1 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        // Centres the dialog: x is half the spare width, so an 800 dp wide screen gives (800 -
        // 290) / 2 = 255. y also subtracts the status bar height before halving.
        int x = (ScreenUtils.getScreenWidthDp(activity) - dialogW) / 2;
        int y = (ScreenUtils.getScreenHeightDp(activity) - dialogH - ScreenUtils.getStatusBarHeightDp(activity)) / 2;
        phoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setDialogOffsetX(x)
                .setDialogOffsetY(y)
                // 协议栏默认，对齐到起始
                .setPrivacyBefore("请您阅读同意")
                // 注意这里的id和使用的字符串是否一一对应
                .setAppPrivacyOne("《用户协议》", ConfigManager.shared().userAgreementUrl())
                .setAppPrivacyTwo("《用户隐私协议》", ConfigManager.shared().privacyPolicyUrl())
                .setAppPrivacyColor(Color.GRAY, ResourceUtils.getColor("rr_color_main"))
                .setPrivacyTextSizeDp(12)
                // 协议栏关联文本拼接
                .setPrivacyConectTexts(new String[]{",", "", "和"})
                // 协议第几个项目需要英文逗号
                .setPrivacyOperatorIndex(2)
                // 当点击协议的时候，check按钮是否勾选
                .setPrivacyState(false)
                // 导航栏
                .setNavHidden(true)
                .setStatusBarHidden(true)
                .setStatusBarUIFlag(1024)
                .setNavReturnHidden(true)

                .setDialogBottom(false)


                // logo
                .setLogoOffsetY(0)
                .setLogoWidth(42)
                .setLogoHeight(42)
                .setLogoImgPath("sytevo_ic_logo")

                // 手机号
                .setNumFieldOffsetY(numberMarginTop)
                .setNumberSizeDp(numberTextSize)

                // 登录按钮
                .setLogBtnWidth(btnWidth)
                .setLogBtnMarginLeftAndRight(btnMargin)
                .setLogBtnHeight(btnHeight)
                .setLogBtnTextSizeDp(btnTextSize)
                .setLogBtnBackgroundPath("sytevo_background_button")
                .setLogBtnOffsetY(btnMarginTop)
                .setLogBtnToastHidden(false)

                // 切换其他登录方式
                .setSwitchAccHidden(false)
                .setSwitchAccText("切换至更多登录方式")
                .setSwitchAccTextColor(Color.GRAY)
                .setSwitchOffsetY(switchMarginTop)
                .setSwitchAccTextSizeDp(switchTextSize)


                .setSloganHidden(true)
                // 背景
                .setPageBackgroundPath("sytevo_shape_dialog")

                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setDialogWidth(dialogW)
                .setDialogHeight(dialogH)
                .setTapAuthPageMaskClosePage(false)


                // 处理方向
                .setScreenOrientation(orientation)

                // 设置自定义勾选框
                .setProtocolAction("com.sytevo.sdk.core.webviewAction")
                .setCheckedImgPath("sytevo_ic_privacy_checked")
                .setCheckBoxWidth(14)
                .setCheckBoxHeight(14)
                .setUncheckedImgPath("sytevo_ic_privacy_normal")


                // 底部协议
                .setPrivacyOffsetX(0)
                .setPrivacyOffsetY_B(10)
                .setCheckboxHidden(false)
                .setPrivacyAlertIsNeedShow(false)

                .create());

        phoneNumberAuthHelper.closeAuthPageReturnBack(true);
        phoneNumberAuthHelper.keepAuthPageLandscapeFullSreen(true);
        // Every auth page click is tracked as sdk_clickevent_onekey with its code. Code "700002"
        // also records sdk_start_login, and because the same map is reused, that event carries
        // both code and login_type.
        phoneNumberAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                LogUtils.d("setUIClickListener: " + code);
                Map<String, Object> params = new HashMap<>();
                params.put("code", code);
                EventManager.sharedInstance().track("sdk_clickevent_onekey", params);
                if ("700002".equals(code)) {
                    params.put("login_type", "onekey");
                    EventManager.sharedInstance().track("sdk_start_login", params);
                }
            }
        });
    }

    /**
     * The listener passed to getInstance in init(). It handles environment check results until
     * vShow() swaps in loginResultListener.
     */
    TokenResultListener checkResultListener = new TokenResultListener() {
        @Override
        public void onTokenSuccess(String s) {
            LogUtils.d(TAG, "check onTokenSuccess " + s);
            try {
                TokenRet ret = TokenRet.fromJson(s);
                // 检测环境成功
                if ("600024".equals(ret.getCode())) {
                    LogUtils.d(TAG, " code is CODE_ERROR_ENV_CHECK_SUCCESS ");
                    accelerateLoginPage();
                }

                // 授权页面拉起
                if ("600001".equals(ret.getCode())) {
                    LogUtils.d(TAG, " CODE_START_AUTHPAGE_SUCCESS ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTokenFailed(String s) {
            LogUtils.d(TAG, "check onTokenFailed " + s);
            // Any failed check marks the SDK unavailable. vShow() then falls back to captcha
            // login, and CaptchaLoginDialog hides its one-key icon the next time it initialises.
            isSdkAvailable = false;
        }
    };

    private void accelerateLoginPage() {
        // Skipped when init() threw, since the helper's setup did not finish.
        if(!initResult)
            return;

        phoneNumberAuthHelper.accelerateLoginPage(10000, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                LogUtils.d(TAG, "accelerateLoginPage succeed: " + s);
            }

            @Override
            public void onTokenFailed(String vendor, String s) {
                // A failed preload also marks the SDK unavailable for later vShow() calls.
                isSdkAvailable = false;
                LogUtils.d(TAG, "accelerateLoginPage failed: " + vendor + ", " + s);
            }
        });
    }

    TokenResultListener loginResultListener = new TokenResultListener() {
        @Override
        public void onTokenSuccess(String jsonString) {
            LogUtils.d(TAG, "login onTokenSuccess " + jsonString);
            try {
                // Only code "600000" leads to a login; other success codes are ignored.
                TokenRet ret = TokenRet.fromJson(jsonString);
                // 获取token成功
                if ("600000".equals(ret.getCode())) {
                    String token = ret.getToken();
                    // A success result without a token shows a toast and does not attempt login.
                    if(TextUtils.isEmpty(token)) {
                        ToastUtils.show("获取token失败");
                        return;
                    }

                    UserManager.shared().onekeyLogin(token);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTokenFailed(String jsonString) {
            LogUtils.d(TAG, "login onTokenFailed " + jsonString);
            try {
                TokenRet ret = TokenRet.fromJson(jsonString);
                // Every failure path ends at the captcha dialog. "700001" opens it directly, while
                // other codes and unparsable results go through oneKeyLoginFailed with -3 or -4.
                if ("700001".equals(ret.getCode())) {
                    ViewManager.showCaptchaLoginDialog();
                } else {
                    oneKeyLoginFailed(-3, "获取token失败, " + jsonString);
                }
            } catch (Exception e) {
                e.printStackTrace();
                oneKeyLoginFailed(-4, "获取token失败");
            }
        }
    };

    /**
     * code and msg are only logged; the user is always sent on to captcha login.
     */
    private void oneKeyLoginFailed(int code, String msg) {
        LogUtils.d(TAG, "oneKeyLoginFailed: " + code + ", " + msg);
        ViewManager.showCaptchaLoginDialog();
    }

    @Override
    public void vShow() {
        Map<String, Object> params = new HashMap<>();
        params.put("initResult", initResult);
        params.put("isSdkAvailable", isSdkAvailable);
        EventManager.sharedInstance().track("sdk_show_onekey", params);
        // Both flags are tracked in sdk_show_onekey first. initResult is checked before
        // isSdkAvailable, so a failed init reports -1 even when the SDK is also unavailable.
        if (!initResult) {
            oneKeyLoginFailed(-1, "初始化失败");
            return;
        }
        if (!isSdkAvailable) {
            oneKeyLoginFailed(-2, "初始化失败, sdk is un available");
            return;
        }

        // The login listener replaces checkResultListener before the token request, so the
        // request's result reaches loginResultListener.
        phoneNumberAuthHelper.setAuthListener(loginResultListener);
        phoneNumberAuthHelper.getLoginToken(activity, 5000);
    }

    @Override
    public void vDismiss() {
        // Does nothing when init() never created a helper. Otherwise it hides the loading state,
        // closes the auth page and detaches the login listener.
        if (phoneNumberAuthHelper == null)
            return;

        phoneNumberAuthHelper.hideLoginLoading();
        phoneNumberAuthHelper.quitLoginPage();
        phoneNumberAuthHelper.setAuthListener(null);
    }

    /**
     * Read by CaptchaLoginDialog to decide whether to show the one-key icon.
     */
    public boolean isSdkAvailable(){
        return isSdkAvailable;
    }
}
