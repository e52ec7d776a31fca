/*
 * Forwards events and logins to the ThinkingData analytics library. onApplicationCreate reads an
 * app id and server URL from the shared config. It then initializes the library, enables automatic
 * tracking and registers a fixed set of super properties. isInit records that init returned, and
 * setSuperProperties does nothing until it is set. track wraps properties into JSON and drops
 * failures; login passes the user id as a string, and onCreate does nothing.
 */
package com.sytevo.sdk.event;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.analytics.TDAnalytics;

import com.sytevo.sdk.entity.UserInfo;
import com.sytevo.sdk.manager.ConfigManager;
import com.sytevo.sdk.util.LogUtils;

import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShuShuEventChannelImpl implements EventChannel {
    /**
     * Set only after TDAnalytics.init returns without throwing; it is the guard that
     * setSuperProperties checks.
     */
    private boolean isInit = false;
    public static final String TAG = "ShuShuEvent";

    @Override
    public void onApplicationCreate(Context context) {
        // Any Throwable from config access or the library is printed and swallowed, so app startup
        // continues; if init threw, isInit stays false.
        try {
            String appId = ConfigManager.shared().configEntity().shushuAppId;
            // A missing app id or server URL skips initialization entirely, leaving isInit false.
            if (TextUtils.isEmpty(appId)) {
                LogUtils.d(TAG, "shushu init error, appId is empty");
                return;
            }
            String serverUrl = ConfigManager.shared().configEntity().shushuServerUrl;
            if (TextUtils.isEmpty(serverUrl)) {
                LogUtils.d(TAG, "shushu init error, serverUrl is empty");
                return;
            }
            TDAnalytics.init(context, appId, serverUrl);
            // 开启自动采集，参数为 AutoTrack 事件类型的位掩码
            TDAnalytics.enableAutoTrack(35);
            // Must be set before setSuperProperties runs, because that method returns early while
            // isInit is false.
            isInit = true;
            // 设置静态公共属性
            setSuperProperties();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one JSONObject of fixed values, including a nested object and two arrays, and hands
     * it to the library; a JSONException from any put is printed and nothing is registered.
     */
    private void setSuperProperties() {
        if (!isInit) {
            return;
        }
        try {
            JSONObject superProperties = new JSONObject();
            superProperties.put("channel", "ta");
            superProperties.put("age", 1);
            superProperties.put("isSuccess", true);
            superProperties.put("birthday", new Date());
            JSONObject obj = new JSONObject();
            obj.put("key", "value");
            superProperties.put("object", obj);
            JSONObject innerObject = new JSONObject();
            innerObject.put("key", "value");
            JSONArray objArr = new JSONArray();
            objArr.put(innerObject);
            superProperties.put("object_arr", objArr);
            JSONArray arr = new JSONArray();
            arr.put("value");
            superProperties.put("arr", arr);
            TDAnalytics.setSuperProperties(superProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void track(String eventName, Map<String, Object> properties) {
        try {
            // Properties are wrapped in a JSONObject (empty when there are none). Any exception is
            // printed and the event is dropped, so the caller never sees a failure.
            TDAnalytics.track(eventName, properties == null ? new JSONObject() : new JSONObject(properties));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(UserInfo userInfo) {
        // userId + "" turns the id into its string form; unlike the other methods nothing here is
        // caught, so a null userInfo or a library exception reaches the caller.
        TDAnalytics.login(userInfo.getUserId() + "");
    }
}
