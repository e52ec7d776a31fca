// Stand-in for the TapTap SDK and the TapTap app (not served by any registry): a login request waits
// for the user to confirm or cancel it; confirming signs in a new local account.
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {
    public TapTapException(String message) {
        super(message);
    }
}
