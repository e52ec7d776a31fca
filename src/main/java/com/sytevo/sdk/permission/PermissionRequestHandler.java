/*
 * Tracks permission requests made directly through the activity, keyed by request code. launch
 * picks a code that no pending request holds, runs the request and stores it. The activity's
 * onRequestPermissionsResult, forwarded through PermissionCore, comes back here, where the entry
 * is removed and the answers become onGranted or onDenied.
 */
package com.sytevo.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 *
 * 权限请求处理类
 */

public class PermissionRequestHandler {

    /**
     * Pending requests by code; each entry leaves the map when its result is handled, even an
     * empty one.
     */
    private static final Map<Integer, PermissionRequest> PERMISSION_REQUEST_MAP = new HashMap<>();

    public static void launch(Activity activity,List<String> permissions , PermissionCallback callback) {
        int requestCode;

        do {
            // Codes are drawn from 0 to 255 until one that is not pending is found.
            requestCode = new Random().nextInt((int) Math.pow(2, 8));
        } while (PERMISSION_REQUEST_MAP.containsKey(requestCode));

        PermissionRequest permissionRequest = new PermissionRequest(requestCode, permissions);
        // 设置权限监听
        permissionRequest.setCallback(callback);
        // 申请权限
        permissionRequest.run(activity);
        // 保存权限请求; below Android 6.0 no result arrives to remove it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Storing after run is enough, since requestPermissions returns before the result is
            // delivered.
            PERMISSION_REQUEST_MAP.put(requestCode,permissionRequest);
        }
    }


    public static void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults){

        // Empty result arrays mean the request was interrupted: it is reported as denied.
        if (permissions.length == 0 || grantResults.length == 0) {
            PermissionRequest interrupted = PERMISSION_REQUEST_MAP.remove(requestCode);
            if (interrupted != null && interrupted.getCallback() != null) {
                interrupted.getCallback().onDenied(interrupted.getPermissions(), false);
            }
            return;
        }

        // Codes not in the map, such as those of the activity's own requests, are ignored.
        if (!PERMISSION_REQUEST_MAP.containsKey(requestCode)){
            return;
        }

        PermissionRequest permissionRequest = PERMISSION_REQUEST_MAP.get(requestCode);
        PermissionRequestHandler.PERMISSION_REQUEST_MAP.remove(requestCode);
        if (permissionRequest == null) {
            return;
        }

        PermissionCallback  callback = permissionRequest.getCallback();
        if (callback == null){
            return;
        }

        List<String> deniedList = new ArrayList<>();
        // 判断权限是否有授予失败的
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permissions[i]);
            }
        }
        if (deniedList.isEmpty()) {
            // 代表申请的所有权限都授予了
            callback.onGranted(Arrays.asList(permissions));
        } else {
            // 代表申请的权限中有不同意授予的
            boolean doNotAskAgainFlag = false;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 判断是否有被永久拒绝的权限
                for (String item : deniedList){
                    // True once any denied permission has no rationale to show, as happens for one
                    // refused permanently.
                    doNotAskAgainFlag = !activity.shouldShowRequestPermissionRationale(item);
                    if (doNotAskAgainFlag) {
                        break;
                    }
                }
            }

            callback.onDenied(deniedList, doNotAskAgainFlag);
        }
    }
}
