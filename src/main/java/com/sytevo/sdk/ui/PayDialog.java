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
    private static final String KEY_LAST_PAY_TYPE = "last_pay_type";
    private static final int DEFAULT_PAY_TYPE = Constants.PAY_TYPE_WECHAT;
    private final PayParams payParams;

    public PayDialog(Context context, PayParams payParams) {
        super(context);
        this.payParams = payParams;
    }

    @Override
    protected void init() {
        setClockVisible(true);
        setTitle("充值中心");
        TextView tv_product_name = findViewById(R.id.tv_product_name);
        TextView tv_amount = findViewById(R.id.tv_amount);
        tv_product_name.setText(payParams.productDesc);
        tv_amount.setText("¥ " + payParams.amount);

        CheckBox cb_weixin = findViewById(R.id.cb_weixin);
        CheckBox cb_alipay = findViewById(R.id.cb_alipay);
        // 读取上次支付方式
        int lastPayType = SpUtils.getInt(KEY_LAST_PAY_TYPE, DEFAULT_PAY_TYPE);
        // Any stored value other than WeChat selects Alipay.
        if (lastPayType == Constants.PAY_TYPE_WECHAT) {
            cb_weixin.setChecked(true);
            cb_alipay.setChecked(false);
        } else {
            cb_weixin.setChecked(false);
            cb_alipay.setChecked(true);
        }

        // Closing counts as a cancelled payment: the dialog is dismissed and failure code 3000 is
        // reported.
        setOnClickListener(R.id.iv_close, view -> {
            ViewManager.dismiss();
            CallbackHelper.onPayFailed(ResultCode.PAY_CANCEL, "取消支付");
        });

        // The two rows keep exactly one checkbox ticked.
        setOnClickListener(R.id.ll_alipay, view -> {
            cb_alipay.setChecked(true);
            cb_weixin.setChecked(false);
        });

        setOnClickListener(R.id.ll_weixin, view -> {
            cb_alipay.setChecked(false);
            cb_weixin.setChecked(true);
        });

        setOnClickListener(R.id.btn_confirm, view -> {
            // If neither box is ticked, payType keeps whatever value payParams already held.
            if (cb_weixin.isChecked()) {
                payParams.payType = Constants.PAY_TYPE_WECHAT;
            } else if (cb_alipay.isChecked()) {
                payParams.payType = Constants.PAY_TYPE_ALIPAY;
            }
            // Stored before the order is made, so the choice is remembered even if ordering fails.
            SpUtils.putInt(KEY_LAST_PAY_TYPE, payParams.payType);
            PayManager.shared().makeOrder(payParams);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sytevo_dialog_pay;
    }
}
