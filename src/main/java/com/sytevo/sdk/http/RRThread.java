/*
 * Chooses where CallbackHelper runs callbacks: posted to the main thread, or run directly on the
 * delivering thread.
 */
package com.sytevo.sdk.http;

/**
 * @ClassName: RRThread
 */
public enum RRThread {
    /**
     * 在主线程中进行接口回调
     */
    MAIN("main"),
    /**
     * 在发起回调的当前线程中直接进行接口回调
     */
    BACKGROUND("background");

    private final String mName;

    RRThread(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

}
