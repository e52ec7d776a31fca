/*
 * Wraps the WeChat OpenSDK for login. onCreate, run through the lifecycle adapter, reads the app
 * id from ConfigManager, then creates and registers the IWXAPI. login sends an auth request, and
 * handleIntent hands a result intent to the SDK with the caller's handler. The WeChatLoginCallback
 * is only held here, for other code to set and read.
 */
package com.sytevo.sdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sytevo.sdk.callback.WeChatLoginCallback;
import com.sytevo.sdk.lifecycle.AndroidLifecycleAdapter;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatLoginManager extends AndroidLifecycleAdapter {
    //微信AppId
    private String appId;
    //回调
    private WeChatLoginCallback callback;
    //api
    private IWXAPI api;

    private WeChatLoginManager() {
    }

    public static WeChatLoginManager shareInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void onCreate(Activity act) {
        super.onCreate(act);
        appId = ConfigManager.shared().wxAppId();
        // The third argument, true, makes the SDK check the app signature.
        api = WXAPIFactory.createWXAPI(act, appId, true);
        api.registerApp(appId);
    }

    //开始微信登录操作
    public void login() {
        // The top view is hidden even when no app id is set; UserManager.onWxLoginCancel and
        // onWxLoginError re-show it.
        ViewManager.dismiss();
        EventManager.sharedInstance().trackWithJson("sdk_wechat_login", "");
        // Without an app id, only the analytics event is sent and no request is made.
        if (TextUtils.isEmpty(appId)) {  // 未配置微信AppId
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // This scope requests the user's profile in addition to the login code.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        api.sendReq(req);
    }

    //微信回调
    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // Before onCreate, api is null and the intent is dropped.
        if (api != null) {
            api.handleIntent(intent, handler);
        }
    }

    public void setCallback(WeChatLoginCallback callback) {
        this.callback = callback;
    }

    public WeChatLoginCallback getCallback() {
        return callback;
    }

    public void logout() {

    }

    private static class Holder {
        /**
         * Created once, when shareInstance is first called.
         */
        private static final WeChatLoginManager INSTANCE = new WeChatLoginManager();
    }
}
