package com.teltatix.sdk.util;

import android.util.Log;

public class ExceptionLogger {

    public static void logException(Exception exception) {
        Log.e("TeltaTix", "Exception caught", exception);
    }
}
