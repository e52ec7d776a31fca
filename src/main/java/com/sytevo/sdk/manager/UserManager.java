/*
 * Keeps the signed-in user in memory and mirrors it as JSON in SpUtils under KEY_USERINFO, and
 * runs privacy consent, the login flows, captcha sending and real-name verification. The login
 * flows post to a /sdk-user endpoint and hand the reply to a LoginRequestCallback. Verification
 * and captcha parse the reply's code themselves against Constants.BUSINESS_HTTP_SUCCESS.
 * currentUser is filled lazily from the stored JSON by getUserInfo and updateRealVerifiedFlag, and
 * logoutInternal clears it together with the stored copy. Consent and login success go to
 * CallbackHelper first and then to each registered UserEventCallback in registration order, with
 * ViewManager, CommonLoading and EventManager handling views, the spinner and analytics.
 */
package com.sytevo.sdk.manager;

import android.text.TextUtils;

import com.sytevo.sdk.callback.SingleCall;
import com.sytevo.sdk.callback.UserEventCallback;
import com.sytevo.sdk.constant.Constants;
import com.sytevo.sdk.core.LoginRequestCallback;
import com.sytevo.sdk.entity.UserInfo;
import com.sytevo.sdk.helper.CallbackHelper;
import com.sytevo.sdk.helper.HttpHelper;
import com.sytevo.sdk.http.callback.StringCallback;
import com.sytevo.sdk.ui.CommonLoading;
import com.sytevo.sdk.util.AppUtils;
import com.sytevo.sdk.util.CommonUtils;
import com.sytevo.sdk.util.LogUtils;
import com.sytevo.sdk.util.SpUtils;
import com.sytevo.sdk.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 管理用户相关数据, 登录, 登出等操作
 */
public class UserManager {
    // 是否同意用户隐私政策
    public static final String KEY_PRIVACY = "isAgreePrivacy";
    // SP中保存的用户登录信息
    public static final String KEY_USERINFO = "userInfo";
    private static final String TAG = UserManager.class.getSimpleName();
    /**
     * 当前用户信息
     */
    private UserInfo currentUser;
    /**
     * 用户事件回调集合
     */
    private List<UserEventCallback> userEventCallbacks = new ArrayList<>();

