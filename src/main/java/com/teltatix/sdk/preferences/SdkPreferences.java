package com.teltatix.sdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltatix.sdk.SdkConstants;

/**
 * Whether reporting is enabled, counts of the report requests' outcomes, and the response and
 * message logs that ResponseLogger keeps.
 */
public class SdkPreferences {

    private static final String NAME = "teltatix_sdk";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_SUCCEEDED = "requests_succeeded";
    private static final String KEY_FAILED = "requests_failed";
    private static final String KEY_STATUS_600 = "requests_status_600";
    private static final String RESPONSE_LOG = "teltatix_response_log";
    private static final String MESSAGE_LOG = "teltatix_message_log";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean isEnabled(Context context) {
        return preferences(context).getBoolean(KEY_ENABLED, SdkConstants.ENABLED_BY_DEFAULT);
    }

    public static void setEnabled(Context context, boolean enabled) {
        preferences(context).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public static void onRequestSucceeded(Context context) {
        increment(context, KEY_SUCCEEDED);
    }

    public static void onRequestFailed(Context context) {
        increment(context, KEY_FAILED);
    }

    public static void onStatusCode600(Context context) {
        increment(context, KEY_STATUS_600);
    }

    private static synchronized void increment(Context context, String key) {
        SharedPreferences preferences = preferences(context);
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply();
    }

    public static void saveResponseLog(Context context, String key, String response) {
        context.getSharedPreferences(RESPONSE_LOG, Context.MODE_PRIVATE).edit().putString(key, response).apply();
    }

    public static void saveMessageLog(Context context, String key, String message) {
        context.getSharedPreferences(MESSAGE_LOG, Context.MODE_PRIVATE).edit().putString(key, message).apply();
    }
}
