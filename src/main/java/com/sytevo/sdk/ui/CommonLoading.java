/*
 * Single shared loading dialog. shared() rebuilds the Dialog whenever the main activity differs
 * from its owner, and show, show(String) and dismiss act on that Dialog. When no usable activity
 * exists, shared() returns the instance unchanged, so the caller may get a null dialog or one
 * built earlier. show and dismiss log and return when the dialog is null.
 */
package com.sytevo.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.sytevo.sdk.R;
import com.sytevo.sdk.core.SyteVoCore;
import com.sytevo.sdk.util.LogUtils;

/**
 * Process-wide loading dialog. The Dialog is built from the usable main activity and reused until
 * the main activity changes.
 */
public class CommonLoading {
    /**
     * Created eagerly; all loading state lives in this one object.
     */
    private static CommonLoading instance = new CommonLoading();

    private Dialog dialog;
    private TextView tvMessage;

    private CommonLoading() {
    }

    private void initDialog(Context context) {
        dialog  = new Dialog(context, R.style.SyteVoTransparentDialog);
        dialog.setContentView(R.layout.sytevo_dialog_common_loading);

        tvMessage = dialog.findViewById(R.id.tvLoadingMessage);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static CommonLoading shared() {
        Activity activity = SyteVoCore.getInstance().getMainActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            LogUtils.e("CommonLoading", "MainActivity 不可用，不能创建 Dialog");
            return instance;
        }
        // Comparing owners gives a new main activity a fresh Dialog instead of reusing one tied to
        // an old window. The message view is rebuilt along with it, so earlier message text is
        // lost.
        if(instance.dialog == null || instance.dialog.getOwnerActivity() != activity) {
            instance.initDialog(activity);
            instance.dialog.setOwnerActivity(activity);
        }
        return instance;
    }

    public CommonLoading setMessage(String message) {
        // tvMessage is null until the first build, and any text set before then is dropped.
        if (tvMessage != null)
            tvMessage.setText(message);
        return this;
    }

    public CommonLoading setCancelable(boolean flag) {
        dialog.setCancelable(flag);
        return this;
    }

    public void show() {
        if (dialog == null) {
            LogUtils.e("show loading failed, dialog is null");
            return;
        }
        dialog.show();
    }

    public void show(String msg) {
        if (dialog == null) {
            LogUtils.e("show loading failed, dialog is null");
            return;
        }
        setMessage(msg).show();
    }

    public void dismiss() {
        if (dialog == null) {
            LogUtils.e("dismiss loading failed, dialog is null");
            return;
        }
        dialog.dismiss();
    }
}
