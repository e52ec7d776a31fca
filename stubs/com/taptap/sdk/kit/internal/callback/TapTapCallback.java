// Stand-in for the TapTap SDK (not served by any registry): signs in a new local account at once
// instead of opening the TapTap app.
package com.taptap.sdk.kit.internal.callback;

import com.taptap.sdk.kit.internal.exception.TapTapException;

public interface TapTapCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onFail(TapTapException exception);
}
