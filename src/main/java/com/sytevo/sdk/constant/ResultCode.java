package com.sytevo.sdk.constant;

/**
 * 回调给游戏使用的错误码定义，按照模块分段，避免冲突
 * "errorCode": 10XX: 初始化失败；20XX：登录失败；30XX：支付失败；40XX：广告失败；1：成功
 */
public class ResultCode {
    /**
     * Success is 1, not 0, so a zero code never reads as success.
     */
    public static final int SUCCESS = 1;

    // 初始化失败，code 以 1 开头
    public static final int INIT_ACTIVITY_IS_NULL = 1000; // 初始化 Activity 为 null
    public static final int INIT_APPLICATION_CREATE_NOT_CALLED = 1001; // Application.onCreate() 未调用
    public static final int INIT_CONFIG_ERROR = 1002; // 配置错误

    // 登录失败，code 以 2 开头
    public static final int LOGIN_FAIL = 2000;
    public static final int LOGIN_REQUEST_FAILED = 2001;
    public static final int LOGIN_CANCELED = 2002;
    public static final int LOGIN_TAPTAP_FAILED = 2003;

    // 支付失败，code 以 3 开头
    public static final int PAY_CANCEL = 3000;
    public static final int PAY_MAKE_ORDER_FAILED = 3001;
    public static final int PAY_PARAMS_ERROR = 3002;
    public static final int PAY_PARAMS_INVALID = 3003;
    public static final int PAY_NOT_LOGIN = 3004;

    // 广告错误码，以 4 开头
    public static final int AD_INIT_FAIL = 4000; // 初始化失败
    public static final int AD_NOT_READY = 4001; // 未初始化，或尚未完成
    public static final int AD_FAILED = 4002;
    public static final int AD_REWARD_FAILED = 4003;
    public static final int AD_PLAY_FAILED = 4004;
    public static final int AD_CLOSED = 4005; // 广告关闭
}
