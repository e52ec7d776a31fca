/*
 * Runs one HTTP request exactly once. It runs either synchronously on the calling thread or as a
 * task handed to the client's dispatcher, and a download variant streams the body into a file. The
 * two AtomicBoolean flags are shared by the call and its inner tasks: mExecuted lets only one of
 * execute, enqueue or download start, and mCanceled lets a task's cancel stop it before any
 * network work. Every started path ends in dispatcher().finished, whether the request succeeds,
 * fails, is cancelled or is rejected by the executor.
 */
package com.sytevo.sdk.http;

import com.sytevo.sdk.http.util.HttpLogUtils;
import com.sytevo.sdk.util.IOUtils;
import com.sytevo.sdk.util.ObjectUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 真实的调用类
 */
public class RealCall implements Call {

    private final HttpClient mHttpClient;
    private final Request mRequest;

    /** 请求只能被执行一次 */
    private final AtomicBoolean mExecuted = new AtomicBoolean(false);
    /** 请求是否被取消掉 */
    private final AtomicBoolean mCanceled = new AtomicBoolean(false);


    public RealCall(Request request, HttpClient client) {
        mRequest = request;
        mHttpClient = client;
    }


    @Override
    public Request request() {
        return mRequest;
    }


    /**
     * 真实执行HTTP请求
     */
    @Override
    public Response execute() throws Exception {
        // compareAndSet lets only the first of execute, enqueue or download through, even across
        // threads. Later calls log and return null instead of throwing, so callers must handle a
        // null Response.
        if (!mExecuted.compareAndSet(false, true)) {
            HttpLogUtils.d("Already Executed");
            return null;
        }

        // The guard only compares the thread's name with "main". It throws before the dispatcher
        // is touched, so no matching finished call is needed.
        String currentThreadName = Thread.currentThread().getName();
        if ("main".equals(currentThreadName)) {
            throw new Exception("can't execute http request in main thread");
        }

        // executed registers the call before the blocking getResponse. The finally block
        // unregisters it even when getResponse throws, so the dispatcher's bookkeeping stays
        // balanced.
        try {
            mHttpClient.dispatcher().executed(this);
            return mHttpClient.getResponse(this);
        } finally {
            mHttpClient.dispatcher().finished(this);
        }
    }


    @Override
    public void download(DownloadCallback callback) {
        // This is the same once-only guard as in execute: a second call is ignored and its
        // callback never fires.
        if (!mExecuted.compareAndSet(false, true)) {
            HttpLogUtils.d("Already Executed");
            return;
        }
        // The dispatcher receives a DownloadAsyncCall, whose run writes the body to the request's
        // file save path instead of calling getResponse.
        mHttpClient.dispatcher()
                   .enqueue(new DownloadAsyncCall(callback));
    }


    @Override
    public void enqueue(Callback callback) {
        if (!mExecuted.compareAndSet(false, true)) {
            HttpLogUtils.d("Already Executed");
            return;
        }
        // The callback goes to the dispatcher wrapped in an AsyncCall, which later reports back
        // through CallbackHelper.
        mHttpClient.dispatcher()
                .enqueue(new AsyncCall(callback));
    }


    /**
     * 可在线程池里执行的请求
     */
    public class AsyncCall implements Runnable {

        private final Callback mResponseCallback;
        /**
         * This stays null until executor submission succeeds, and cancel treats null as nothing to
         * interrupt.
         */
        private Future<?> mFuture;


        public AsyncCall(Callback responseCallback) {
            mResponseCallback = responseCallback;
        }


        /**
         * If submit throws, run will never execute. This method then reports the failure to the
         * callback itself and tells the dispatcher the task is finished; on success that duty
         * passes to run's finally block.
         */
        public void executeOn(ExecutorService executorService) {
            boolean submitted = false;
            try {
                mFuture = executorService.submit(this);
                submitted = true;
            } catch (Exception e) {
                CallbackHelper.onFailure(RealCall.this, new IOException("executor rejected"),
                        mResponseCallback);
            } finally {
                // 提交成功后由run()结束时通知dispatcher
                if (!submitted) {
                    mHttpClient.dispatcher().finished(this);
                }
            }
        }


        @Override
        public void run() {
            try {
                // A cancel that lands before the task starts makes it return without any callback,
                // and the finally block still calls finished.
                if (mCanceled.get()) {
                    return;
                }
                Response response = mHttpClient.getResponse(RealCall.this);
                CallbackHelper.onResponse(RealCall.this, response, mResponseCallback);
            } catch (Throwable e) {
                CallbackHelper.onFailure(RealCall.this, e, mResponseCallback);
            } finally {
                mHttpClient.dispatcher().finished(this);
            }
        }


