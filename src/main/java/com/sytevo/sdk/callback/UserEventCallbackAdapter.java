/*
 * Empty implementations of both UserEventCallback methods, so a listener overrides only the event
 * it needs.
 */
package com.sytevo.sdk.callback;

import com.sytevo.sdk.entity.UserInfo;

public class UserEventCallbackAdapter implements UserEventCallback {
    @Override
    public void onLoginSucceed(UserInfo userInfo) {

    }

    @Override
    public void onPrivacyAgreed() {

    }
}
