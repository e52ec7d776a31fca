// Stand-in for the TapTap SDK (not served by any registry): signs in a new local account at once
// instead of opening the TapTap app.
package com.taptap.sdk.login;

import android.app.Activity;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.util.UUID;

public class TapTapLogin {
    private static TapTapAccount sCurrent;

    public static TapTapAccount getCurrentTapAccount() {
        return sCurrent;
    }

    /** Fails until TapTapSdk.init ran; then signs in a new account with a MAC access token. */
    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        if (TapTapSdk.clientId() == null) {
            callback.onFail(new TapTapException("TapTapSdk is not initialised"));
            return;
        }
        sCurrent = new TapTapAccount(new AccessToken(UUID.randomUUID().toString(),
                UUID.randomUUID().toString().replace("-", "")));
        callback.onSuccess(sCurrent);
    }

    public static void logout() {
        sCurrent = null;
    }
}