        public void cancel() {
            // The flag belongs to the enclosing RealCall, so cancelling marks the whole call, and
            // only the first cancel proceeds.
            if (!mCanceled.compareAndSet(false, true)) {
                HttpLogUtils.d("this request call has already canceled");
                return;
            }
            // Before submission the flag alone stops run at its first check, and a done or
            // cancelled future has nothing left to stop. Otherwise cancel(true) interrupts the
            // worker thread.
            if (mFuture == null) {
                return;
            }
            if (mFuture.isDone()) {
                return;
            }
            if (mFuture.isCancelled()) {
                return;
            }
            mFuture.cancel(true);
        }
    }


    public class DownloadAsyncCall extends AsyncCall {

        /**
         * This field keeps the callback typed as DownloadCallback so that onProgress can be
         * reached; it hides the base field, which holds the same object.
         */
        private final DownloadCallback mResponseCallback;


        public DownloadAsyncCall(DownloadCallback responseCallback) {
            super(responseCallback);
            mResponseCallback = responseCallback;
        }


        @Override
        public void run() {
            // Unlike AsyncCall.run, this path opens the connection itself with makeConnection and
            // builds the Response locally, so the timing and printInfo in the finally block cover
            // the whole download.
            long startTime = System.currentTimeMillis();

            Response.Builder newBuilder = new Response.Builder();
            Response response = null;

            FileOutputStream fos = null;
            HttpURLConnection conn = null;
            InputStream inputStream = null;

            try {
                // An early return still runs the finally block, so printInfo gets a null response
                // and the dispatcher is still told the task finished.
                if (mCanceled.get()) {
                    return;
                }
                conn = mHttpClient.makeConnection(request());
                int responseCode = conn.getResponseCode();
                newBuilder.responseCode(responseCode);
                // Any status other than 200 is treated as an error. The error stream's text
                // becomes the Response error and is delivered through onResponse, not onFailure.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    inputStream = conn.getErrorStream();
                    String errorString = IOUtils.getStringFromIS(inputStream);
                    newBuilder.error(new Throwable(errorString)); // 错误的信息
                    response = newBuilder.build();
                } else {
                    // getContentLength returns -1 when the length is unknown. total is then not
                    // positive, and progress stays 0 during the loop.
                    int total = conn.getContentLength();
                    inputStream = conn.getInputStream();
                    fos = new FileOutputStream(mRequest.getFileSavePath());
                    byte[] buffer = new byte[1024 * 1024];
                    int len = 0;
                    int currentLength = 0;
                    int progress = 0;
                    int lastProgress = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        currentLength += len;
                        // Progress is a whole percent: with total 2000 and 500 bytes read it is
                        // (500*100.0)/2000 = 25. A callback fires only when the percent rises, so
                        // one large read may skip several percents.
                        progress = total > 0 ? (int) ((currentLength * 100.0) / total) : 0;
                        fos.write(buffer, 0, len);
                        fos.flush();
                        if (progress > lastProgress) {
                            // isFinished is true only when the bytes read exactly equal the
                            // advertised length.
                            boolean isFinished = currentLength == total;
                            CallbackHelper.onProgress(RealCall.this, progress, currentLength,
                                    total, isFinished, mResponseCallback);
                            lastProgress = progress;
                        }
                    }
                    // With an unknown length the loop sent no progress, so one final 100 percent
                    // callback reports the byte count as both current and total.
                    if (total <= 0) {
                        CallbackHelper.onProgress(RealCall.this, 100, currentLength, currentLength, true, mResponseCallback);
                    }
                    newBuilder.fileSavePath(mRequest.getFileSavePath());
                    response = newBuilder.build();
                }
                CallbackHelper.onResponse(RealCall.this, response, mResponseCallback);
            } catch (SocketTimeoutException e) {
                newBuilder.responseCode(HttpClient.ERROR_TIMEOUT);
                response = newBuilder.error(new Throwable(e)).build();
                CallbackHelper.onFailure(RealCall.this, e, mResponseCallback);
            } catch (Exception e) {
                newBuilder.responseCode(HttpClient.ERROR_DEFAULT);
                response = newBuilder.error(new Throwable(e)).build();
                CallbackHelper.onFailure(RealCall.this, e, mResponseCallback);
            } finally {
                // This is the elapsed time in seconds; for example, 1500 ms becomes 1.5.
                double spend = (System.currentTimeMillis() - startTime) / 1000.0;
                mHttpClient.printInfo(mRequest, response, spend);

                // finished is called first, and the file, stream and connection are then released
                // whatever the outcome.
                mHttpClient.dispatcher().finished(this);
                ObjectUtils.closeQuietly(fos);
                ObjectUtils.closeQuietly(inputStream);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
