/*
 * A one-method generic callback that delivers one value of type T.
 */
package com.sytevo.sdk.callback;

/**
 * 通用回调接口，只有一个回调
 */
public interface SingleCall<T> {

    void call(T t);

}
