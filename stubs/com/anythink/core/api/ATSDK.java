// Stand-in for the reward-ad SDK (not served by any registry): enough of its API for AdManager,
// playing each ad through the listener at once instead of showing a video.
package com.anythink.core.api;

import android.content.Context;
import android.text.TextUtils;

public class ATSDK {
    private static String sAppId;

    public static void init(Context context, String appId, String appKey) {
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            sAppId = appId;
        }
    }

    public static boolean isInited() {
        return sAppId != null;
    }
}
