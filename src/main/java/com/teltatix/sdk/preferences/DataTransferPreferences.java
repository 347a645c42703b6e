package com.teltatix.sdk.preferences;

import android.content.Context;

public class DataTransferPreferences {

    private static final String NAME = "teltatix_data_transfer";
    private static final String KEY_COLLECTING = "collecting";

    public static boolean isCollectingDataTransfer(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(KEY_COLLECTING, false);
    }

    public static void setCollectingDataTransfer(Context context, boolean collecting) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_COLLECTING, collecting).apply();
    }
}
