/*
 * Shows short toast messages on the UI thread, reusing one cached Toast so repeated calls update
 * its text instead of building a new toast each time.
 */
package com.sytevo.sdk.util;

import android.widget.Toast;

import com.sytevo.sdk.core.SyteVoCore;
import com.sytevo.sdk.manager.WorkManager;

/**
 * description：Toast工具类
 */
public class ToastUtils {

    private static Toast sToast;


    public static void show(String message) {
        WorkManager.runOnUiThread(() -> {
            if (sToast == null) {
                // The toast is created lazily from the core's main activity, and that context
                // stays with the cached toast for all later calls.
                sToast = Toast.makeText(SyteVoCore.INSTANCE.getMainActivity(), message, Toast.LENGTH_SHORT);
            }
            sToast.setText(message);
            sToast.setDuration(Toast.LENGTH_SHORT);
            sToast.show();
        });
    }
}
