/*
 * Holds the SDK's configuration as one shared instance. loadConfig reads the bundled asset
 * rrsdk.properties, passes it through EncryptionManager.decrypt into a ConfigEntity, then fetches
 * a remote per-app map whose body is decrypted the same way and cached. The accessors read fields
 * of the loaded entity, so loadConfig must run first; before it they throw NullPointerException
 * because configEntity is still null.
 */
package com.sytevo.sdk.manager;

import android.content.Context;

import com.sytevo.sdk.entity.ConfigEntity;
import com.sytevo.sdk.http.Call;
import com.sytevo.sdk.http.Callback;
import com.sytevo.sdk.http.HttpUtils;
import com.sytevo.sdk.http.Response;
import com.sytevo.sdk.util.CommonUtils;
import com.sytevo.sdk.util.IOUtils;
import com.sytevo.sdk.util.LogUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

public class ConfigManager {

    public String userAgreementUrl() {
        return configEntity.userAgreementUrl;
    }

    public String privacyPolicyUrl() {
        return configEntity.privacyPolicyUrl;
    }

    public String appKey() {
        return configEntity.appKey;
    }

    public String appId() {
        return configEntity.appId;
    }

    public int packageId() {
        return configEntity.packageId;
    }

    public int orientation() {
        return configEntity.orientation;
    }

    public String baseUrl() {
        return configEntity.baseUrl;
    }

    public String configUrl() {
        return configEntity.configUrl;
    }

    public static ConfigManager shared() {
        return Holder.instance;
    }

    private static class Holder {
        private static final ConfigManager instance = new ConfigManager();
    }

    private ConfigManager() {

    }

    private ConfigEntity configEntity;

    public void loadConfig(Context context) {
        loadLocalConfig(context);
        // The remote fetch is asynchronous, so loadConfig returns before pConfigCacheMap is
        // filled.
        requestPConfig();
    }

    private void requestPConfig() {
        // The path is built from configUrl and appId; for example, an appId of 1001 requests
        // "/p_1001.json" under configUrl.
        String url = configEntity.configUrl + String.format("/p_%s.json", configEntity.appId);
        LogUtils.d("requestPConfig url: " + url);
        HttpUtils
                .get()
                .url(url)
                .enqueue(new Callback() {
                    // Failures are ignored; the cache stays as it was, and while it is null the
                    // next getPConfig call retries.
                    @Override
                    public void onFailure(Call call, Throwable e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Only HTTP 200 replaces the cache; other statuses leave it unchanged.
                        if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            String content = EncryptionManager.decrypt(response.bytes());
                            LogUtils.d("getPConfig content: " + content);
                            pConfigCacheMap = CommonUtils.jsonToMap(content);
                        }
                    }
                });
    }

    private Map<String, Object> pConfigCacheMap;

    /**
     * Returns null while nothing is cached and starts a new fetch, so early callers get null until
     * a response lands; cached values come back as strings, for example the number 3 as "3".
     */
    public String getPConfig(String key) {
        if (pConfigCacheMap == null) {
            requestPConfig();
            return null;
        }
        if (!pConfigCacheMap.containsKey(key)) {
            return null;
        }
        Object res = pConfigCacheMap.get(key);
        if (res == null) {
            return null;
        }
        return res + "";
    }

    private void loadLocalConfig(Context context) {
        try {
            InputStream inputStream = context.getAssets().open("rrsdk.properties");
            byte[] bytes = IOUtils.getBytesFromIS(inputStream);
            String original = EncryptionManager.decrypt(bytes);
            LogUtils.d("loadConfig original: " + original);
            configEntity = ConfigEntity.fromJson(original);
        } catch (Exception e) {
            // Any failure, including a missing asset, leaves an empty ConfigEntity, so the
            // accessors return its defaults instead of throwing.
            LogUtils.d("load config failed, " + e);
            configEntity = new ConfigEntity();
        }
    }

    public String onekeySecret() {
        return configEntity.onekeySecret;
    }

    public String wxAppId() {
        return configEntity.wxAppId;
    }
    public String tapTapClientId() {
        return configEntity.tapTapClientId;
    }
    public String tapTapClientToken() {
        return configEntity.tapTapClientToken;
    }

    public ConfigEntity configEntity() {
        return configEntity;
    }
}
