/*
 * Holds an empty-string constant and the log tag the privacy launcher and Unity helpers write
 * under.
 */
package com.sytevo.unity3d.define;

public class PackageDefine {
    public static final String EMPTY = "";
    public static final String LOG_TAG = "SelfSDK";  // 日志TAG
}
