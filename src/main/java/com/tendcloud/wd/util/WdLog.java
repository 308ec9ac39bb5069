package com.tendcloud.wd.util;

import android.util.Log;

/**
 * The SDK's Logcat lines, all under one tag. debug is the app's debug flag, handed on to the
 * channel SDKs.
 */
public class WdLog {
    private static final String TAG = "WdSDK";
    /**
     * loge does not read this flag. Every line is written whatever its value.
     */
    public static boolean debug;

    public static void loge(String msg) {
        Log.e(TAG, msg);
    }

    public static void loge(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
