/*
 * Provides a null-tolerant close for cleanup paths, where a failing close must not hide an earlier
 * result or error.
 */
package com.sytevo.sdk.util;

import java.io.Closeable;

public class ObjectUtils {

    /**
     * Closes the stream, ignoring null and any error on close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
