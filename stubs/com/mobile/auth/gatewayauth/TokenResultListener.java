// Stand-in for the carrier one-key auth SDK (not served by any registry): its environment check
// passes once an auth secret is set, and a token request is answered with a new token at once.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String json);

    void onTokenFailed(String json);
}
