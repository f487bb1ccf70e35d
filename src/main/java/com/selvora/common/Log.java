/*
 * A thin wrapper over android.util.Log. The one-argument d and i use the YJSDK tag, the
 * two-argument forms use the caller's tag, and w always uses YJSDK.
 */
package com.selvora.common;

/**
 * SDK log, under one tag unless a tag is given.
 */
public class Log {

    private static final String TAG = "YJSDK";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, msg);
    }
}
