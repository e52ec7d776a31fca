/*
 * Holds one request's code, permissions and callback for PermissionRequestHandler. On Android 6.0
 * and later run asks through the activity, and the answer arrives at the activity rather than
 * here; below that it reports every permission granted at once.
 */
package com.sytevo.sdk.permission;

import android.app.Activity;
import android.os.Build;

import java.util.List;

/**
 * 权限请求实体类
 */
public class PermissionRequest {

    /**
     * 请求码
     */
    private final int mRequestCode;
    /**
     * 请求权限
     */
    private final List<String> mPermissions;
    /**
     * 权限回调
     */
    private PermissionCallback mCallback;

    /**
     * 构造
     *
     * @param requestCode 请求码
     * @param permissions  需要请求的权限
     */
    public PermissionRequest(int requestCode, List<String> permissions) {
        mRequestCode = requestCode;
        mPermissions = permissions;
    }

    /**
     * 执行权限请求
     */
    public void run(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(mPermissions.toArray(new String[mPermissions.size()]),
                    mRequestCode);
        } else if (mCallback != null) {
            // The callback must be set before run, or nothing is reported on older versions.
            mCallback.onGranted(mPermissions);
        }
    }

    public List<String> getPermissions() {
        return mPermissions;
    }

    public PermissionCallback getCallback() {
        return mCallback;
    }

    public void setCallback(PermissionCallback callback) {
        mCallback = callback;
    }

}