    /**
     * 实名姓名, 身份证信息认证
     *
     * @param realName 实名姓名
     * @param idCard   身份证
     */
    public void realnameVerification(String realName, String idCard) {
        LogUtils.d(TAG, "realnameVerification: " + realName + ", " + idCard);
        // isFastClick is keyed by this method's name; a true result drops the call silently, with
        // no toast and no request.
        if (CommonUtils.isFastClick("realnameVerification")) {
            return;
        }
        // realName and idCard must not be null, because isEmpty is called on them directly. Empty
        // input is tested before length, so an empty name gets the specific prompt rather than the
        // length message.
        if (realName.isEmpty()) {
            ToastUtils.show("请输入姓名!");
            return;
        }

        if (idCard.isEmpty()) {
            ToastUtils.show("请输入身份证号!");
            return;
        }
        //姓名长度判断, 2 - 18
        if (realName.length() < 2 || realName.length() > 18) {
            ToastUtils.show("姓名长度不合法!");
            return;
        }
        //身份证长度判断
        if (idCard.length() != 18) {
            ToastUtils.show("身份证号码长度不合法!");
            return;
        }

        // Reads the in-memory user only, with no fallback to the stored JSON as getUserInfo has,
        // so before login or after logout the flow stops here.
        if (currentUser == null) {
            ToastUtils.show("用户信息为空!");
            return;
        }

        // A flag of 1 means verified; isAdult uses the same test.
        if (currentUser.getRealVerifiedFlag() == 1) {
            ToastUtils.show("您已经实名认证!");
            return;
        }

        //参数
        Map<String, Object> params = new HashMap<>();
        params.put("userId", currentUser.getUserId());
        params.put("realName", realName);
        params.put("idCard", idCard);

        //请求
        track("sdk_realname_verification_start", params);
        // Both onSuccess and onFail dismiss this spinner first, so it closes whatever the outcome.
        CommonLoading.shared().show("正在认证...");
        HttpHelper.postJson("/sdk-user/idcard/verified", params, new StringCallback() {
            @Override
            protected void onSuccess(String responseJson) {
                CommonLoading.shared().dismiss();
                try {
                    // This map shadows the outer params, so the success event carries only the raw
                    // response and not the name or ID number.
                    Map<String, Object> params = new HashMap<>();
                    params.put("response", responseJson);
                    // The success event is sent before the body is parsed, so it fires even when
                    // the JSON later fails and the catch shows the generic failure toast.
                    EventManager.sharedInstance().track("sdk_realname_verification_success", params);

                    // getInt throws when "code" is missing or not numeric, which lands in the
                    // catch below.
                    JSONObject js = new JSONObject(responseJson);
                    int code = js.getInt("code"); //200成功， 其余失败
                    String msg = js.optString("message"); //msg:原因
                    // The flag is stored before onLoginSucceed so that listeners receive a user
                    // already marked verified. dismissAll then closes the verification dialog and
                    // every view stacked under it.
                    if (code == Constants.BUSINESS_HTTP_SUCCESS) { //成功
                        updateRealVerifiedFlag();
                        onLoginSucceed(currentUser); //刷新状态
                        ToastUtils.show("实名认证成功!");
                        ViewManager.dismissAll();

                    } else {
                        // optString yields an empty string when "message" is absent, so the toast
                        // may be blank.
                        ToastUtils.show(msg);
                    }
                } catch (Exception e) {
                    ToastUtils.show("实名认证失败!");
                }
            }

            @Override
            protected void onFail(int code, Throwable e) {
                CommonLoading.shared().dismiss();
                Map<String, Object> params = new HashMap<>();
                params.put("errorCode", code);
                // String concatenation turns a null throwable into the text "null" instead of
                // throwing.
                params.put("errorMsg", e + "");
                track("sdk_realname_verification_failed", params);
                ToastUtils.show("实名认证失败: " + code);
            }
        });
    }

    /**
     * Both overloads forward to the EventManager singleton; this one passes the map unchanged.
     */
    private void track(String key, Map<String, Object> params) {
        EventManager.sharedInstance().track(key, params);
    }

    private void track(String key) {
        // The no-parameter form sends an empty string as the JSON payload.
        EventManager.sharedInstance().trackWithJson(key, "");
    }

    /**
     * 刷新用户认证的状态
     */
    private void updateRealVerifiedFlag() {
        // Falls back to the stored user so the flag can still be set when the memory copy was
        // never loaded. When both are absent, nothing changes.
        UserInfo user = currentUser;
        if (user == null) {
            user = getAutoLoginUser();
        }

        //当前无用户可自动登录
        if (user == null) {
            return;
        }

        user.setRealVerifiedFlag(1);
        // Replaces currentUser and rewrites the stored JSON, so a later login reads the stored
        // user and auto-login starts from flag 1.
        currentUser = user;
        SpUtils.putString(KEY_USERINFO, currentUser.toJson()); //更新SP中保存的数据
    }

    /**
     * 同意隐私政策的回调
     */
    public void onPrivacyAgreed() {
        LogUtils.d(TAG, "onPrivacyAgreed");
        // Runs each time handlePrivacy finds consent already stored, so the init-success callback
        // fires on every such call and not only on first agreement.
        CallbackHelper.initSucceed(); //回调初始化成功
        track("sdk_privacy_agreed"); //埋点
        ViewManager.dismissAll();
        //保存同意状态
        SpUtils.putBoolean(KEY_PRIVACY, true);
        // Listeners run after the flag is saved and in registration order. A listener must not
        // register or unregister during this loop, because the ArrayList iterator throws
        // ConcurrentModificationException when the list changes mid-iteration.
        for (UserEventCallback callback : userEventCallbacks) {
            callback.onPrivacyAgreed();
        }
    }

