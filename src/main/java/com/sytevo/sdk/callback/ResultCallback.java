package com.sytevo.sdk.callback;

/**
 * errorCode 1 means success; other codes name the failing module by their leading digit.
 */
public interface ResultCallback {
    /**
     * JsonString
     * {
     * "errorCode":"",
     * "errorMsg":"",
     * "result":""
     * }
     * "errorCode": 10XX: 初始化失败；20XX：登录失败；30XX：支付失败；40XX：广告失败；1：成功
     * "errorMsg": 错误描述
     * "result": 一般为 map
     */
    void onResult(String jsonString);
}
