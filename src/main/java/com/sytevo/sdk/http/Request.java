/*
 * Holds one HTTP request's settings, built through the nested Builder; the url and json body stay
 * changeable after building. build rejects an empty method. execute and enqueue, on either class,
 * create a fresh call from HttpClient.getDefault(), and that call enforces the run-once rule.
 */
package com.sytevo.sdk.http;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个请求对应着多种属性
 */
public class Request {

    private final Map<String, String> mHeaders;
    private final Map<String, Object> mParams;
    private final RRThread mCallBackThread;

    private final int mReadTimeOut;
    private final int mConnectTimeOut;
    private final String mMethod;
    private final String mFileSavePath;
    private final String mUploadFileName;
    private final String mUploadFilePath;
    private final boolean mTrustAllHttpsCertificates;

    /**
     * These fields are not final, so setUrl and setJson can change the target and body after
     * build.
     */
    private String mUrl;
    private String mJson;


    public String getJson() {
        return mJson;
    }


    public void setJson(String json) {
        mJson = json;
    }


    public String getFileSavePath() {
        return mFileSavePath;
    }


    public String getUrl() {
        return mUrl;
    }


    public void setUrl(String url) {
        mUrl = url;
    }


    public String getMethod() {
        return mMethod;
    }


    /**
     * This returns the live map, so callers can add headers directly to the request.
     */
    public Map<String, String> getHeaders() {
        return mHeaders;
    }


    public Map<String, Object> getParams() {
        return mParams;
    }


    public boolean isTrustAllHttpsCertificates() {
        return mTrustAllHttpsCertificates;
    }


    public int getReadTimeOut() {
        return mReadTimeOut;
    }


    public int getConnectTimeOut() {
        return mConnectTimeOut;
    }


    public RRThread getCallBackThread() {
        return mCallBackThread;
    }


    private Request(Builder builder) {
        mUrl = builder.url;
        mMethod = builder.method;

        mReadTimeOut = builder.readTimeOut;
        mConnectTimeOut = builder.connectTimeOut;

        // The request keeps the builder's own map objects without copying them. Headers or params
        // added through the builder after build therefore also appear in the built request.
        mHeaders = builder.headers;
        mParams = builder.params;

        mFileSavePath = builder.fileSavePath;

        mJson = builder.json;
        mCallBackThread = builder.callbackThread;
        mUploadFilePath = builder.uploadFilePath;
        mUploadFileName = builder.uploadFileName;
        mTrustAllHttpsCertificates = builder.isTrustAllHttpsCertificates;
    }


    public String getUploadFilePath() {
        return mUploadFilePath;
    }


    public String getUploadFileName() {
        return mUploadFileName;
    }


    /**
     * Each call makes a new Call, so the same Request can be executed again; the once-only guard
     * applies per Call, not per Request.
     */
    public Response execute() throws Exception {
        return HttpClient.getDefault().newCall(this).execute();
    }


    public void enqueue(Callback responseCallback) {
        Call call = HttpClient.getDefault().newCall(this);
        // A DownloadCallback takes the download path, which writes to the file save path. Any
        // other callback gets the normal enqueue path.
        if (responseCallback instanceof DownloadCallback) {
            call.download((DownloadCallback) responseCallback);
        } else {
            call.enqueue(responseCallback);
        }
    }


    public static class Builder {

        // 这样不用每次初始化都要做null判断
        private final Map<String, String> headers = new HashMap<>();
        private final Map<String, Object> params = new HashMap<>();

        /**
         * Callbacks run on the background thread unless callbackThread changes it.
         */
        private RRThread callbackThread = RRThread.BACKGROUND;

        private String method;
        private String fileSavePath;
        private String url;
        private String json;
        // 读取超时
        private int readTimeOut;
        // 连接超时
        private int connectTimeOut;
        // 是否单独设置https证书校验（仍按系统信任校验）
        private boolean isTrustAllHttpsCertificates;