    /**
     * 拒绝隐私政策
     */
    public void onPrivacyRefused() {
        track("sdk_privacy_refused"); //埋点
        // Nothing is stored on refusal, so the next handlePrivacy shows the dialog again.
        AppUtils.finish();
    }

    /**
     * 判断是否登录
     */
    public boolean isLogin() {
        // Only the in-memory user counts: a user saved in SpUtils but not yet loaded gives false
        // here, even though getUserInfo would load it.
        return currentUser != null;
    }

    /**
     * 退出登录
     */
    public void logout() {
        track("sdk_logout"); //埋点
        // Local state is cleared before CallbackHelper reports logout, so its listeners already
        // see isLogin() as false. The other login managers are logged out last.
        logoutInternal();
        CallbackHelper.onLogoutSucceed();
        TapTapManager.sharedInstance().logout();
        WeChatLoginManager.shareInstance().logout();

    }

    public void logoutInternal() {
        // Clears both copies without analytics or callbacks; logout adds those around it.
        currentUser = null;
        SpUtils.delete(KEY_USERINFO);
    }

    /**
     * 检查当前的隐私政策协议同意情况, 已同意直接处理同意流程, 未同意显示声明界面
     */
    public void handlePrivacy() {
        // Defaults to false when the key was never written.
        boolean isAgree = SpUtils.getBoolean(KEY_PRIVACY, false); //用户隐私政策
        LogUtils.d(TAG, "handlePrivacy: " + isAgree);
        Map<String, Object> params = new HashMap<>();
        params.put("result", "isAgree:" + isAgree);
        track("sdk_privacy_policy_show", params); //埋点
        // The dialog therefore appears only until consent is first stored.
        if (isAgree) { //已同意隐私政策
            onPrivacyAgreed();
        } else { //显示隐私政策
            ViewManager.showPrivacyPolicyDialog();
        }
    }

    /**
     * 获取用户信息, 当前无用户时读取SP中保存的信息
     */
    public UserInfo getUserInfo() {
        if (currentUser == null) {
            // Loads lazily and caches the result, so from then on isLogin is true for a stored
            // user. Gives null when nothing is stored or the JSON fails to parse.
            currentUser = getAutoLoginUser();
        }
        return currentUser;
    }

    /**
     * 根据参数更新当前用户的数据, 同时更新SP中保存的信息
     */
    public void updateCurrentUser(UserInfo info) {
        // info must not be null, because toJson is called on it right away.
        currentUser = info;
        SpUtils.putString(KEY_USERINFO, currentUser.toJson());
    }

    /**
     * 微信授权成功, 使用微信返回的code登录
     */
    public void onWxLoginSuccess(String wechatCode) {
        LogUtils.d(TAG, "onWxLoginSuccess");
        Map<String, Object> params = new HashMap<>();
        params.put("wechatCode", wechatCode);
        track("sdk_wechat_login_success", params);
        CommonLoading.shared().show("登录中...");
        // The WECHAT type tells LoginRequestCallback which flow the response belongs to.
        HttpHelper.postJson("/sdk-user/login/wechat", params, new LoginRequestCallback(LoginRequestCallback.LOGIN_TYPE_WECHAT));
    }

    /**
     * 微信登录时用户取消的操作
     */
    public void onWxLoginCancel() {
        // WeChatLoginManager.login hid the top view with ViewManager.dismiss without popping it,
        // so showLastView brings the same view back.
        ViewManager.showLastView();
        LogUtils.d(TAG, "onWxLoginCancel");
        ToastUtils.show("登录取消");
        track("sdk_wechat_login_cancel");
    }

