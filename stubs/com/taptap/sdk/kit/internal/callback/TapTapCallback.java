// Stand-in for the TapTap SDK and the TapTap app (not served by any registry): a login request waits
// for the user to confirm or cancel it; confirming signs in a new local account.
package com.taptap.sdk.kit.internal.callback;

import com.taptap.sdk.kit.internal.exception.TapTapException;

public interface TapTapCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onFail(TapTapException exception);
}
