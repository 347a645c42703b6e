package com.teltatix.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.teltatix.sdk.database.DatabaseHelper;
import com.teltatix.sdk.database.DatabaseManager;
import com.teltatix.sdk.preferences.ConnectionPreferences;
import com.teltatix.sdk.preferences.DataTransferPreferences;
import com.teltatix.sdk.preferences.MetaDataException;
import com.teltatix.sdk.preferences.MetaDataStore;
import com.teltatix.sdk.preferences.ReportPreferences;
import com.teltatix.sdk.preferences.SdkPreferences;
import com.teltatix.sdk.scheduling.AlarmScheduler;
import com.teltatix.sdk.util.AdvertisingIdProvider;
import com.teltatix.sdk.util.Logger;
import com.teltatix.sdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Static entry point of the TeltaTix SDK.
 */
public class TeltaTix {

    /**
     * SystemEventsReceiver reads this. When true, the power-connected send threshold drops from
     * the half-day interval to ten minutes.
     */
    public static boolean DEBUG_MODE = false;
    public static boolean SHOW_JSON = false;

    /**
     * A non-null value marks the SDK as started. Only start() sets it, and ensureStarted() checks
     * it.
     */
    static Context appContext;

    // meta
    private static MetaDataStore metaStore;


    /**
     * Initialize TeltaTix Mobile Analytics for this application. You need to
     * make this call before invoking any other TeltaTix SDK API methods.
     *
     * @param context The context of your activity
     * @param apiHost Host the reports are sent to
     * @param apiKey Api Key provided by TeltaTix
     */
    public static synchronized void start(Context context, String apiHost, String apiKey) {
        // Below API 10 every entry point does nothing. Getters return false or an empty map
        // instead of throwing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) { return; }

        if (context == null) throw new InitializationException("Context must not be null");
        if (apiKey == null || apiKey.isEmpty()) throw new InitializationException("API Key must not be null or empty");
        if (apiHost == null || apiHost.isEmpty()) throw new InitializationException("Host must not be null or empty");

        apiHost = StringUtils.removeTrailingSlash(apiHost);

        // The application context is kept, not the caller's, so this static field never holds on
        // to an activity.
        appContext = context.getApplicationContext();

        // init database
        DatabaseHelper databaseHelper = new DatabaseHelper(appContext);
        // The database must be initialised before scheduling. Receivers fired later call
        // DatabaseManager.getInstance() to check for pending actions.
        DatabaseManager.initialize(databaseHelper);

        // init meta store
        metaStore = new MetaDataStore(appContext);

        // start() has no guard against repeat calls. Calling it again overwrites key and host,
        // builds a new meta store and reschedules the alarm.
        ConnectionPreferences.setApiKey(appContext, apiKey);
        ConnectionPreferences.setHost(appContext, apiHost);

        scheduleReporting();

        Log.i("TeltaTix", "SDK initialized successfully!");
        Logger.logInfo(context, "SDK initialized successfully!");
    }

    private static void scheduleReporting() {
        AlarmScheduler scheduler = new AlarmScheduler(appContext);
        // The alarm interval is ten minutes below Lollipop and one hour otherwise. Boot-time
        // rescheduling uses the same value.
        scheduler.scheduleNext(SdkConstants.reportInterval);
    }


    public static synchronized void putMeta(String key, String value) throws MetaDataException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) { return; }

        // On API 10 and above this throws InitializationException until start() has run.
        ensureStarted();
        metaStore.putMetaData(key, value);
    }

    public static synchronized void clearAllMeta() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) { return; }

        ensureStarted();
        metaStore.clearMetaData();
    }

    public static synchronized Map<String, ?> getAllMeta() {
        // A fresh empty map, so callers on old devices never get null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) { return new HashMap<String, Object>(); }

        ensureStarted();
        return metaStore.getAllMetaData();
    }


    public static synchronized boolean isAnonymousReportingEnabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) { return false; }

        ensureStarted();
        return ReportPreferences.isAnonymousEnabled(appContext);
    }

    public static synchronized void setAnonymousReportingEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) { return; }

        ensureStarted();
        ReportPreferences.setAnonymousEnabled(appContext, enabled);
    }


    public static synchronized boolean isReportingEnabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) { return false; }

        ensureStarted();
        return SdkPreferences.isEnabled(appContext);
    }

    public static synchronized void setReportingEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) { return; }

        ensureStarted();
        SdkPreferences.setEnabled(appContext, enabled);
    }


    public static synchronized boolean isTransferCollectingEnabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) { return false; }

        ensureStarted();
        return DataTransferPreferences.isCollectingDataTransfer(appContext);
    }

    public static synchronized void setTransferCollectingEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) { return; }

        ensureStarted();
        DataTransferPreferences.setCollectingDataTransfer(appContext, enabled);
    }

    /**
     * On API 10+ the callback runs on a new background thread, so the advertising ID lookup stays
     * off the caller's thread. Below API 10 it runs at once on the caller's thread with "". A null
     * callback is ignored.
     */
    public static synchronized void getUserAdId(final UserIdCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            ensureStarted();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(AdvertisingIdProvider.getAdvertisingId(appContext));
                    }
                }
            });
            thread.start();
        } else {
            if (callback != null) {
                callback.onResult("");
            }
        }
    }

    /**
     * Verifies if AndroidManifest was set up properly
     * @throws android.content.pm.PackageManager.NameNotFoundException
     */
    public static synchronized void verify() throws PackageManager.NameNotFoundException {
        // Results are only logged under KoalaSDK/Integration; one report is also sent on a
        // background thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            ensureStarted();
            IntegrationChecker checker = new IntegrationChecker(appContext);
            checker.verifyIntegration();
        } else {
            Log.e("TeltaTix", "Android versions lower than 2.3.3 are not supported");
            Logger.logError(appContext,"Android versions lower than 2.3.3 are not supported");
        }
    }

    /**
     * Opens application's usage statistics settings screen
     */
    public static void openUsageStatisticsSettings() {
        // The usage access settings screen exists from API 21. Below that this call does nothing,
        // and the start check is skipped too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ensureStarted();
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }

    private static void ensureStarted() {
        if (appContext == null) throw new InitializationException();
    }
}
