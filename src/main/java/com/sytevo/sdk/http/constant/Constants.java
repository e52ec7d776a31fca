/*
 * Collects shared string constants: HTTP header names, the UTF-8 charset name and a thread name;
 * the class holds no state or logic.
 */
package com.sytevo.sdk.http.constant;

public class Constants {
    public static final String CACHE_CONTROL = "Cache-Control";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String CONNECTION = "Connection";
    public static final String KEEP_ALIVE = "Keep-Alive";
    public static final String CHARSET = "Charset";
    public static final String UTF_8 = "UTF-8";
    public static final String CONTENT_DISPOSITION = "Content-Disposition";
    public static final String THREAD_NAME = "main";
}
