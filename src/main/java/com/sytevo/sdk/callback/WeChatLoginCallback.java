/*
 * Reports the login outcome: jsCode on success, cancel, or an error message.
 */
package com.sytevo.sdk.callback;

public interface WeChatLoginCallback {
    void onSuccess(String jsCode);
    void onCancel();
    void onError(String errorMsg);
}
