/*
 * Drains an InputStream into a UTF-8 string, a byte array or a ByteArrayOutputStream. None of the
 * three close the input stream, so the caller keeps ownership of it.
 */
package com.sytevo.sdk.util;

import com.sytevo.sdk.http.util.HttpLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {
    /**
     * 将流转换为string，读取失败返回null
     */
    public static String getStringFromIS(InputStream is) {
        byte[] buffer;
        try {
            // Allocates a 1 MiB buffer on every call. A null stream or a read or decode error
            // makes the method return null.
            buffer = new byte[1024 * 1024];
            int bufferRead;
            ByteArrayOutputStream readBuffer = new ByteArrayOutputStream();
            while ((bufferRead = is.read(buffer)) != -1) {
                readBuffer.write(buffer, 0, bufferRead);
            }
            return readBuffer.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 把输入流InputStream转成ByteArray
     */
    public static byte[] getBytesFromIS(InputStream is) {
        byte[] buffer;
        byte[] resultByteArray;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            buffer = new byte[1024 * 1024];
            int bufferRead;
            byteArrayOutputStream = new ByteArrayOutputStream();
            while ((bufferRead = is.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, bufferRead);
            }
            // Returns null on any failure. Only the output stream is closed here.
            resultByteArray = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            resultByteArray = null;
        } finally {
            ObjectUtils.closeQuietly(byteArrayOutputStream);
        }
        return resultByteArray;
    }

    /**
     * 流转成字节数组字节流
     *
     * @param is 数据流
     * @return 字节数组字节流
     */
    public static ByteArrayOutputStream getBaosFromIS(InputStream is) throws IOException {
        // A null stream is logged and gives null, but read errors propagate as IOException.
        if (is == null) {
            HttpLogUtils.e("getBaosFromIS failed,  InputStream is null");
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int len;
        byte[] buff = new byte[10240];
        while ((len = is.read(buff)) != -1) {
            baos.write(buff, 0, len);
        }
        return baos;
    }
}