    /**
     * 微信登录的错误信息
     */
    public void onWxLoginError(String errorMessage) {
        // Brings back the view hidden when the WeChat login started, as on cancel.
        ViewManager.showLastView();
        LogUtils.d(TAG, "onWxLoginError: " + errorMessage);
        ToastUtils.show("登录失败: " + errorMessage);
        Map<String, Object> params = new HashMap<>();
        params.put("errorMsg", errorMessage);
        track("sdk_wechat_login_error", params);
    }

    /**
     * 调用用户中心的方法
     */
    public void userCenter() {
        // Requires the in-memory user, the same test as isLogin.
        if (currentUser == null) {
            ToastUtils.show("请先登录!");
            return;
        }
        ViewManager.showUserCenter();
    }

    /**
     * 是否实名认证
     */
    public boolean isAdult() {
        // True only for an in-memory user whose verification flag is 1; no age is looked at.
        return currentUser != null && currentUser.getRealVerifiedFlag() == 1;
    }

    /**
     * 单例实现
     */
    public static UserManager shared() {
        // The holder class is initialised on the first call, and JVM class initialisation creates
        // exactly one instance.
        return Holder.instance;
    }

    /**
     * 登录
     */
    public void login() {
        track("sdk_start_login"); //埋点
        // Reads SpUtils directly instead of currentUser. A stored user triggers auto-login with
        // its id and token; with no stored user, the one-key dialog is shown.
        UserInfo user = getAutoLoginUser();
        if (user == null) { //未登录
            ViewManager.showOneKeyLoginDialog();
        } else { //自动登录
            autoLogin(user);
        }
    }

    /**
     * 用于自动登录的接口实现, 如果用户登录数据保存在SP中视为自动登录
     */
    private void autoLogin(UserInfo info) {
        LogUtils.d(TAG, "autoLogin: " + info);
        Map<String, Object> params = new HashMap<>();
        params.put("userId", info.getUserId());
        // The stored token is sent as saved. This flow shows no spinner and has no fast-click
        // check, unlike the others.
        params.put("token", info.getToken());
        LoginRequestCallback callback = new LoginRequestCallback(LoginRequestCallback.LOGIN_TYPE_AUTO);
        track("sdk_auto_login_start", params);
        HttpHelper.postJson("/sdk-user/login/auto", params, callback);
    }

