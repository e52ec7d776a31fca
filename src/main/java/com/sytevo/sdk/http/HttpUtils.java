/*
 * Factory shortcuts that return a Request.Builder preset with a method, main-thread callback
 * delivery and, where the body format matters, a Content-Type header. HttpClient.postRequest later
 * uses that header to choose form, JSON or multipart encoding.
 */
package com.sytevo.sdk.http;

/**
 * @ClassName: HttpUtils
 */
public class HttpUtils {
    public static Request.Builder get() {
        return new Request.Builder()
                .callbackThread(RRThread.MAIN)
                .method("GET");
    }

    public static Request.Builder post() {
        return new Request.Builder()
                .addHeader("Content-Type", HttpClient.CONTENT_TYPE_FORM)
                .callbackThread(RRThread.MAIN)
                .method("POST");
    }

    public static Request.Builder postJson() {
        return new Request.Builder()
                .callbackThread(RRThread.MAIN)
                .addHeader("Content-Type", HttpClient.CONTENT_TYPE_JSON)
                .method("POST");
    }

    public static Request.Builder download(){
        return new Request.Builder()
                .callbackThread(RRThread.MAIN)
                .addHeader("Content-Type", HttpClient.CONTENT_TYPE_STREAM)
                .method("GET");
    }
    public static Request.Builder method(String method) {
        return new Request.Builder()
                .callbackThread(RRThread.MAIN)
                .method(method);
    }

    /**
     * Sets no callback thread, so the Request.Builder default applies; the bare multipart
     * Content-Type is replaced with one carrying a boundary when the body is written.
     */
    public static Request.Builder upload() {
        return new Request.Builder()
                .addHeader("Content-Type", HttpClient.CONTENT_TYPE_FORM_DATA)
                .method("POST");
    }
}
