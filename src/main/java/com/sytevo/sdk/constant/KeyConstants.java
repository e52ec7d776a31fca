/*
 * JSON and map keys shared across the SDK. The result and error keys match the fields of the
 * ResultCallback JSON.
 */
package com.sytevo.sdk.constant;

/**
 * 一些通用的 key
 */
public class KeyConstants {
    public static final String KEY_RESULT = "result";
    public static final String KEY_RESPONSE = "response";

    public static final String KEY_LOGIN_TYPE = "loginType";
    public static final String KEY_VIEW_NAME = "viewName";
    public static final String KEY_START_TIMES = "startTimes";

    /**
     * These keys pair with ResultCode values, where 1 means success and 10XX to 40XX mark failures
     * by module.
     */
    public static final String KEY_ERROR_CODE = "errorCode";
    public static final String KEY_ERROR_MSG = "errorMsg";

    public static final String KEY_PARAMS = "params";
    public static final String KEY_AMOUNT = "amount";
}
