/*
 * Wraps PermissionCore for permission checks and requests. The context-free check uses the core's
 * main activity.
 */
package com.sytevo.sdk.util;

import android.app.Activity;
import android.content.Context;

import com.sytevo.sdk.core.SyteVoCore;
import com.sytevo.sdk.permission.PermissionCallback;
import com.sytevo.sdk.permission.PermissionCore;

public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission){
        return PermissionCore.checkPermission(context,permission);
    }

    public static boolean hasPermission(String permission){
        // Depends on SyteVoCore already holding a main activity to use as the context.
        return hasPermission(SyteVoCore.getInstance().getMainActivity(),permission);
    }

    public static void requestPermission(Activity activity,String permission, PermissionCallback callback){
        // Builds a PermissionCore request for one permission and hands the callback to request.
        PermissionCore.with(activity).permission(permission).request(callback);
    }

    public static void requestPermission(Activity activity,String[] permissions, PermissionCallback callback){
        PermissionCore.with(activity).permission(permissions).request(callback);
    }
}
