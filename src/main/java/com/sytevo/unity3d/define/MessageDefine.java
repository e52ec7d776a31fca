/*
 * String constants naming result events in succeed/failed pairs for init, login, logout, exit,
 * payment, customer service and ad playback. The values suit the type argument of
 * UnityMessageUtil.SendMessageToUnity, which places them in the "type" field the Unity receiver
 * reads.
 */
package com.sytevo.unity3d.define;

public class MessageDefine {
    public static final String INIT_SUCCEED = "InitSucceed";
    public static final String INIT_FAILED = "InitFailed";
    public static final String LOGIN_SUCCEED = "LoginSucceed";
    public static final String LOGIN_FAILED = "LoginFailed";
    public static final String LOGOUT_SUCCEED = "LogoutSucceed";
    public static final String LOGOUT_FAILED = "LogoutFailed";
    public static final String EXIT_SUCCEED = "ExitSucceed";
    public static final String EXIT_FAILED = "ExitFailed";
    public static final String PAY_SUCCEED = "PaySucceed";
    public static final String PAY_FAILED = "PayFailed";
    public static final String OPEN_CUSTOMER_SERVICE_SUCCEED = "OpenCustomerServiceSucceed";
    public static final String OPEN_CUSTOMER_SERVICE_FAILED = "OpenCustomerServiceFailed";
    public static final String PLAY_AD_SUCCEED = "PlayAdSucceed";
    public static final String PLAY_AD_FAILED = "PlayAdFailed";
}
