/*
 * Delivers Call results and download progress to user callbacks on the thread the request asks
 * for. Each method reads the RRThread from call.request(). BACKGROUND invokes the callback
 * directly on the current thread, while any other value, including MAIN, posts it to the main
 * looper through the shared handler. Exceptions thrown by callbacks are caught and logged, so they
 * never reach the network worker or crash the main thread. A null callback is silently ignored.
 */
package com.sytevo.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.sytevo.sdk.http.util.HttpLogUtils;

/**
 * @ClassName: CallbackHelper
 */
public class CallbackHelper {

    /**
     * Bound to the main looper when the class loads, so posted runnables always run on the UI
     * thread, whichever thread first touches this class.
     */
    public static Handler sHandler = new Handler(Looper.getMainLooper());

    public static void onFailure(final Call call, final Throwable e,
                                 final Callback callback) {
        if (callback == null) {
            return;
        }
        // call and its request must be non-null here; only the callback is null-checked.
        RRThread callBackThread = call.request().getCallBackThread();
        if (RRThread.BACKGROUND == callBackThread) {
            try {
                callback.onFailure(call, e);
            } catch (Throwable t) {
                HttpLogUtils.e("callback onFailure failed", t);
            }
            return;
        }
        sHandler.post(() -> {
            try {
                callback.onFailure(call, e);
            } catch (Throwable t) {
                HttpLogUtils.e("callback onFailure failed", t);
            }
        });
    }

    public static void onResponse(final Call call, final Response response, final Callback callback) {
        if (callback == null) {
            return;
        }
        RRThread callBackThread = call.request().getCallBackThread();
        if (RRThread.BACKGROUND == callBackThread) {
            try {
                callback.onResponse(call, response);
            } catch (Throwable t) {
                HttpLogUtils.e("callback onResponse failed", t);
            }

            return;
        }
        sHandler.post(() -> {
            try {
                callback.onResponse(call, response);
            } catch (Throwable t) {
                HttpLogUtils.e("callback onResponse failed", t);
            }
        });
    }

    public static void onProgress(final Call call, final int progress, final long currentLength,
                                  final long totalLength, final boolean done, final DownloadCallback callback) {
        if (callback == null) {
            return;
        }

        RRThread callBackThread = call.request().getCallBackThread();
        if (RRThread.BACKGROUND == callBackThread) {
            try {
                callback.onProgress(progress, currentLength, totalLength, done);
            } catch (Throwable t) {
                HttpLogUtils.e("callback onProgress failed", t);
            }
            return;
        }

        sHandler.post(() -> {
            try {
                callback.onProgress(progress, currentLength, totalLength, done);
            } catch (Throwable t) {
                HttpLogUtils.e("callback onProgress failed", t);
            }
        });
    }
}
