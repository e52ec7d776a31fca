// Stand-in for the WeChat OpenSDK and the WeChat app (not served by any registry): an auth request
// waits for the user to confirm or cancel it, then the answer reaches the app's WXEntryActivity
// in an intent, as the WeChat app sends it.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    /**
     * The OpenSDK also defines other codes, such as ERR_AUTH_DENIED.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{errCode=" + errCode + ", errStr=" + errStr + "}";
    }
}
