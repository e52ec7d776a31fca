/*
 * Phone-number and SMS-captcha login dialog built on BaseDialog. init() wires the views, and the
 * agreement checkbox must be ticked before a captcha request, a login, or a WeChat or TapTap
 * login; without it each of these shows a toast and stops. Captcha requests and login go through
 * UserManager. A successful request starts a 60-second countdown on the button, and that countdown
 * is cancelled when the window detaches. The one-key, WeChat and TapTap icons are shown or hidden
 * from OneKeyLoginDialog's availability and from ConfigManager values.
 */
package com.sytevo.sdk.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevo.sdk.R;
import com.sytevo.sdk.callback.SingleCall;
import com.sytevo.sdk.manager.ConfigManager;
import com.sytevo.sdk.manager.TapTapManager;
import com.sytevo.sdk.manager.UserManager;
import com.sytevo.sdk.manager.ViewManager;
import com.sytevo.sdk.manager.WeChatLoginManager;
import com.sytevo.sdk.util.AgreementUtils;
import com.sytevo.sdk.util.LogUtils;
import com.sytevo.sdk.util.ToastUtils;

public class CaptchaLoginDialog extends BaseDialog {
    // 倒计时
    private CountDownTimer timer;

    public CaptchaLoginDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sytevo_captcha_login_dialog;
    }

    @Override
    protected void init() {
        CheckBox cbAgree = findViewById(R.id.cb_agreement);
        EditText etPhone = findViewById(R.id.et_phone);
        EditText etCaptcha = findViewById(R.id.et_captcha);

        TextView agreementTv = findViewById(R.id.tv_agreement);
        // Agreement links call back with a type: "privacy_policy" opens the privacy policy URL,
        // and any other type opens the user agreement URL.
        AgreementUtils.setAgreementText(agreementTv, type -> {
            String url = "privacy_policy".equals(type)
                    ? ConfigManager.shared().privacyPolicyUrl()
                    : ConfigManager.shared().userAgreementUrl();
            WebActivity.start(getContext(), url, true);
        });

        Button getCaptchaBtn = findViewById(R.id.btn_get_captcha);
        getCaptchaBtn.setOnClickListener(v -> {
            if (!cbAgree.isChecked()) {
                ToastUtils.show("请先阅读并同意用户协议");
                return;
            }
            String phone = etPhone.getText().toString().trim();

            // The button stays disabled while the request is in flight, so repeated taps cannot
            // send duplicate requests. It is enabled again on failure or when the countdown
            // finishes.
            getCaptchaBtn.setEnabled(false);
            getCaptcha(phone, success -> {
                LogUtils.d("getCaptcha complete: " + success);
                if (!success) {
                    getCaptchaBtn.setEnabled(true);
                    return;
                }
                // Counts down 60 s in 1 s ticks. onTick receives the milliseconds left, so 45300
                // ms left shows as 45s.
                timer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long l) {
                        getCaptchaBtn.setText((l / 1000) + "s");
                    }

                    @Override
                    public void onFinish() {
                        getCaptchaBtn.setEnabled(true);
                        getCaptchaBtn.setText("重新获取");
                    }
                }.start();
            });
        });

        // Tapping the container row around the checkbox also toggles it.
        setOnClickListener(R.id.fl_agreement, view -> {
            cbAgree.setChecked(!cbAgree.isChecked());
            LogUtils.d("isAgree: " + cbAgree.isChecked());
        });

        setOnClickListener(R.id.btn_captcha_login, view -> {
            if (!cbAgree.isChecked()) {
                ToastUtils.show("请先阅读并同意用户协议");
                return;
            }

            // Phone and captcha are only trimmed here; empty values are still passed on to
            // UserManager.
            String phone = etPhone.getText().toString().trim();
            String captcha = etCaptcha.getText().toString().trim();

            captchaLogin(phone, captcha);
        });


        ImageView onekeyIv = findViewById(R.id.iv_onekey);
        // The one-key icon appears only while OneKeyLoginDialog reports its SDK available, and
        // tapping it calls ViewManager.back().
        if (OneKeyLoginDialog.getInstance().isSdkAvailable()) {
            onekeyIv.setVisibility(View.VISIBLE);
            onekeyIv.setOnClickListener(view -> ViewManager.back());
        } else {
            onekeyIv.setVisibility(View.GONE);
        }

        // 判断三方登录按钮显示
        ImageView wechatIv = findViewById(R.id.iv_wechat);
        String wxAppId = ConfigManager.shared().wxAppId();
        LogUtils.d("wxAppId: " + wxAppId);
        // A null or empty WeChat app id hides the WeChat button. Otherwise the button starts
        // WeChat login after the agreement check.
        if (TextUtils.isEmpty(wxAppId)) {
            wechatIv.setVisibility(View.GONE);
        } else {
            wechatIv.setVisibility(View.VISIBLE);
            wechatIv.setOnClickListener(view -> {
                if (!cbAgree.isChecked()) {
                    ToastUtils.show("请先阅读并同意用户协议");
                    return;
                }

                WeChatLoginManager.shareInstance().login();
            });
        }

        ImageView taptapIv = findViewById(R.id.iv_taptap);
        String tapTapClientId = ConfigManager.shared().tapTapClientId();
        LogUtils.d("tapTapClientId: " + tapTapClientId);
        // TapTap follows the same rule: the icon shows only when a client id is configured.
        if (TextUtils.isEmpty(tapTapClientId)) {
            taptapIv.setVisibility(View.GONE);
        } else {
            taptapIv.setVisibility(View.VISIBLE);
            taptapIv.setOnClickListener(view -> {
                if (!cbAgree.isChecked()) {
                    ToastUtils.show("请先阅读并同意用户协议");
                    return;
                }

                TapTapManager.sharedInstance().tapTapLogin();
            });
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown so its callbacks do not keep changing the button after the dialog
        // has left the window.
        if (timer != null)
            timer.cancel();
    }

    private void getCaptcha(String phone, SingleCall<Boolean> complete) {
        UserManager.shared().getCaptcha(phone, complete);
    }

    private void captchaLogin(String phone, String captcha) {
        UserManager.shared().captchaLogin(phone, captcha);
    }
}
