// Stand-in for the TapTap SDK and the TapTap app (not served by any registry): a login request waits
// for the user to confirm or cancel it; confirming signs in a new local account.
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
