/*
 * Shared fixed values: the properties file name, a log tag, the SharedPreferences name, document
 * keys, pay-type ids and the expected business status code.
 */
package com.sytevo.sdk.constant;

public class Constants {

    public static final String CONFIG_FILE_NAME = "rrsdk.properties";

    public static final String KEY = "ruiruisdk";

    public static final String DEFAULT_TAG = "SyteVoSDK";

    public static final String DEFAULT_SP_NAME = "sytevo_sdk";

    public static final String PRIVACY_POLICY = "privacy_policy";
    public static final String USER_AGREEMENT = "user_agreement";

    /**
     * Pay types are plain ints, 1 and 2, not an enum.
     */
    public static final int PAY_TYPE_WECHAT = 1;
    public static final int PAY_TYPE_ALIPAY = 2;

    /**
     * 200 marks success in business responses.
     */
    public static final int BUSINESS_HTTP_SUCCESS = 200;

}
