/*
 * Handles a game payment request in two stages, and both stages need a logged-in user from
 * UserManager. pay validates the JSON string and the login state, reports failures through
 * CallbackHelper, then copies the fields into a PayParams and opens the pay dialog through
 * ViewManager. makeOrder posts a PayParams to the order endpoint. On a success code it closes the
 * dialogs and opens WebPayActivity with the h5Url returned by the server.
 */
package com.sytevo.sdk.manager;

import android.text.TextUtils;

import com.sytevo.sdk.constant.Constants;
import com.sytevo.sdk.constant.ResultCode;
import com.sytevo.sdk.core.SyteVoCore;
import com.sytevo.sdk.entity.PayParams;
import com.sytevo.sdk.entity.UserInfo;
import com.sytevo.sdk.helper.CallbackHelper;
import com.sytevo.sdk.helper.HttpHelper;
import com.sytevo.sdk.http.callback.StringCallback;
import com.sytevo.sdk.ui.CommonLoading;
import com.sytevo.sdk.ui.WebPayActivity;
import com.sytevo.sdk.util.CommonUtils;
import com.sytevo.sdk.util.LogUtils;
import com.sytevo.sdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付管理
 **/
public class PayManager {
    /**
     * Returns silently for a call that CommonUtils judges a fast click, and shows a toast for a
     * missing user. Neither case reaches CallbackHelper.
     */
    public void makeOrder(PayParams payParams) {
        if (CommonUtils.isFastClick("makeOrder")) {
            // 防止连续点击
            return;
        }

        Map<String, Object> values = new HashMap<>();
        UserInfo userInfo = UserManager.shared().getUserInfo();
        if (userInfo == null) {
            ToastUtils.show("请先登录");
            return;
        }
        values.put("userId", userInfo.getUserId());
        values.put("gameRoleId", payParams.gameRoleId);
        values.put("gameZoneId", payParams.gameZoneId);
        values.put("gameOrderId", payParams.gameOrderId);
        values.put("gameExInfo", payParams.gameExInfo);
        values.put("amount", payParams.amount);
        values.put("productName", payParams.productName);
        values.put("payType", payParams.payType);

        // Every early return above happens before the loading indicator is shown. Once shown, it
        // is dismissed in both onSuccess and onFail.
        CommonLoading.shared().show("下单中...");
        HttpHelper.postJson("/sdk-order/create/order", values, new StringCallback() {
            @Override
            protected void onSuccess(String body) {
                try {
                    CommonLoading.shared().dismiss();
                    // The response must be JSON with a code field. Any code other than the success
                    // constant shows a toast with that code and leaves the dialogs open.
                    JSONObject jo = new JSONObject(body);
                    int code = jo.optInt("code");
                    if (code != Constants.BUSINESS_HTTP_SUCCESS) {
                        ToastUtils.show("下单失败: " + code);
                        return;
                    }
                    ViewManager.dismissAll();

                    // Requires data.channelEx in the response; getJSONObject throws when either
                    // object is absent, which ends this handler in the catch below. A missing
                    // h5Url becomes an empty string through optString.
                    JSONObject dataJo = jo.getJSONObject("data");
                    JSONObject channelExJo = dataJo.getJSONObject("channelEx");
                    String h5Url = channelExJo.optString("h5Url");
                    WebPayActivity.start(
                            SyteVoCore.getInstance().getMainActivity(),
                            h5Url,
                            payParams.payType,
                            true
                    );
                    // 关闭弹窗
                    ViewManager.dismiss();
                } catch (Exception e) {
                }
            }

            @Override
            protected void onFail(int errorCode, Throwable t) {
                ToastUtils.show("下单失败，请您稍后重试");
                CommonLoading.shared().dismiss();
            }
        });
    }

    private static class Holder {
        // 使用类加载机制实现单例保证线程安全 且 支持懒加载
        private static final PayManager INSTANCE = new PayManager();
    }

    public static PayManager shared() {
        return Holder.INSTANCE;
    }

    public static final String TAG = "PayManager";

    private PayManager() {}

    // 支付入口，params 为 json 格式的支付参数
    public void pay(String params) {
        LogUtils.d(TAG, "invoke pay: " + params);
        Map<String, Object> values = new HashMap<>();
        values.put("params", params);
        // invoke_pay is tracked before any validation, so failed calls are recorded too, subject
        // to EventManager's privacy buffering.
        EventManager.sharedInstance().track("invoke_pay", values);

        if (TextUtils.isEmpty(params)) {
            ToastUtils.show("支付参数为空");
            CallbackHelper.onPayFailed(ResultCode.PAY_PARAMS_ERROR, "支付参数为空");
            return;
        }
        // 判断是否登录
        if (UserManager.shared().getUserInfo() == null) {
            ToastUtils.show("请先登录");
            CallbackHelper.onPayFailed(ResultCode.PAY_NOT_LOGIN, "请先登录");
            return;
        }
        // parse json
        try {
            // new JSONObject throws for text that is not a JSON object, which leads to
            // PAY_PARAMS_INVALID. Missing fields do not fail, because optString returns an empty
            // string for them.
            JSONObject jsonObject = new JSONObject(params);
            PayParams payParams = new PayParams();
            payParams.gameRoleId = jsonObject.optString("gameRoleId");
            payParams.gameZoneId = jsonObject.optString("gameZoneId");
            payParams.gameOrderId = jsonObject.optString("gameOrderId");
            payParams.gameExInfo = jsonObject.optString("gameExInfo");
            payParams.amount = jsonObject.optString("amount");
            payParams.productName = jsonObject.optString("productName");
            payParams.productDesc = jsonObject.optString("productDesc");
            // The dialog takes over from here; pay itself sends no success callback.
            ViewManager.showPayDialog(payParams);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackHelper.onPayFailed(ResultCode.PAY_PARAMS_INVALID, "支付参数格式错误");

            ToastUtils.show("支付参数格式错误");
        }
    }
}
