package com.sytevo.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.sytevo.sdk";
    public static final String BUILD_TYPE = "release";
    // 核心库版本
    public static final String CORE_VERSION = "1.0.14";
}
