package com.teltatix.sdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The host and API key that start() was given, and whether the first report has been sent.
 */
public class ConnectionPreferences {

    private static final String NAME = "teltatix_connection";
    private static final String KEY_API_KEY = "api_key";
    private static final String KEY_HOST = "host";
    private static final String KEY_FIRST_REPORT_SENT = "first_report_sent";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getApiKey(Context context) {
        return preferences(context).getString(KEY_API_KEY, null);
    }

    public static void setApiKey(Context context, String apiKey) {
        preferences(context).edit().putString(KEY_API_KEY, apiKey).apply();
    }

    public static String getHost(Context context) {
        return preferences(context).getString(KEY_HOST, null);
    }

    public static void setHost(Context context, String host) {
        preferences(context).edit().putString(KEY_HOST, host).apply();
    }

    public static boolean isFirstReportSent(Context context) {
        return preferences(context).getBoolean(KEY_FIRST_REPORT_SENT, false);
    }

    public static void setFirstReportSent(Context context, boolean sent) {
        preferences(context).edit().putBoolean(KEY_FIRST_REPORT_SENT, sent).apply();
    }
}
