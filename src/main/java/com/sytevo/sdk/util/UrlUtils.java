/*
 * Checks and splits "host:port" strings into a UrlEntity. parseAddress does no checks of its own
 * and throws on input without a colon or with a non-numeric port.
 */
package com.sytevo.sdk.util;

import android.text.TextUtils;

import com.sytevo.sdk.http.entity.UrlEntity;
import com.sytevo.sdk.http.util.HttpLogUtils;

public class UrlUtils {

    /**
     * 判断地址是否是合法的通信地址
     */
    public static boolean isValidProxyAddress(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String[] split = url.split(":");
        if (split.length != 2) {
            HttpLogUtils.e(url + " is not a valid url address");
            return false;
        }
        try {
            // Only parseability is tested, so "h:-1" is accepted.
            Integer.parseInt(split[1]);
        } catch (Exception e) {
            HttpLogUtils.e(url + " doesn't have a valid port");
            return false;
        }
        return true;
    }

    /**
     * 解析地址
     */
    public static UrlEntity parseAddress(String url) {
        String[] splits = url.split(":");
        return new UrlEntity(splits[0], Integer.parseInt(splits[1]));
    }
}
