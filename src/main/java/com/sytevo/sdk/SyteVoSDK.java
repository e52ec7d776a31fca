/*
 * Game-facing entry points: initSDK stores the init callback and then starts SyteVoCore with the
 * activity. The lifecycle and result methods are meant to be called from the matching Activity
 * callbacks, and each one is passed unchanged to SyteVoCore. login, logout and pay take no
 * callback argument, so their callbacks are registered separately through CallbackHelper setters.
 * Ad display goes through a static SyteVoCore method. The track methods send JSON-string event
 * parameters to the EventManager shared instance.
 */
package com.sytevo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.sytevo.sdk.callback.ResultCallback;
import com.sytevo.sdk.core.SyteVoCore;
import com.sytevo.sdk.helper.CallbackHelper;
import com.sytevo.sdk.manager.EventManager;
import com.sytevo.sdk.util.LogUtils;

/**
 * Static facade for the game. Each call forwards to the SyteVoCore singleton or EventManager, and
 * the class keeps no state of its own.
 */
public class SyteVoSDK {

    /**
     * 初始化 SDK
     */
    public static void initSDK(Activity activity, ResultCallback resultCallback) {
        LogUtils.d("initSDK, " + activity);
        // The callback is stored before SyteVoCore.initSDK runs, so it is already in place if init
        // reports its result during that call.
        CallbackHelper.setInitCallback(resultCallback);
        SyteVoCore.getInstance().initSDK(activity);
    }

    /*
    以下接口需要根据实际需求，在相应的生命周期方法中调用
     */

    /**
     * resume 方法调用
     */
    public static void onResume() {
        LogUtils.d("onResume");
        SyteVoCore.getInstance().onResume();
    }

    /**
     * restart 方法调用
     */
    public static void onRestart() {
        SyteVoCore.getInstance().onRestart();
    }

    /**
     * start 方法调用
     */
    public static void onStart() {
        LogUtils.d("onStart");
        SyteVoCore.getInstance().onStart();
    }

    /**
     * pause 方法调用
     */
    public static void onPause() {
        SyteVoCore.getInstance().onPause();
    }

    /**
     * stop 方法调用
     */
    public static void onStop() {
        SyteVoCore.getInstance().onStop();
    }

    /**
     * destroy 方法调用
     */
    public static void onDestroy() {
        SyteVoCore.getInstance().onDestroy();
    }

    /**
     * Pass the new Configuration on so the core can react to rotation or other configuration
     * changes.
     */
    public static void onConfigurationChanged(Configuration configuration) {
        SyteVoCore.getInstance().onConfigurationChanged(configuration);
    }

    /**
     * requestCode, resultCode and data reach the core untouched; the core decides which request
     * codes belong to it.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SyteVoCore.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * The permissions and grantResults arrays are passed as received, index-aligned as Android
     * delivers them.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SyteVoCore.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static void onNewIntent(Intent intent) {
        SyteVoCore.getInstance().onNewIntent(intent);
    }

    /**
     * 登录
     */
    public static void login() {
        SyteVoCore.getInstance().login();
    }

    /**
     * 登出
     */
    public static void logout() {
        SyteVoCore.getInstance().logout();
    }

    /**
     * 设置登录回调
     */
    public static void setLoginCallback(ResultCallback resultCallback) {
        CallbackHelper.setLoginCallback(resultCallback);
    }

    public static void setLogoutCallback(ResultCallback resultCallback) {
        CallbackHelper.setLogoutCallback(resultCallback);
    }

    /**
     * 设置支付回调
     */
    public static void setPayCallback(ResultCallback resultCallback) {
        CallbackHelper.setPayCallback(resultCallback);
    }

    /**
     * 支付
     */
    public static void pay(String jsonParams) {
        // jsonParams is not parsed or checked here; validation and PAY_PARAMS_* failures come from
        // the core through the pay callback.
        SyteVoCore.getInstance().pay(jsonParams);
    }

    /**
     * 进入用户中心
     */
    public static void userCenter() {
        SyteVoCore.getInstance().userCenter();
    }

    // 播放激励广告
    public static void showRewardAd(String extParams, ResultCallback resultCallback) {
        // Unlike the other calls, this one is static on SyteVoCore, and its callback is passed per
        // call instead of stored beforehand.
        SyteVoCore.showRewardAd(extParams, resultCallback);
    }

    // 角色登录
    public static void trackRoleLogin(String eventParams) {
        // Each track method takes its parameters as a JSON string and picks the matching
        // EventManager method.
        EventManager.sharedInstance().roleLogin(eventParams);
    }

    // 注册行为
    public static void trackRegister(String eventParams) {
        EventManager.sharedInstance().register(eventParams);
    }

    // 角色升级
    public static void trackRoleLevelUp(String eventParams) {
        EventManager.sharedInstance().levelUp(eventParams);
    }

    // 购买
    public static void trackPurchase(String eventParams) {
        EventManager.sharedInstance().purchase(eventParams);
    }

    // 角色登出
    public static void trackRoleLogout(String eventParams) {
        EventManager.sharedInstance().roleLogout(eventParams);
    }

    // 自定义事件追踪上报
    public static void trackEvent(String eventName, String eventParams) {
        // Custom events carry a caller-chosen name, unlike the fixed-purpose track methods above.
        EventManager.sharedInstance().trackWithJson(eventName, eventParams);
    }
}
