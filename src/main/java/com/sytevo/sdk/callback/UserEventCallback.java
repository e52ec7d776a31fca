/*
 * Listener for two user events: login success with UserInfo, and privacy agreement.
 */
package com.sytevo.sdk.callback;

import com.sytevo.sdk.entity.UserInfo;

/**
 * 用户事件回调：登录成功、同意隐私协议
 */
public interface UserEventCallback {
    void onLoginSucceed(UserInfo userInfo);

    void onPrivacyAgreed();
}
