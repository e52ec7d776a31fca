// Stand-in for the TapTap SDK and the TapTap app (not served by any registry): a login request waits
// for the user to confirm or cancel it; confirming signs in a new local account.
package com.taptap.sdk.core;

public class TapTapSdkOptions {
    final String clientId;
    final String clientToken;
    final int region;

    public TapTapSdkOptions(String clientId, String clientToken, int region) {
        this.clientId = clientId;
        this.clientToken = clientToken;
        this.region = region;
    }
}
