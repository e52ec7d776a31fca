/*
 * Extends Callback with download progress reports: a progress value, current and total lengths,
 * and a completion flag.
 */
package com.sytevo.sdk.http;

/**
 * @ClassName: DownloadCallback
 */
public interface DownloadCallback extends Callback{
    void onProgress(int progress, long currentLength, long totalLength, boolean done);
}
