// Stand-in for the TapTap SDK and the TapTap app (not served by any registry): a login request waits
// for the user to confirm or cancel it; confirming signs in a new local account.
package com.taptap.sdk.login;

import android.app.Activity;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.util.UUID;

public class TapTapLogin {
    private static TapTapAccount sCurrent;
    private static TapTapCallback<TapTapAccount> sPending;

    public static TapTapAccount getCurrentTapAccount() {
        return sCurrent;
    }

    /** Fails until TapTapSdk.init ran; then the request waits for the user's answer (see answer). */
    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        if (TapTapSdk.clientId() == null) {
            callback.onFail(new TapTapException("TapTapSdk is not initialised"));
            return;
        }
        sPending = callback;
        System.out.println("[TapTap] login request " + String.join(",", scopes) + ": confirm or cancel it");
    }

    /**
     * The user's answer in the TapTap app to the pending login request: confirming signs in a new
     * account with a MAC access token, cancelling cancels. False when none waits.
     */
    public static boolean answer(boolean confirmed) {
        TapTapCallback<TapTapAccount> callback = sPending;
        if (callback == null) {
            return false;
        }
        sPending = null;
        if (confirmed) {
            sCurrent = new TapTapAccount(new AccessToken(UUID.randomUUID().toString(),
                    UUID.randomUUID().toString().replace("-", "")));
            callback.onSuccess(sCurrent);
        } else {
            callback.onCancel();
        }
        return true;
    }

    public static void logout() {
        sCurrent = null;
    }
}
