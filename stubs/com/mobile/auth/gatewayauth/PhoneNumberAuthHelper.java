// Stand-in for the carrier one-key auth SDK (not served by any registry): its environment check
// passes once an auth secret is set; its auth page waits for the user to log in (a new token) or
// switch to other ways.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.UUID;

public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper sInstance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private TokenResultListener listener;
    private String secret;
    private AuthUIControlClickListener clickListener;
    private boolean pageShown;

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper();
        }
        sInstance.listener = listener;
        return sInstance;
    }

    public void setAuthSDKInfo(String secret) {
        this.secret = secret;
    }

    private boolean available() {
        return !TextUtils.isEmpty(secret);
    }

    public void checkEnvAvailable(int type) {
        if (available()) {
            listener.onTokenSuccess(TokenRet.toJson("600024", "environment check passed", ""));
        } else {
            listener.onTokenFailed(TokenRet.toJson("600025", "no auth secret set", ""));
        }
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener preLoginListener) {
        if (available()) {
            preLoginListener.onTokenSuccess("standin");
        } else {
            preLoginListener.onTokenFailed("standin", "no auth secret set");
        }
    }

    /** Shows the auth page; the user's tap on it (see tap) answers the listener set last. */
    public void getLoginToken(Context context, int timeout) {
        if (!available()) {
            main.post(() -> listener.onTokenFailed(TokenRet.toJson("600011", "no auth secret set", "")));
            return;
        }
        pageShown = true;
        System.out.println("[OneKey] auth page shown: login with this number, or switch to other ways");
    }

    /**
     * The user's tap on the shown auth page: login gets a new token, switch asks for other ways.
     * False when no page is shown.
     */
    public static boolean tap(boolean login) {
        PhoneNumberAuthHelper helper = sInstance;
        if (helper == null || !helper.pageShown || helper.listener == null) {
            return false;
        }
        helper.pageShown = false;
        if (login) {
            if (helper.clickListener != null) {
                helper.clickListener.onClick("700002", null, "{}");
            }
            helper.listener.onTokenSuccess(TokenRet.toJson("600000", "token issued", UUID.randomUUID().toString()));
        } else {
            helper.listener.onTokenFailed(TokenRet.toJson("700001", "user switched to other ways", ""));
        }
        return true;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here; the real SDK styles its auth page from this config.
     */
    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void setUIClickListener(AuthUIControlClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void closeAuthPageReturnBack(boolean closeReturnBack) {
    }

    public void keepAuthPageLandscapeFullSreen(boolean fullScreen) {
    }

    public void hideLoginLoading() {
    }

    /**
     * Only forgets the page so tap returns false; the real SDK also closes the shown auth page.
     */
    public void quitLoginPage() {
        pageShown = false;
    }
}
