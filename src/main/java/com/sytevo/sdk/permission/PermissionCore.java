/*
 * Checks Android runtime permissions and starts requests by two routes. The static request
 * overloads drop permissions that are already granted and hand the rest to
 * PermissionRequestHandler, which asks through the activity, so the activity must forward its
 * onRequestPermissionsResult to the static method here before any callback fires. The builder
 * route, with(...) then permission(...) then request(callback), collects a deduplicated list and
 * hands it to PermissionFragment, which receives the result itself. Below Android 6.0 isGranted
 * treats every permission as granted, and openPermissionSettings sends the user to the app's
 * system settings page.
 */
package com.sytevo.sdk.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.sytevo.sdk.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionCore {

    /**
     * 跳转到设置界面的请求码
     */
    private static final int REQUEST_CODE_SETTING = 1002;
    /**
     * Either an Activity or any Context; request(callback) unwraps it with findActivity.
     */
    private final Context mContext;
    /**
     * Keeps insertion order and holds each permission once.
     */
    private final ArrayList<String> mPermissions = new ArrayList<>();

    private PermissionCore(Context context) {
        mContext = context;
    }

    /**
     * 静态申请权限方法
     *
     * @param activity   Activity
     * @param permission 需要申请的权限
     * @param callback   申请成功或者失败回调
     */
    public static void request(Activity activity, String permission,
                               PermissionCallback callback) {
        request(activity, new String[]{permission}, callback);
    }

    /**
     * 静态申请权限方法
     *
     * @param activity    Activity
     * @param permissions 需要申请的权限数组
     * @param callback    申请成功或者失败回调
     */
    public static void request(Activity activity, String[] permissions,
                               PermissionCallback callback) {
        request(activity, Arrays.asList(permissions), callback);
    }

    /**
     * 静态申请权限方法
     *
     * @param activity    Activity
     * @param permissions 需要申请的权限数组
     * @param callback    申请成功或者失败回调
     */
    public static void request(Activity activity, List<String> permissions,
                               PermissionCallback callback) {
        // Android 6.0 以上才需要动态申请权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android 6.0 the method returns without calling the callback at all, neither
            // onGranted nor onDenied.
            return;
        }

        if (activity == null) {
            // A null activity also returns with no callback.
            return;
        }

        // A null or empty list counts as granted, and onGranted receives that same list, which may
        // be null.
        if (permissions == null || permissions.isEmpty()) {
            if (callback != null) {
                callback.onGranted(permissions);
            }
            return;
        }

        List<String> deniedPermissions = new ArrayList<>();

        // Only ungranted permissions are asked for; with CAMERA already granted, [CAMERA,
        // RECORD_AUDIO] launches a request for [RECORD_AUDIO] alone.
        for (String permission : permissions) {
            if (isGranted(activity, permission)) {
                // 已经允许过不需要申请
                continue;
            }
            deniedPermissions.add(permission);
        }

        // When nothing is missing, onGranted gets the caller's full list, not the empty filtered
        // one.
        if (deniedPermissions.isEmpty()) {
            if (callback != null) {
                callback.onGranted(permissions);
            }
            return;
        }

        // The result reaches the callback only if the activity forwards onRequestPermissionsResult
        // to the static method of this class.
        PermissionRequestHandler.launch(activity, deniedPermissions, callback);
    }

    /**
     * 判断权限是否授权
     */
    public static boolean checkPermission(Context context,
                                          String... permissions) {
        return isGranted(context, permissions);
    }

    /**
     * 判断权限是否授权
     */
    public static boolean isGranted(Context context, String... permissions) {
        // Android 6.0 以上才需要动态申请权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Older versions grant at install time, so every permission counts as granted here.
            return true;
        }

        // Unlike request, an empty permission set gives false.
        if (context == null || permissions == null || permissions.length == 0) {
            return false;
        }

        // All must be granted; the first one that is not returns false.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 跳转到对应的应用权限设置界面
     *
     * @param activity Activity
     */
    public static void openPermissionSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI selects this app's details page, and the activity gets the return in
        // onActivityResult under REQUEST_CODE_SETTING.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_CODE_SETTING);
    }

    /**
     * 需要在 Activity 的 {@link Activity#onRequestPermissionsResult(int, String[], int[])} 方法中调用此方法
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Handles only requests started through the static request methods; fragment requests get
        // their results on their own.
        PermissionRequestHandler.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 以Activity创建权限请求
     *
     * @param activity Activity
     */
    public static PermissionCore with(Activity activity) {
        return new PermissionCore(activity);
    }

    /**
     * 以Context创建权限请求
     *
     * @param context Context
     */
    @SuppressWarnings("unused")
    public static PermissionCore with(Context context) {
        // Any Context works here because request(callback) looks for an Activity behind it before
        // asking.
        return new PermissionCore(context);
    }

    /**
     * 给Activity添加一个权限
     *
     * @param permissions 请求的权限
     */
    public PermissionCore permission(String... permissions) {
        permission(Arrays.asList(permissions));
        return this;
    }

    /**
     * 给Activity添加一组权限
     *
     * @param permissions 请求的权限组
     */
    public PermissionCore permission(List<String> permissions) {
        // Duplicates are skipped across calls, so permission(A, B) then permission(B, C) leaves
        // [A, B, C].
        for (String s : permissions) {
            if (mPermissions.contains(s)) {
                continue;
            }
            mPermissions.add(s);
        }
        return this;
    }

    /**
     * 申请权限
     *
     * @param callback 申请结果监听
     */
    public void request(PermissionCallback callback) {
        if (mContext == null) {
            LogUtils.d("Context is null");
            return;
        }

        // An empty list returns with no callback, unlike the static request, which reports empty
        // as granted.
        if (mPermissions == null || mPermissions.isEmpty()) {
            LogUtils.d("No permissions to request");
            return;
        }

        // An application or service context has no Activity behind it, so the request stops here.
        Activity activity = findActivity(mContext);
        if (activity == null) {
            LogUtils.d("No activity to request");
            return;
        }

        // The fragment receives the result itself, so no forwarding from the activity is needed on
        // this route.
        PermissionFragment.launch(activity, mPermissions, callback);
    }

    /**
     * Walks down the ContextWrapper chain through getBaseContext until it finds an Activity, and
     * returns null when the chain ends or reaches a context that is not a wrapper.
     */
    public static Activity findActivity(Context context) {
        Activity activity = null;
        while (true) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
                if (context == null) {
                    break;
                }
            } else {
                break;
            }
        }
        return activity;
    }
}
