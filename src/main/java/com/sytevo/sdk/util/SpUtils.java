/*
 * Stores strings, booleans and ints under string keys in one private preferences file through
 * static methods. The file handle sits in a single static field that init fills and every other
 * method reads.
 */
package com.sytevo.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static wrapper over the "sytevo_sdk" preferences file. Until init runs, every put and delete
 * does nothing and every get returns the caller's default, so calls made before init are silently
 * lost.
 */
public class SpUtils {

    /**
     * All methods share this field. Calling init again just reassigns it to the app's file of that
     * name.
     */
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getSharedPreferences("sytevo_sdk", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        if (sPreferences == null) {
            return;
        }
        // apply commits to memory at once and writes to disk in the background, so a getString
        // right after sees the new value.
        sPreferences.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        if (sPreferences == null) {
            return defaultValue;
        }
        return sPreferences.getString(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        if (sPreferences == null) {
            return;
        }
        sPreferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        if (sPreferences == null) {
            return defaultValue;
        }
        return sPreferences.getBoolean(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        if (sPreferences == null) {
            return;
        }
        sPreferences.edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        if (sPreferences == null) {
            return defaultValue;
        }
        return sPreferences.getInt(key, defaultValue);
    }

    public static void delete(String key) {
        if (sPreferences == null) {
            return;
        }
        // Removing a key that was never stored changes nothing, and later gets return the caller's
        // default.
        sPreferences.edit().remove(key).apply();
    }
}
