/*
 * Helpers for the Unity bridge that read application-level manifest meta-data as a string and log
 * a JSONException.
 */
package com.sytevo.unity3d.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.sytevo.unity3d.define.PackageDefine;

import org.json.JSONException;

public class AndroidUtil {
    public static String GetMetaData(Context context, String key) {
        // 获取meta-data配置的值
        String value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all, and this check
            // then yields an empty result instead of an exception.
            Object strObj = appInfo.metaData == null ? null : appInfo.metaData.get(key);
            // Only String and Integer entries convert. Numeric manifest values arrive as Integer,
            // so 12345 comes back as "12345", while booleans, floats or absent keys leave "".
            if(strObj instanceof String) {
                value = (String) strObj;
            }else if(strObj instanceof Integer) {
                value = ((Integer)strObj).toString();
            }

            Log.i(PackageDefine.LOG_TAG, String.format("获取meta-data的值, key: %s, value: %s", key, value));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }

    public static void JsonExceptionHandle(JSONException jsonException) {
        String errorMsg = jsonException.getMessage();
        // getMessage may be null, so a fixed text is logged in that case.
        Log.e(PackageDefine.LOG_TAG, TextUtils.isEmpty(errorMsg) ? "JSON Exception" : errorMsg);
    }
}
