/*
 * Shows the top-up dialog for one PayParams order. It fills in the product description and amount,
 * and it preselects the payment method saved by the last confirmed payment. Clicks on the two rows
 * keep the method checkboxes exclusive. Confirming writes the chosen method into the same
 * PayParams object, saves it for next time and hands the object to PayManager to place the order.
 * Closing dismisses through ViewManager and reports a cancelled payment to CallbackHelper.
 */
package com.sytevo.sdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sytevo.sdk.R;
import com.sytevo.sdk.constant.Constants;
import com.sytevo.sdk.constant.ResultCode;
import com.sytevo.sdk.entity.PayParams;
import com.sytevo.sdk.helper.CallbackHelper;
import com.sytevo.sdk.manager.PayManager;
import com.sytevo.sdk.manager.ViewManager;
import com.sytevo.sdk.util.SpUtils;

/**
 * 充值
 */
public class PayDialog extends BaseDialog {
    /**
     * Key under which the confirm button stores the last chosen pay type and under which init
     * reads it back.
     */
    private static final String KEY_LAST_PAY_TYPE = "last_pay_type";
    /**
     * Used when nothing has been stored yet, so a first-time user starts with WeChat checked.
     */
    private static final int DEFAULT_PAY_TYPE = Constants.PAY_TYPE_WECHAT;
    /**
     * The object is changed on confirm: payType is overwritten before the object is passed to
     * PayManager.
     */
    private final PayParams payParams;

    public PayDialog(Context context, PayParams payParams) {
        super(context);
        this.payParams = payParams;
    }

    @Override
    protected void init() {
        setCloseVisible(true);
        setTitle("充值中心");
        TextView productNameTv = findViewById(R.id.tv_product_name);
        TextView amountTv = findViewById(R.id.tv_amount);
        productNameTv.setText(payParams.productDesc);
        // The amount is shown as stored, after a yuan sign and a space, with no formatting applied
        // here.
        amountTv.setText("¥ " + payParams.amount);

        CheckBox weixinCb = findViewById(R.id.cb_weixin);
        CheckBox alipayCb = findViewById(R.id.cb_alipay);
        // 读取上次支付方式
        int lastPayType = SpUtils.getInt(KEY_LAST_PAY_TYPE, DEFAULT_PAY_TYPE);
        // Any stored value other than WeChat selects Alipay.
        if (lastPayType == Constants.PAY_TYPE_WECHAT) {
            weixinCb.setChecked(true);
            alipayCb.setChecked(false);
        } else {
            weixinCb.setChecked(false);
            alipayCb.setChecked(true);
        }

        // Dismissal comes before the failure callback, so the dialog is already gone when the
        // cancel result is delivered.
        setOnClickListener(R.id.iv_close, view -> {
            ViewManager.dismiss();
            CallbackHelper.onPayFailed(ResultCode.PAY_CANCEL, "取消支付");
        });

        setOnClickListener(R.id.ll_alipay, view -> {
            alipayCb.setChecked(true);
            weixinCb.setChecked(false);
        });

        setOnClickListener(R.id.ll_weixin, view -> {
            alipayCb.setChecked(false);
            weixinCb.setChecked(true);
        });

        // If neither box is checked, payType keeps whatever value the caller set, and that value
        // is both saved and sent to PayManager.
        setOnClickListener(R.id.btn_confirm, view -> {
            if (weixinCb.isChecked()) {
                payParams.payType = Constants.PAY_TYPE_WECHAT;
            } else if (alipayCb.isChecked()) {
                payParams.payType = Constants.PAY_TYPE_ALIPAY;
            }
            SpUtils.putInt(KEY_LAST_PAY_TYPE, payParams.payType);
            PayManager.shared().makeOrder(payParams);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sytevo_dialog_pay;
    }
}
