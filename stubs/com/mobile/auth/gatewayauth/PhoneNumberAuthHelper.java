// Stand-in for the carrier one-key auth SDK (not served by any registry): its environment check
// passes once an auth secret is set, and a token request is answered with a new token at once.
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

    /** Answers the listener set last with a new token, as after the user taps the login button. */
    public void getLoginToken(Context context, int timeout) {
        main.post(() -> {
            if (listener == null) {
                return;
            }
            if (available()) {
                listener.onTokenSuccess(TokenRet.toJson("600000", "token issued", UUID.randomUUID().toString()));
            } else {
                listener.onTokenFailed(TokenRet.toJson("600011", "no auth secret set", ""));
            }
        });
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void setUIClickListener(AuthUIControlClickListener clickListener) {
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

    public void quitLoginPage() {
    }
}
