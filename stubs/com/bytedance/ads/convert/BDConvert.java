// Stand-in for the ad conversion SDK (not served by any registry): prints each conversion it
// would report.
package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ads.convert.config.BDConvertConfig;

public enum BDConvert {
    INSTANCE;

    public void init(Context context, BDConvertConfig config, Activity activity) {
        System.out.println("[Convert] init, launch event " + (config.autoSendLaunchEvent ? "sent" : "not sent"));
    }
}
