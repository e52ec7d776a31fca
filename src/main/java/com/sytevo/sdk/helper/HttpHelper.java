/*
 * Sends signed JSON POST requests to the configured base URL. postJson starts from a fresh map of
 * app and device fields and overlays the caller's params. It signs the key-sorted key=value string
 * plus the app key with MD5 and adds the sign. The request is then enqueued with the callback run
 * on the main thread.
 */
package com.sytevo.sdk.helper;

import com.sytevo.sdk.http.HttpUtils;
import com.sytevo.sdk.http.RRThread;
import com.sytevo.sdk.http.callback.StringCallback;
import com.sytevo.sdk.manager.ConfigManager;
import com.sytevo.sdk.manager.DeviceManager;
import com.sytevo.sdk.manager.EncryptionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpHelper {
    /**
     * Read once when the class initializes, so ConfigManager must be ready before HttpHelper is
     * first used, and a later base URL change is not seen.
     */
    private static final String BASE_URL = ConfigManager.shared().baseUrl();

    private HttpHelper() {}

    public static void postJson(String path, Map<String, Object> params, StringCallback callback){
        String url = BASE_URL + path;
        Map<String, Object> requestParams = getBaseRequestParams();

        // Caller params replace base fields that share a key; params must be non-null.
        requestParams.putAll(params);

        // The sign is computed before it is added, so it never covers itself.
        String sign = EncryptionManager.md5(getSortedValues(requestParams) + ConfigManager.shared().appKey());
        requestParams.put("sign", sign);

        HttpUtils.postJson()
            .url(url)
            .params(requestParams)
            .callbackThread(RRThread.MAIN)
            .enqueue(callback);
    }

    /**
     * Sorts keys so the string does not depend on HashMap order; a null value is written as the
     * text null. Example: {b=2, a=1} gives a=1&b=2.
     */
    private static String getSortedValues(Map<String, Object> requestParams) {
        List<String> keys = new ArrayList<>(requestParams.keySet());
        Collections.sort(keys);

        StringBuilder stringBuilder = new StringBuilder();

        for (String key : keys) {
            stringBuilder.append(key).append("=").append(requestParams.get(key)).append("&");
        }

        // Drops the trailing &; an empty map yields an empty string.
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    private static Map<String, Object> getBaseRequestParams(){
        Map<String, Object> baseParams = new HashMap<>();
        baseParams.put("appId", ConfigManager.shared().appId());
        baseParams.put("source", DeviceManager.shared().getSource());
        baseParams.put("deviceNo", DeviceManager.shared().getDeviceId());
        baseParams.put("device", DeviceManager.shared().getDevice());
        baseParams.put("packageId", ConfigManager.shared().packageId());
        baseParams.put("packageName", DeviceManager.shared().getPackageName());
        baseParams.put("version", DeviceManager.shared().getVersion());
        baseParams.put("clientTime", DeviceManager.shared().getClientTime());
        baseParams.put("model", DeviceManager.shared().getDeviceModel());
        // Sent as an empty string on every request, so it is always part of the signed text.
        baseParams.put("exInfo", "");
        return baseParams;
    }
}
