/*
 * Carries the outcome of one request: a status or error code, an optional error, an optional body
 * buffer and, for downloads, the path of the saved file. Instances come from Builder, whose copy
 * constructor lets a response be rebuilt with some fields changed.
 */
package com.sytevo.sdk.http;

import java.io.ByteArrayOutputStream;

/**
 * 一个Response对应着多种属性
 */
public class Response {

    private final Throwable mError;
    private final int mResponseCode;
    private final ByteArrayOutputStream mBaos;
    // 如果是下载保存到文件的话，就有对应的路径
    private String mFileSavePath;


    public String getFileSavePath() {
        return mFileSavePath;
    }


    public Throwable getError() {
        return mError;
    }


    public int getResponseCode() {
        return mResponseCode;
    }


    private Response(Builder builder) {
        mBaos = builder.baos;
        mResponseCode = builder.responseCode;
        mError = builder.error;
        mFileSavePath = builder.fileSavePath;
    }


    public String string() {
        // The bytes are decoded with the platform default charset. The result is null when no
        // buffer was set, as in download responses.
        return mBaos == null ? null : mBaos.toString();
    }


    public byte[] bytes() {
        // toByteArray returns a new copy on every call.
        return mBaos == null ? null : mBaos.toByteArray();
    }


    public static class Builder {

         private ByteArrayOutputStream baos;
         private Throwable error;
         private int responseCode;
         private String fileSavePath;

        public Builder(Response response) {
            // The copy shares the same buffer object instead of copying its bytes.
            baos = response.mBaos;
            responseCode = response.mResponseCode;
            error = response.mError;
            fileSavePath = response.mFileSavePath;
        }


        public Builder() {
            // The code starts at ERROR_DEFAULT, so a response built without responseCode reads as
            // a failure.
            responseCode = HttpClient.ERROR_DEFAULT;
        }


        public Builder responseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }


        public Builder baos(ByteArrayOutputStream baos) {
            this.baos = baos;
            return this;
        }


        public Builder error(Throwable error) {
            this.error = error;
            return this;
        }


        public Builder fileSavePath(String fileSavePath) {
            this.fileSavePath = fileSavePath;
            return this;
        }


        public Response build() {
            return new Response(this);
        }
    }

}
