package com.teltatix.sdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Anonymous reporting, and the time of the last report the host accepted.
 */
public class ReportPreferences {

    private static final String NAME = "teltatix_report";
    private static final String KEY_ANONYMOUS = "anonymous";
    private static final String KEY_REPORT_TIMESTAMP = "report_timestamp";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean isAnonymousEnabled(Context context) {
        return preferences(context).getBoolean(KEY_ANONYMOUS, false);
    }

    public static void setAnonymousEnabled(Context context, boolean enabled) {
        preferences(context).edit().putBoolean(KEY_ANONYMOUS, enabled).apply();
    }

    public static long getReportTimestamp(Context context) {
        return preferences(context).getLong(KEY_REPORT_TIMESTAMP, 0);
    }

    public static void setReportTimestamp(Context context, long timestamp) {
        preferences(context).edit().putLong(KEY_REPORT_TIMESTAMP, timestamp).apply();
    }
}
