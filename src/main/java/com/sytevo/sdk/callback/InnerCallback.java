/*
 * Typed internal callback with a success value, or an int code and message on failure.
 */
package com.sytevo.sdk.callback;

/**
 * 供 SDK 内部使用的回调
 */
public interface InnerCallback<T> {

    void onSucceed(T t);

    void onFailed(int errorCode, String errorMsg);
}
