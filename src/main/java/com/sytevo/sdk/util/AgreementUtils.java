/*
 * Puts the fixed consent sentence into a TextView with two clickable, blue, non-underlined links,
 * and reports which link was tapped to the caller's SingleCall as "user_agreement" or
 * "privacy_policy".
 */
package com.sytevo.sdk.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sytevo.sdk.callback.SingleCall;

public class AgreementUtils {
    /**
     * 展示协议文本
     */
    public static void setAgreementText(TextView tv, final SingleCall<String> call) {
        String content = "我已阅读并同意《用户协议》及《隐私政策》";
        SpannableString spannableInfo = new SpannableString(content);
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                call.call("user_agreement");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The toast is shown before the callback runs, on the privacy link only.
                Toast.makeText(widget.getContext(), "跳转到隐私政策", Toast.LENGTH_SHORT).show();
                call.call("privacy_policy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }
        };
        // Indices count characters of content: 《 is at 7 and 》 at 12, so 7 to 13 covers 《用户协议》.
        // Likewise 14 to 20 covers 《隐私政策》, and the 及 at 13 stays plain. Editing the sentence means
        // recomputing both ranges.
        spannableInfo.setSpan(userAgreementSpan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableInfo.setSpan(privacyPolicySpan, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(spannableInfo);
        //设置点击事件生效
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops LinkMovementMethod from painting a background over a
        // tapped link.
        tv.setHighlightColor(Color.TRANSPARENT);
    }
}
