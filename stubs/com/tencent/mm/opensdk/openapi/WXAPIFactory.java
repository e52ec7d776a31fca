// Stand-in for the WeChat OpenSDK and the WeChat app (not served by any registry): an auth request
// waits for the user to confirm or cancel it, then the answer reaches the app's WXEntryActivity
// in an intent, as the WeChat app sends it.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "wx_err_code";
    private static final String EXTRA_CODE = "wx_auth_code";
    private static final String EXTRA_STATE = "wx_auth_state";

    private static Context sContext;
    private static SendAuth.Req sPending;

    /**
     * The appId and checkSignature arguments go unused in this stub, whereas the OpenSDK checks
     * the installed WeChat app's signature when checkSignature is true.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        sContext = context.getApplicationContext();
        return new IWXAPI() {
            private boolean registered;

            @Override
            public boolean registerApp(String id) {
                registered = !TextUtils.isEmpty(id);
                return registered;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Only SendAuth.Req is accepted here and anything else gives false, whereas the
                // OpenSDK also sends other requests such as SendMessageToWX.Req.
                if (!registered || !(req instanceof SendAuth.Req)) {
                    return false;
                }
                sPending = (SendAuth.Req) req;
                System.out.println("[WeChat] auth request " + sPending.scope + ": confirm or cancel it");
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                resp.code = intent.getStringExtra(EXTRA_CODE);
                resp.state = intent.getStringExtra(EXTRA_STATE);
                handler.onResp(resp);
                return true;
            }
        };
    }

    /** The user's answer in the WeChat app to the pending auth request; false when none waits. */
    public static boolean answer(boolean confirmed) {
        if (sPending == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(sContext.getPackageName(),
                sContext.getPackageName() + ".wxapi.WXEntryActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_ERR_CODE, confirmed ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
        if (confirmed) {
            intent.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
        }
        intent.putExtra(EXTRA_STATE, sPending.state);
        sPending = null;
        sContext.startActivity(intent);
        return true;
    }
}
