package com.teltatix.sdk.util;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's log, written to android.util.Log.
 */
public class Logger {

    private static final String TAG = "TeltaTix";

    public static void logInfo(Context context, String message) {
        Log.i(TAG, message);
    }

    public static void logWarning(Context context, String message) {
        Log.w(TAG, message);
    }

    public static void logDebug(Context context, String message) {
        Log.d(TAG, message);
    }

    public static void logError(Context context, String message) {
        Log.e(TAG, message);
    }

    public static void logObject(Object object, String message) {
        logClass(object.getClass(), message);
    }

    public static void logClass(Class<?> type, String message) {
        Log.d(TAG + "/" + type.getSimpleName(), message);
    }
}
