/*
 * Gathers process and screen helpers: main-process detection by process name, dp and px conversion
 * by display density, screen size from the default display, and a hard exit that finishes the
 * core's main activity and then kills the process.
 */
package com.sytevo.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.sytevo.sdk.core.SyteVoCore;

import java.util.List;

public class AppUtils {

    /**
     * 判断是否是主进程
     */
    public static boolean isMainProcess(Context context) {
        // True only when the running process name equals the package name. An unknown name counts
        // as not main.
        boolean isMainProcess = false;
        String packageName = context.getPackageName();
        String processName = getProcessName(context);
        if (TextUtils.isEmpty(processName)) {
            return isMainProcess;
        } else if (packageName.equals(processName)) {
            isMainProcess = true;
        }
        return isMainProcess;
    }

    public static String getProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        String processName = null;
        // Looks up the current pid among running processes. The result stays null when no entry
        // matches.
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : processInfos) {
            if (appProcessInfo.pid == pid) {
                processName = appProcessInfo.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * dp转换为px
     */
    public static int dp2px(Context context, float dp) {
        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            // Without a readable density the value is truncated and returned unscaled.
            return (int) dp;
        }
        // Adding 0.5 rounds to nearest. With density 3, 10.5dp gives 31.5 + 0.5 = 32px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * px转换为dp
     */
    public static int px2dp(Context context, float pxValue) {
        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) pxValue;
        }
        // With density 3, 100px gives 33.33 + 0.5, truncated to 33dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取屏幕宽度，单位pixel
     */
    public static int getPhoneWidthPixels(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // With no WindowManager the metrics are never filled, so the result is the DisplayMetrics
        // default of 0.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度，单位pixel
     */
    public static int getPhoneHeightPixels(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }

    /**
     * 退出程序
     */
    public  static  void  finish(){
        // Kills the process even when no main activity exists. Any Throwable along the way is
        // swallowed.
        try {
            Activity activity = SyteVoCore.getInstance().getMainActivity();
            if (activity != null) {
                activity.finish();
            }
            Process.killProcess(Process.myPid());
            System.exit(0);
        }catch (Throwable e){

        }
    }
}
