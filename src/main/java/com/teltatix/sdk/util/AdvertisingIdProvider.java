package com.teltatix.sdk.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdvertisingIdProvider {

    /**
     * Blocks while Play services answers, so it must not run on the main thread. Gives "" when
     * the ID cannot be had.
     */
    public static String getAdvertisingId(Context context) {
        try {
            String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            return (id != null) ? id : "";
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return "";
        }
    }
}
