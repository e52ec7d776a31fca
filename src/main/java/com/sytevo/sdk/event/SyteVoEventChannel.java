/*
 * Reports events to an HTTP endpoint as a signed JSON body. track logs the call and hands off to
 * trackInternal. trackInternal merges app, device and session fields with the caller's extra
 * values in a key-sorted map. It then signs the map with generateSign and posts it asynchronously,
 * logging success or failure. login only stores the user so later events carry its id; the
 * lifecycle hooks do nothing.
 */
package com.sytevo.sdk.event;

import android.app.Activity;
import android.content.Context;

import com.sytevo.sdk.entity.UserInfo;
import com.sytevo.sdk.http.HttpUtils;
import com.sytevo.sdk.http.callback.StringCallback;
import com.sytevo.sdk.manager.ConfigManager;
import com.sytevo.sdk.manager.DeviceManager;
import com.sytevo.sdk.util.CryptogramUtils;
import com.sytevo.sdk.util.LogUtils;

import java.util.Map;
import java.util.TreeMap;

public class SyteVoEventChannel implements EventChannel {

    public static final String TAG = "SyteVoEventChannel";
    /**
     * Null until login is called; from then on each event includes userId.
     */
    private UserInfo userInfo;

    @Override
    public void onApplicationCreate(Context context) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void track(final String eventName, Map<String, Object> eventValue) {
        LogUtils.d("sytevo track , eventName: " + eventName + ", eventValue: " + eventValue);
        trackInternal(eventName, eventValue);
    }

    private void trackInternal(final String eventName, Map<String, Object> extra) {

        // TreeMap keeps keys in natural string order, so generateSign walks them sorted and the
        // same fields always give the same signature input.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("appId", ConfigManager.shared().appId());
        params.put("eventType", eventName);
        params.put("deviceId", DeviceManager.shared().getDeviceId());
        params.put("oaid", DeviceManager.shared().getOaidSync());
        params.put("sessionId", DeviceManager.shared().getSessionId());
        params.put("osType", "Android");
        params.put("osVersion", DeviceManager.shared().getOsVersion() + "");
        params.put("appVersion", DeviceManager.shared().getAppVersionName());
        // Integer division truncates to whole seconds, e.g. 5999 ms becomes 5.
        params.put("timestamp", System.currentTimeMillis() / 1000);
        if (userInfo != null) {
            params.put("userId", userInfo.getUserId() + "");
        }
        // Extra values go in after the base fields, so a caller key such as timestamp replaces the
        // base value; a null key in extra makes the TreeMap throw.
        if (extra != null) {
            params.putAll(extra);
        }
        // The sign is computed before it is added, so it is never part of its own input.
        params.put("sign", generateSign(params));
        HttpUtils.postJson()
            .url("https://sdk-event.example/api/event/report")
            .params(params)
            .enqueue(new StringCallback() {
                @Override
                protected void onSuccess(String response) {
                    LogUtils.d(TAG, "report " + eventName + " success");
                }

                @Override
                protected void onFail(int code, Throwable throwable) {
                    LogUtils.d(TAG, "report " + eventName + " fail, code: " + code + ", error: " + throwable);
                }
            });
    }

    /**
     * Appends key=value& for each non-null value in map order, then key= and the app key, and
     * returns the MD5 of that text. Example: {appId=7, eventType=open} hashes
     * appId=7&eventType=open&key= followed by the app key.
     */
    private String generateSign(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            Object value = param.getValue();
            if (value != null) {
                sb.append(param.getKey()).append("=").append(value).append("&");
            }
        }
        LogUtils.d("sytevo original: " + sb);
        sb.append("key=").append(ConfigManager.shared().appKey());
        return CryptogramUtils.md5(sb.toString());
    }

    @Override
    public void login(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
