// Stand-in for the TapTap SDK (not served by any registry): signs in a new local account at once
// instead of opening the TapTap app.
package com.taptap.sdk.login;

public class TapTapAccount {
    private final AccessToken accessToken;

    public TapTapAccount(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "TapTapAccount{kid=" + accessToken.getKid() + "}";
    }
}