    /**
     * 获取自动登录的用户信息
     */
    private UserInfo getAutoLoginUser() {
        String userJson = SpUtils.getString(KEY_USERINFO, null);
        // A missing or empty entry means there is no user to auto-login.
        if (TextUtils.isEmpty(userJson)) { //保存在SP中的用户信息, 视为可自动登录的用户
            return null;
        }
        try {
            JSONObject json = new JSONObject(userJson);
            return UserInfo.fromJson(json);
        } catch (Exception e) {
            LogUtils.e("getAutoLoginUser error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 一键登录流程
     */
    public void onekeyLogin(String thirdToken) {
        // No fast-click check here; the request is sent before the analytics event.
        CommonLoading.shared().show();
        LogUtils.d(TAG, "onekeyLogin");
        Map<String, Object> params = new HashMap<>();
        params.put("thirdToken", thirdToken);
        HttpHelper.postJson("/sdk-user/login/oneKey", params, new LoginRequestCallback(LoginRequestCallback.LOGIN_TYPE_ONEKEY));
        track("sdk_onekey_login", params);
    }

    /**
     * 验证码登录, 入参为手机号码和验证码
     */
    public void captchaLogin(String phone, String captcha) {
        LogUtils.d(TAG, "captchaLogin:" + phone);
        if (CommonUtils.isFastClick("captchaLogin")) {
            return;
        }

        // Only emptiness is tested; the phone format is checked only when a captcha is requested.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号码!");
            return;
        }

        if (TextUtils.isEmpty(captcha)) {
            ToastUtils.show("请输入验证码!");
            return;
        }

        CommonLoading.shared().show();
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", captcha);
        HttpHelper.postJson("/sdk-user/login/phone", params, new LoginRequestCallback(LoginRequestCallback.LOGIN_TYPE_CAPTCHA));
        track("sdk_captcha_login", params);
    }

    /**
     * 获取手机验证码功能
     */
    public void getCaptcha(String phone, SingleCall<Boolean> complete) {
        LogUtils.d(TAG, "getCaptcha: " + phone);
        if (CommonUtils.isFastClick("getCaptcha")) { //快速过滤
            return;
        }

        //仅发送的手机格式判断
        if (!phone.matches("^1[23456789]\\d{9}$")) {
            ToastUtils.show("请输入正确的手机号码!");
            complete.call(false);
            return;
        }

        Map<String, Object> keyParams = new HashMap<>();
        keyParams.put("phone", phone);
        CommonLoading.shared().show();
        track("sdk_get_captcha_start", keyParams);
        // complete must not be null. Each branch below calls it exactly once, once the spinner is
        // dismissed.
        HttpHelper.postJson("/sdk-user/sms/sendCode", keyParams, new StringCallback() {
            @Override
            protected void onSuccess(String s) {
                CommonLoading.shared().dismiss();
                Map<String, Object> params = new HashMap<>();
                try {
                    JSONObject js = new JSONObject(s);
                    int code = js.getInt("code"); //200成功， 其余失败
                    // The code is stored before it is compared, so both the success and the error
                    // events carry it. If parsing throws, the error event goes out with an empty
                    // map.
                    params.put("code", code);
                    if (code == Constants.BUSINESS_HTTP_SUCCESS) {
                        ToastUtils.show("验证码获取成功!");
                        track("sdk_get_captcha_success", params);
                        // complete is called with false on every failure path, the format guard
                        // included. The fast-click guard returns without calling it.
                        complete.call(true);
                    } else {
                        ToastUtils.show("验证码获取失败, " + code);
                        complete.call(false);
                        track("sdk_get_captcha_error", params); //请求失败的埋点
                    }

                } catch (Exception e) {
                    complete.call(false);
                    track("sdk_get_captcha_error", params); //请求出现异常的埋点
                }
            }


            @Override
            protected void onFail(int code, Throwable e) {
                CommonLoading.shared().dismiss();
                complete.call(false);
                Map<String, Object> params = new HashMap<>();
                // The failure event is sent without fields; the HTTP code and throwable are not
                // recorded.
                track("sdk_get_captcha_error", params); //请求失败的埋点
            }
        });
    }

    /**
     * 注册用户事件的监听接口
     */
    public void register(UserEventCallback callback) {
        // Null is ignored, but duplicates are not: a callback registered twice is notified twice.
        if (callback == null) {
            return;
        }
        userEventCallbacks.add(callback);
    }

    /**
     * 注销用户事件的监听接口
     */
    public void unregister(UserEventCallback callback) {
        // List.remove drops only the first occurrence of a callback registered twice.
        userEventCallbacks.remove(callback);
    }

    /**
     * 获取用户同意隐私政策的结果
     */
    public boolean isPrivacyAgreed() {
        // Reads storage on every call; nothing is cached in memory.
        return SpUtils.getBoolean(KEY_PRIVACY, false);
    }

    /**
     * 用户登录成功, 调用SDK内所有登录相关的监听事件
     * @param userInfo 用户信息
     */
    public void onLoginSucceed(UserInfo userInfo) {
        // The SDK-level callback runs before the registered listeners, which are notified in
        // registration order.
        CallbackHelper.onLoginSucceed(userInfo); //回调登录成功事件
        for (UserEventCallback callback : userEventCallbacks) {
            callback.onLoginSucceed(userInfo);
        }
    }

    private static class Holder {
        private static final UserManager instance = new UserManager();
    }
}
