/*
 * Receives the asynchronous outcome of a Call: either a thrown failure or a built Response.
 */
package com.sytevo.sdk.http;

/**
 * @ClassName: Callback
 * @Description: 1.请求异步回调结果
 */
public interface Callback {
    void onFailure(Call call, Throwable throwable);

    void onResponse(Call call, Response response);
}
