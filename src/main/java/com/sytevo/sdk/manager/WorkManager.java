package com.sytevo.sdk.manager;

import com.sytevo.sdk.core.SyteVoCore;

/**
 * 统一管理线程的操作
 */
public class WorkManager {

    /**
     * 在UI线程执行操作
     */
    public static void runOnUiThread(Runnable runnable) {
        // Needs a main activity from SyteVoCore. runOnUiThread runs at once on the UI thread and
        // posts otherwise.
        SyteVoCore.getInstance().getMainActivity().runOnUiThread(runnable);
    }
}
