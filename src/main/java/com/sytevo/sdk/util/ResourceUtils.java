/*
 * Looks up resources by name in the application's own package, using the context held by
 * SyteVoCore, and reads colors and dp values from them.
 */
package com.sytevo.sdk.util;

import android.content.Context;

import com.sytevo.sdk.core.SyteVoCore;

public class ResourceUtils {
    public static int getResId(String resName, String type) {
        // getIdentifier returns 0 when no resource has that name and type.
        return getContext().getResources().getIdentifier(resName, type,
                getContext().getPackageName());
    }

    /**
     * 获取xml中的color
     */
    public static int getColor(String colorKey) {
        return getContext().getResources().getColor(getResId(colorKey, "color"));
    }

    public static float getDimenDpValue(String dimenKey) {
        //round 四舍五入
        return Math.round(getContext().getResources().getDimension(getResId(dimenKey, "dimen")) / getContext().
                getResources().getDisplayMetrics().density * 100) / 100f;
    }

    public static Context getContext() {
        return SyteVoCore.getInstance().getApplicationContext();
    }
}
