// Stand-in for the TapTap SDK (not served by any registry): signs in a new local account at once
// instead of opening the TapTap app.
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {
    public TapTapException(String message) {
        super(message);
    }
}