        private String uploadFilePath;
        private String uploadFileName;


        public Builder() {
        }


        /**
         * Scalars and references are copied, and every header and param goes into this builder's
         * own maps, so either builder's maps can change without affecting the other. A null
         * argument leaves a default builder.
         */
        public Builder(Builder builder) {
            if (builder == null) {
                return;
            }
            readTimeOut = builder.readTimeOut;
            connectTimeOut = builder.connectTimeOut;

            headers.putAll(builder.headers);

            params.putAll(builder.params);

            method = builder.method;
            url = builder.url;
            fileSavePath = builder.fileSavePath;
            callbackThread = builder.callbackThread;

            json = builder.json;

            uploadFilePath = builder.uploadFilePath;
            uploadFileName = builder.uploadFileName;
        }


        public int getReadTimeOut() {
            return readTimeOut;
        }


        public int getConnectTimeOut() {
            return connectTimeOut;
        }


        public Map<String, String> getHeaders() {
            return headers;
        }


        public Map<String, Object> getParams() {
            return params;
        }


        public String getMethod() {
            return method;
        }


        public String getUrl() {
            return url;
        }


        public String getJson() {
            return json;
        }


        public String getFileSavePath() {
            return fileSavePath;
        }


        public RRThread getCallbackThread() {
            return callbackThread;
        }


        public Builder url(String url) {
            this.url = url;
            return this;
        }


        /**
         * Validation runs before the Request exists. Only the method is checked, so a null url
         * passes.
         */
        public Request build() {
            checkParamsValid();
            return new Request(this);
        }


        private void checkParamsValid() {
            // TextUtils.isEmpty treats null and "" alike, so an unset method fails with a
            // RuntimeException.
            if (TextUtils.isEmpty(method)) {
                throw new RuntimeException("request method cannot be empty");
            }
        }


        /** 仍按系统信任的证书和域名校验https */
        public Builder trustAllHttpsCertificates(boolean isTrustAllHttpsCert) {
            isTrustAllHttpsCertificates = isTrustAllHttpsCert;
            return this;
        }


        public Builder method(String method) {
            this.method = method;
            return this;
        }


        public Builder readTimeOut(int readTimeOut) {
            this.readTimeOut = readTimeOut;
            return this;
        }


        public Builder connectTimeOut(int connectTimeOut) {
            this.connectTimeOut = connectTimeOut;
            return this;
        }


        public Builder addHeader(String header, String value) {
            headers.put(header, value);
            return this;
        }


        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }


        public Builder headers(Map<String, String> headers) {
            // putAll merges into the existing map: matching keys are overwritten and the others
            // are kept. A null argument throws NullPointerException.
            this.headers.putAll(headers);
            return this;
        }


        public Builder params(Map<String, Object> params) {
            this.params.putAll(params);
            return this;
        }


        public Builder json(String json) {
            this.json = json;
            return this;
        }


        public Builder fileSavePath(String fileSavePath) {
            this.fileSavePath = fileSavePath;
            return this;
        }


        /**
         * 设置回调时所在的线程
         */
        public Builder callbackThread(RRThread callbackThread) {
            this.callbackThread = callbackThread;
            return this;
        }


        public Builder uploadFilePath(String uploadFilePath) {
            this.uploadFilePath = uploadFilePath;
            return this;
        }


        public Builder uploadFileName(String uploadFileName) {
            this.uploadFileName = uploadFileName;
            return this;
        }


        /**
         * build can throw here before any call is created, on top of the call's own exceptions.
         */
        public Response execute() throws Exception {
            Request req = build();
            return HttpClient.getDefault().newCall(req).execute();
        }


        /**
         * The builder builds first and then delegates, so the choice between download and enqueue
         * is made in Request.enqueue.
         */
        public void enqueue(Callback responseCallback) {
            Request req = build();
            req.enqueue(responseCallback);
        }

    }
}
