/*
 * Interface for one HTTP request that can run synchronously, asynchronously with a callback, or as
 * a download.
 */
package com.sytevo.sdk.http;

/**
 * @ClassName: Call
 * @Description: 1.一个Call标识一个请求
 */
public interface Call {
    Request request();

    Response execute() throws Exception;

    void enqueue(Callback callback);

    void download(DownloadCallback callback);
}
