// Stand-in for the WeChat OpenSDK and the WeChat app (not served by any registry): an auth request
// waits for the user to confirm or cancel it, then the answer reaches the app's WXEntryActivity
// in an intent, as the WeChat app sends it.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * The OpenSDK's IWXAPI also has isWXAppInstalled, openWXApp and more.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
