/*
 * One-button notice dialog shown through the static show() overloads, each of which builds a new
 * instance on the SDK's main activity. show() moves the work to the UI thread when called from
 * another thread, and showInternal fills in title and content before showing. Back presses and
 * outside taps cannot cancel the dialog, so the confirm button closes it: it calls the callback
 * with an empty string, then dismisses.
 */
package com.sytevo.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sytevo.sdk.R;
import com.sytevo.sdk.callback.SingleCall;
import com.sytevo.sdk.core.SyteVoCore;
import com.sytevo.sdk.util.ScreenUtils;

public class GeneralTipsDialog extends Dialog {

    private TextView titleTv;
    private TextView contentTv;
    private Button confirmBtn;
    /**
     * Optional; when null, confirm only dismisses.
     */
    private SingleCall<String> singleCall;

    public GeneralTipsDialog(Context context) {
        super(context, R.style.SyteVoTransparentDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sytevo_dialog_general_tips);
        ScreenUtils.fullScreen(getWindow());

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        initView();
    }

    private void initView() {
        titleTv = findViewById(R.id.tv_title);
        contentTv = findViewById(R.id.tv_content);
        confirmBtn = findViewById(R.id.btn_confirm);

        confirmBtn.setOnClickListener(view -> {
            if (singleCall != null) {
                singleCall.call("");
            }
            dismiss();
        });
    }

    public static void show(String title, String content, SingleCall<String> singleCall) {
        Activity mainActivity = SyteVoCore.getInstance().getMainActivity();
        // Dialogs must be built on the main looper thread, so calls from other threads post the
        // work to the main activity with runOnUiThread.
        boolean isMainThread = (Thread.currentThread() == Looper.getMainLooper().getThread());
        if (isMainThread) {
            showInternal(title, content, singleCall, mainActivity);
        } else {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showInternal(title, content, singleCall, mainActivity);
                }
            });
        }
    }

    private static void showInternal(String title, String content, SingleCall<String> singleCall, Activity mainActivity) {
        GeneralTipsDialog dialog = new GeneralTipsDialog(mainActivity);
        // A null or empty title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(title))
            dialog.setTipsTitle(title);
        dialog.setContent(content);
        if (singleCall != null)
            dialog.setSingleCall(singleCall);
        dialog.show();
    }

    /**
     * These shorthands pass null for the title, and the one-argument form also passes null for the
     * callback.
     */
    public static void show(String content, SingleCall<String> singleCall) {
        show(null, content, singleCall);
    }

    public static void show(String content) {
        show(null, content, null);
    }

    private void setSingleCall(SingleCall<String> singleCall) {
        this.singleCall = singleCall;
    }

    private void setContent(String content) {
        contentTv.setText(content);
    }

    private void setTipsTitle(String title) {
        titleTv.setText(title);
    }
}
