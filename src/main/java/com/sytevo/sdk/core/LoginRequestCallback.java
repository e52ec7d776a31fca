/*
 * Turns the server's reply to a login request into SDK state and UI. onSuccess stores the user and
 * shows follow-up views when the reply is good, and sends a bad code or unusable data through
 * handleLoginFailed. onFail sends transport errors down the same path. The type chosen at
 * construction sets both the tracked login label and which fallback runs on failure.
 */
package com.sytevo.sdk.core;

import com.sytevo.sdk.constant.Constants;
import com.sytevo.sdk.constant.ResultCode;
import com.sytevo.sdk.entity.UserInfo;
import com.sytevo.sdk.helper.CallbackHelper;
import com.sytevo.sdk.http.callback.StringCallback;
import com.sytevo.sdk.manager.EventManager;
import com.sytevo.sdk.manager.UserManager;
import com.sytevo.sdk.manager.ViewManager;
import com.sytevo.sdk.ui.CommonLoading;
import com.sytevo.sdk.ui.WelcomeBar;
import com.sytevo.sdk.util.LogUtils;
import com.sytevo.sdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginRequestCallback extends StringCallback {


    /**
     * One of the LOGIN_TYPE_ constants; any other value still works but gets an empty label and
     * the generic failure branch.
     */
    private final int type;

    public static final int LOGIN_TYPE_AUTO = 1;
    public static final int LOGIN_TYPE_ONEKEY = 2;
    public static final int LOGIN_TYPE_CAPTCHA = 3;
    public static final int LOGIN_TYPE_WECHAT = 4;
    public static final int LOGIN_TYPE_TAPTAP = 5;

    public LoginRequestCallback(int type) {
        this.type = type;
    }

    @Override
    protected void onSuccess(String data) {
        // Dismissed before parsing so the loading spinner closes on every outcome, including a
        // parse exception.
        CommonLoading.shared().dismiss();
        try {
            JSONObject jsonObject = new JSONObject(data);
            // getInt throws when code is absent or not numeric, which sends the reply to the catch
            // block rather than handleLoginFailed.
            int code = jsonObject.getInt("code");
            String msg = jsonObject.optString("message");
            if (code != Constants.BUSINESS_HTTP_SUCCESS) {
                handleLoginFailed(code, msg);
            } else {
                JSONObject json = jsonObject.optJSONObject("data");
                if (json == null) {
                    LogUtils.e("loginRequestCallback error: data is null");
                    handleLoginFailed(code, "获取 data 为空");
                    return;
                }
                UserInfo userInfo = UserInfo.fromJson(json);
                if (userInfo == null) {
                    LogUtils.e("loginRequestCallback error: userInfo is null");
                    handleLoginFailed(code, "解析用户信息失败");
                } else {
                    ViewManager.dismissAll();
                    UserManager.shared().updateCurrentUser(userInfo);
                    ToastUtils.show("登录成功!");

                    Map<String, Object> map = new HashMap<>();
                    map.put("loginType", getTypeString());
                    // the login token is kept out of the tracked response
                    json.remove("token");
                    // json is the nested data object inside jsonObject, so the removal above also
                    // drops the token from this serialized string; userInfo had already read the
                    // token before the removal.
                    map.put("response", jsonObject.toString());
                    EventManager.sharedInstance().track("sdk_login_success", map);

                    WelcomeBar.show(userInfo);

                    // Any value other than 1, including 0, opens the real-name verification view
                    // after a successful login.
                    if (userInfo.getRealVerifiedFlag() != 1) {
                        ViewManager.showRealNameVerificationView();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in this method lands here, including a malformed body or a failure
            // inside the success steps; it skips handleLoginFailed, so no failure event is tracked
            // and no type-specific fallback runs.
            LogUtils.e("loginRequestCallback error: " + e.getMessage());
            ToastUtils.show("登录失败!");
            CallbackHelper.onLoginFailed(ResultCode.LOGIN_FAIL, "登录失败");
        }
    }

    /**
     * Maps type to the loginType label used in tracked events; an unknown type yields an empty
     * string.
     */
    private String getTypeString() {
        switch (type) {
            case LOGIN_TYPE_AUTO:
                return "auto";
            case LOGIN_TYPE_ONEKEY:
                return "onekey";
            case LOGIN_TYPE_CAPTCHA:
                return "captcha";
            case LOGIN_TYPE_WECHAT:
                return "weixin";
            case LOGIN_TYPE_TAPTAP:
                return "taptap";
            default:
                return "";
        }
    }

    @Override
    protected void onFail(int error, Throwable e) {
        CommonLoading.shared().dismiss();

        LogUtils.e("loginRequestCallback error: " + e);
        // A null throwable becomes an empty message; error is passed through as the event's
        // errorCode.
        handleLoginFailed(error, e == null ? "" : e.getMessage());
    }

    private void handleLoginFailed(int errorCode, String message) {
        Map<String, Object> map = new HashMap<>();
        map.put("loginType", getTypeString());
        map.put("errorCode", errorCode);
        map.put("errorMsg", message);
        EventManager.sharedInstance().track("sdk_login_failed", map);

        // Only the last branch reports to CallbackHelper; one-key and auto failures switch to
        // another login view instead. For example, a captcha failure with message "timeout" and
        // code 500 reports "timeout, code: 500".
        if (type == LOGIN_TYPE_ONEKEY) {
            ToastUtils.show("一键登录失败, 已为您切换其他登录方式");
            ViewManager.showCaptchaLoginDialog();
        } else if (type == LOGIN_TYPE_AUTO) {
            ViewManager.showOneKeyLoginDialog();
            UserManager.shared().logoutInternal();
        } else {
            ToastUtils.show("登录失败, " + message);
            CallbackHelper.onLoginFailed(ResultCode.LOGIN_REQUEST_FAILED, message + ", code: " + errorCode);
        }
    }
}
