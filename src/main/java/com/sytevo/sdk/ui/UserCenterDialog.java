/*
 * Shows the user center dialog with a title, a close button and three rows. The customer service
 * row pops a GeneralTipsDialog with a fixed contact line. The agreement row and the privacy row
 * each open their configured URL in WebActivity, with a page title and a visible close icon. The
 * dialog is shown and hidden through BaseView.
 */
package com.sytevo.sdk.ui;

import android.content.Context;
import android.view.View;

import com.sytevo.sdk.R;
import com.sytevo.sdk.common.BaseView;
import com.sytevo.sdk.manager.ConfigManager;

/**
 * 用户中心
 */
public class UserCenterDialog extends BaseDialog implements BaseView {
    public UserCenterDialog(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        setTitle("用户中心");
        setCloseVisible(true);
        setOnClickListener(R.id.ll_contact_cs, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralTipsDialog.show("客服QQ：11111", null);
            }
        });

        setOnClickListener(R.id.ll_user_agreement, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing a title makes WebActivity show it in its title bar, and true keeps the
                // close icon visible. The page is started from the dialog's own context.
                WebActivity.start(getContext(), ConfigManager.shared().userAgreementUrl(), "用户协议", true);
            }
        });

        setOnClickListener(R.id.ll_privacy_policy, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.start(getContext(), ConfigManager.shared().privacyPolicyUrl(), "隐私政策", true);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sytevo_dialog_user_center;
    }

    @Override
    public void vDismiss() {
        dismiss();
    }

    @Override
    public void vShow() {
        show();
    }
}
