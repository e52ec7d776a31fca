/*
 * Holds the SDK configuration read from JSON text: backend and config URLs, app identity, login
 * and agreement settings, and keys for third-party services. fromJson maps each snake_case key to
 * its field with optString or optInt, so an absent key yields an empty string or 0 rather than an
 * error.
 */
package com.sytevo.sdk.entity;

import org.json.JSONObject;

public class ConfigEntity {

    public String baseUrl;

    /**
     * SDK配置文件 Url
     */
    public String configUrl;

    public String appId;

    public String appKey;

    /**
     * 0 when orientation is absent or not numeric, since optInt falls back to 0.
     */
    public int orientation;

    public String gameName;

    /**
     * Same 0 fallback as orientation when package_id is missing.
     */
    public int packageId;

    public String onekeySecret;

    public String userAgreementUrl;

    public String privacyPolicyUrl;

    /**
     * 微信AppId
     */
    public String wxAppId;

    /**
     * 微信AppSecret
     */
    public String wxAppSecret;


    /**
     * 今日头条 AppId
     */
    public String toutiaoAppId;

    /**
     * 今日头条 渠道
     */
    public String toutiaoChannel;

    public String takuAppId;
    public String takuAppKey;
    public String takuRewardPlacementId;

    public String tapTapClientId;
    public String tapTapClientToken;

    public String shushuAppId;
    public String shushuServerUrl;

    /**
     * Returns null only when parsing throws, such as on text that is not a JSON object.
     */
    public static ConfigEntity fromJson(String json) {
        try {
            // The object is built before parsing, but on failure it is dropped and null is
            // returned, so callers never see a half-filled config.
            ConfigEntity config = new ConfigEntity();
            JSONObject jsonObject = new JSONObject(json);
            config.baseUrl = jsonObject.optString("base_url");
            config.configUrl = jsonObject.optString("config_url");
            config.appId = jsonObject.optString("app_id");
            config.appKey = jsonObject.optString("app_key");
            // optInt also converts numeric strings, so "1" and 1 both give 1.
            config.orientation = jsonObject.optInt("orientation");
            config.gameName = jsonObject.optString("game_name");
            config.packageId = jsonObject.optInt("package_id");
            config.onekeySecret = jsonObject.optString("onekey_secret");
            config.userAgreementUrl = jsonObject.optString("user_agreement_url");
            config.privacyPolicyUrl = jsonObject.optString("privacy_policy_url");

            // The JSON keys differ in style from the field names: wx_appid maps to wxAppId with no
            // underscore inside appid.
            config.wxAppId = jsonObject.optString("wx_appid");
            config.wxAppSecret = jsonObject.optString("wx_appsecret");

            config.toutiaoAppId = jsonObject.optString("toutiao_appid");
            config.toutiaoChannel = jsonObject.optString("toutiao_channel");

            config.takuAppId = jsonObject.optString("taku_appid");
            config.takuAppKey = jsonObject.optString("taku_appkey");
            config.takuRewardPlacementId = jsonObject.optString("taku_reward_placement_id");

            config.tapTapClientId = jsonObject.optString("taptap_client_id");
            config.tapTapClientToken = jsonObject.optString("taptap_client_token");

            config.shushuAppId = jsonObject.optString("shushu_appid");
            config.shushuServerUrl = jsonObject.optString("shushu_server_url");

            return config;
        } catch (Exception e) {
            return null;
        }
    }
}
