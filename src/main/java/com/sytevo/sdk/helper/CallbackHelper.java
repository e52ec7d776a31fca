/*
 * Holds one static result callback for each SDK flow (init, login, logout, pay, reward ad) and
 * delivers outcomes to it as JSON strings. ok and error build those strings with a code, a message
 * and, for ok(JSONObject), a data field; if building throws they return fixed fallbacks. Each
 * notify method checks its callback for null first, so results raised before the matching setter
 * is called are dropped. Reward-ad outcomes are also tracked through EventManager before the
 * callback runs. The class has only static members and a private constructor.
 */
package com.sytevo.sdk.helper;

import com.sytevo.sdk.callback.ResultCallback;
import com.sytevo.sdk.constant.ResultCode;
import com.sytevo.sdk.entity.UserInfo;
import com.sytevo.sdk.manager.EventManager;
import com.sytevo.sdk.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackHelper {
    public static final String CODE = "code";
    public static final String MESSAGE = "message";
    public static final String DATA = "data";

    /**
     * Fallbacks used when JSON building throws; they carry only a code of 1 or -1 and no message.
     */
    public static final String DEFAULT_SUCCEED_DATA = "{\"code\":1}";
    public static final String DEFAULT_FAILED_DATA = "{\"code\":-1}";

    /**
     * Single slot: a later setInitCallback replaces the earlier callback, and passing null stops
     * delivery.
     */
    private static ResultCallback sInitCallback;
    public static void setInitCallback(ResultCallback callback) {
        sInitCallback = callback;
    }
    public static void initSucceed(){
        if(sInitCallback != null){
            sInitCallback.onResult(ok());
        }
    }
    public static void initFailed(int code, String message){
        if(sInitCallback != null){
            String data = error(code, message);
            sInitCallback.onResult(data);
        }
    }

    public static String ok() {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put(CODE, ResultCode.SUCCESS);
            resultJson.put(MESSAGE, "success");
            return resultJson.toString();
        } catch (JSONException e) {
            return DEFAULT_SUCCEED_DATA;
        }
    }

    /**
     * data is nested as an object under DATA; with a null data JSONObject.put removes the key, so
     * the result matches ok().
     */
    public static String ok(JSONObject data) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put(CODE, ResultCode.SUCCESS);
            resultJson.put(MESSAGE, "success");
            resultJson.put(DATA, data);
            return resultJson.toString();
        } catch (JSONException e) {
            return DEFAULT_SUCCEED_DATA;
        }
    }

    /**
     * Example: error(1001, "timeout") returns an object with code 1001 and message timeout; a null
     * message leaves the message key out.
     */
    public static String error(int code, String message) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put(CODE, code);
            resultJson.put(MESSAGE, message);
            return resultJson.toString();
        } catch (JSONException e) {
            return DEFAULT_FAILED_DATA;
        }
    }

    private static ResultCallback sLoginCallback;

    public static void setLoginCallback(ResultCallback callback) {
        sLoginCallback = callback;
    }

    /**
     * Only this delivery is wrapped in try/catch, so an exception thrown by the game's handler is
     * logged instead of propagating into the login flow. info must be non-null while a callback is
     * set, because toJSONObject is called on it.
     */
    public static void onLoginSucceed(UserInfo info) {
        if (sLoginCallback != null) {
            String data = ok(info.toJSONObject());
            try{
                sLoginCallback.onResult(data);
            }catch (Exception e){
                LogUtils.e("game handle login event error");
                e.printStackTrace();
            }
        }
    }

    public static void onLoginFailed(int code, String message) {
        if (sLoginCallback != null) {
            String error = error(code, message);
            sLoginCallback.onResult(error);
        }
    }

    private static ResultCallback sLogoutCallback;
    public static void setLogoutCallback(ResultCallback callback) {
        sLogoutCallback = callback;
    }

    private static ResultCallback sPayCallback;

    public static void setPayCallback(ResultCallback callback) {
        sPayCallback = callback;
    }

    private static ResultCallback sAdCallback;
    public static void setAdCallback(ResultCallback callback) {
        sAdCallback = callback;
    }

    /**
     * Tracks sdk_show_reward_ad_success with the data as a string under result, then passes the
     * same data nested in an ok result; data must be non-null because toString runs before the
     * callback check.
     */
    public static void onRewardSucceed(JSONObject data){
        Map<String, Object> params = new HashMap<>();
        params.put("result", data.toString());
        EventManager.sharedInstance().track("sdk_show_reward_ad_success", params);
        if(sAdCallback != null){
            sAdCallback.onResult(CallbackHelper.ok(data));
        }
    }

    /**
     * The failure event with errorCode and errorMsg is tracked even when no ad callback is set.
     */
    public static void onRewardFailed(int code, String message){
        Map<String, Object> params = new HashMap<>();
        params.put("errorCode", code);
        params.put("errorMsg", message);
        EventManager.sharedInstance().track("sdk_show_reward_ad_failed", params);
        if(sAdCallback != null){
            sAdCallback.onResult(CallbackHelper.error(code, message));
        }
    }

    /**
     * Pay success carries no data, only the success code and message.
     */
    public static void onPayFinished(){
        if(sPayCallback != null){
            sPayCallback.onResult(ok());
        }
    }

    public static void onPayFailed(int code, String reason){
        if(sPayCallback != null){
            sPayCallback.onResult(error(code, reason));
        }
    }

    public static void onLogoutSucceed(){
        if(sLogoutCallback != null){
            sLogoutCallback.onResult(ok());
        }
    }

    private CallbackHelper() {}
}
