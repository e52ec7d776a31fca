// Stand-in for the WeChat OpenSDK and the WeChat app (not served by any registry): an auth request
// waits for the user to confirm or cancel it, then the answer reaches the app's WXEntryActivity
// in an intent, as the WeChat app sends it.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /**
     * The OpenSDK's Resp also carries url, lang and country.
     */
    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
