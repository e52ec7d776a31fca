/*
 * Collects a name and an ID card number for real-name verification. On submit it trims surrounding
 * whitespace and passes both values to UserManager. No validation is done here, so empty fields
 * are forwarded as empty strings. The dialog is shown and hidden through BaseView's vShow and
 * vDismiss.
 */
package com.sytevo.sdk.ui;

import android.content.Context;
import android.widget.EditText;

import com.sytevo.sdk.R;
import com.sytevo.sdk.common.BaseView;
import com.sytevo.sdk.manager.UserManager;

public class RealNameVerificationDialog extends BaseDialog implements BaseView {
    public RealNameVerificationDialog(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        EditText nameEt = findViewById(R.id.et_name);
        EditText idCardEt = findViewById(R.id.et_idcard);
        setOnClickListener(R.id.btn_submit, view -> {
            String name = nameEt.getText().toString().trim();
            String idCard = idCardEt.getText().toString().trim();
            UserManager.shared().realnameVerification(name, idCard);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sytevo_realname_verification_dialog;
    }

    @Override
    public void vDismiss() {
        super.dismiss();
    }

    @Override
    public void vShow() {
        super.show();
    }
}
