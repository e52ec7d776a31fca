/*
 * Event name strings for tracking. SDK-internal events start with "sdk_", while the game role
 * events do not.
 */
package com.sytevo.sdk.constant;

public class EventConstants {
    // sdk内置事件
    public static final String EVENT_REGISTER = "sdk_register";
    /**
     * There are three ad events: one when an ad is requested, then either success or failure.
     */
    public static final String EVENT_SHOW_REWARD_AD = "sdk_show_reward_ad";
    public static final String EVENT_SHOW_REWARD_AD_SUCCESS = "sdk_show_reward_ad_success";
    public static final String EVENT_SHOW_REWARD_AD_FAILED = "sdk_show_reward_ad_failed";

    /**
     * Role event names match the SyteVoSDK track methods: create, login, level up, purchase and
     * logout.
     */
    public static final String EVENT_ROLE_CREATE = "role_create";
    public static final String EVENT_ROLE_LOGIN = "role_login";
    public static final String EVENT_LEVEL_UP = "level_up";
    public static final String EVENT_PURCHASE = "purchase";
    public static final String EVENT_ROLE_LOGOUT = "role_logout";
}
