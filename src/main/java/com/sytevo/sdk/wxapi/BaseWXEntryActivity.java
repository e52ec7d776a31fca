/*
 * Receives WeChat's results after an authorization request. onCreate passes the launching intent
 * to WeChatLoginManager with this activity as the IWXAPIEventHandler. onResp maps the auth result
 * code to a UserManager success, cancel or error call, then closes the screen.
 */
package com.sytevo.sdk.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.sytevo.sdk.manager.UserManager;
import com.sytevo.sdk.manager.WeChatLoginManager;
import com.sytevo.sdk.util.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "BaseWXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatLoginManager.shareInstance().handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.d(TAG, "onResp: " + baseResp);
        UserManager userManager = UserManager.shared();
        // Responses other than auth responses are only logged, but the activity still finishes
        // below.
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    userManager.onWxLoginSuccess(resp.code);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    userManager.onWxLoginCancel();
                    break;
                // Any other code, such as a denial, is reported as an error with WeChat's errStr
                // appended.
                default:
                    userManager.onWxLoginError("WxLogin failed: " + resp.errStr);
                    break;
            }
        }
        // Finishing on every path keeps this callback screen from staying in the back stack.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.d(TAG, "onReq: " + baseReq);
    }
}
