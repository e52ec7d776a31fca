/*
 * Shows the consent dialog for the user agreement and privacy policy. The body is a fixed string
 * in which the two bracketed titles become blue, underlined clickable spans. Each span opens its
 * configured URL in WebActivity. Agree and refuse are forwarded to UserManager, which decides what
 * happens next. vShow and vDismiss expose the dialog through the BaseView interface.
 */
package com.sytevo.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.sytevo.sdk.R;
import com.sytevo.sdk.common.BaseView;
import com.sytevo.sdk.core.SyteVoCore;
import com.sytevo.sdk.manager.ConfigManager;
import com.sytevo.sdk.manager.UserManager;

/**
 * 用户隐私政策
 */
public class PrivacyPolicyDialog extends BaseDialog implements BaseView {
    public PrivacyPolicyDialog(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        setLogoVisible(false);
        setTitle("用户协议和隐私政策");
        TextView privacyPolicyTv = findViewById(R.id.tv_privacy_policy);
        SpannableString spannableString = new SpannableString(
                "\t\t\t\t亲爱的玩家，欢迎体验我们的游戏。我们非常重视您的个人信息和隐私保护，在您进入游戏世界之前，请您务必谨慎阅读《用户协议》和《隐私政策》，并充分理解协议条款内容，我们将严格按照您同意的各项条款使用您的个人信息，以便为您提供更好的服务。\n" +
                        "\t\t\t\t为方便您的查阅，可在用户注册登录界面、登录游戏后在“用户中心悬-服务条款”中查看隐私政策内容。");

        setClickableSpan(spannableString, "《用户协议》", ConfigManager.shared().userAgreementUrl());
        setClickableSpan(spannableString, "《隐私政策》", ConfigManager.shared().privacyPolicyUrl());

        privacyPolicyTv.setText(spannableString);
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the links are
        // drawn but do nothing. The transparent highlight hides the colour flash on tap.
        privacyPolicyTv.setMovementMethod(LinkMovementMethod.getInstance());
        privacyPolicyTv.setHighlightColor(Color.TRANSPARENT);

        setOnClickListener(R.id.btn_agree, view -> UserManager.shared().onPrivacyAgreed());
        setOnClickListener(R.id.btn_refuse, view -> UserManager.shared().onPrivacyRefused());
    }

    /**
     * Spans only the first occurrence of keyWord, covering exactly its characters. For example,
     * 《用户协议》 is six characters, so the span runs from start to start + 6. If the keyword is
     * absent, indexOf returns -1 and the text stays plain, so rewording the body can silently drop
     * a link.
     */
    private void setClickableSpan(SpannableString spannableString, String keyWord, final String url) {
        int start = spannableString.toString().indexOf(keyWord);
        if (start >= 0) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Starts the page from the SDK's main activity with the one-argument start, so
                    // the page shows no title and keeps its default close icon.
                    WebActivity.start(SyteVoCore.INSTANCE.getMainActivity(), url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Colour and underline are set after the default draw state so they override
                    // the theme's link styling.
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(true);
                }
            }, start, start + keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sytevo_privacy_policy_dialog;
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
