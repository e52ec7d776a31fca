// Stand-in for the TapTap SDK (not served by any registry): signs in a new local account at once
// instead of opening the TapTap app.
package com.taptap.sdk.core;

import android.content.Context;

public class TapTapSdk {
    private static TapTapSdkOptions sOptions;

    public static void init(Context context, TapTapSdkOptions options) {
        sOptions = options;
    }

    public static String clientId() {
        return sOptions == null ? null : sOptions.clientId;
    }
}
