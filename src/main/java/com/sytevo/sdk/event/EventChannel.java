/*
 * Declares the contract each analytics backend implements: lifecycle hooks for application and
 * activity creation, event tracking and user login.
 */
package com.sytevo.sdk.event;

import android.app.Activity;
import android.content.Context;

import com.sytevo.sdk.entity.UserInfo;

import java.util.Map;

public interface EventChannel {
    void onApplicationCreate(Context context);
    void onCreate(Activity activity);
    void track(String eventName, Map<String, Object> properties);
    void login(UserInfo userInfo);
}
