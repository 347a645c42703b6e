package com.teltatix.sdk;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.teltatix.sdk.database.DatabaseAction;
import com.teltatix.sdk.database.DatabaseManager;
import com.teltatix.sdk.database.Holder;
import com.teltatix.sdk.database.dao.ActionDao;
import com.teltatix.sdk.preferences.ConnectionPreferences;
import com.teltatix.sdk.preferences.ReportPreferences;
import com.teltatix.sdk.reporting.SendingService;
import com.teltatix.sdk.scheduling.AlarmScheduler;
import com.teltatix.sdk.util.DatabaseCleaner;
import com.teltatix.sdk.util.Logger;
import com.teltatix.sdk.util.NetworkUtils;
import com.teltatix.sdk.util.WakefulBroadcastReceiver;

/**
 * Receiver that reschedules reporting after the reboot and starts sending
 * reports when power gets connected
 */
public class SystemEventsReceiver extends WakefulBroadcastReceiver {

    public static final String TAG = "SystemEventsReceiver";

    /**
     * Only two actions are handled: boot completed reschedules the alarm; power connected trims
     * the database and may send. Other actions are ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logObject(this, "onReceive");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
            Logger.logWarning(context, TAG + " - Android version is lower than 10");
            return;
        }

        if (intent != null) {
            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                Logger.logObject(this, "boot completed");
                Logger.logDebug(context, TAG + " - ACTION_BOOT_COMPLETED");
                // Alarms are cleared by a reboot, so reporting must be scheduled again here.
                new AlarmScheduler(context).scheduleNext(SdkConstants.reportInterval);
            } else if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
                // The trim runs on every power connect, even when offline or when sending is
                // skipped.
                DatabaseCleaner.trimDatabaseIfLarge(context);
                if (!NetworkUtils.isOnline(context)) {
                    Logger.logWarning(context, TAG + " - CONNECTIVITY_CHANGE - is offline");
                    Logger.logObject(this, "can't start SendingService - is offline");
                } else if (!shouldStartSendingService(context)) {
                    Logger.logWarning(context, TAG + " - report should not be send");
                    Logger.logObject(this, "can't start SendingService - report should not be send");
                } else {
                    Logger.logDebug(context, TAG + " - CONNECTIVITY_CHANGE - is online");
                    Logger.logObject(this, "Is Online -> Start SendingService");
                    startSendingService(context);
                }
            }
        } else {
            Logger.logWarning(context, TAG + " - Intent is null");
        }
    }

    private void startSendingService(Context context) {
        Intent intent = new Intent(context, SendingService.class);
        intent.setAction("com.teltatix.sdk.SENDING_SERVICE_ACTION");
        // The extra names this receiver as the component that launched the service.
        intent.putExtra(SdkConstants.COMPONENT_NAME_EXTRA, SystemEventsReceiver.class.getSimpleName());
        startWakefulService(context, intent);
    }

    /**
     * True when a report is due. If no report was ever sent and the action table is empty, it is
     * false. Otherwise it is true once the interval has passed since the stored report timestamp.
     */
    public boolean shouldStartSendingService(Context context) {
        Logger.logClass(context.getClass(), "shouldStartSendingService ?");

        // Before the first report, an empty table means there is nothing worth sending.
        if (!ConnectionPreferences.isFirstReportSent(context) && isDatabaseEmpty()) {
            Logger.logClass(context.getClass(), "first report and database is empty");
            return false;
        }

        // With a 12 h interval and a last report 13 h ago: 46,800,000 ≥ 43,200,000, so true. A
        // timestamp in the future gives a negative duration, so false.
        long duration = System.currentTimeMillis() - ReportPreferences.getReportTimestamp(context);

        Logger.logClass(context.getClass(), "shouldStartSendingService - diff: " + duration + " -> interval: " + getReportInterval() +
            " last: "+ ReportPreferences.getReportTimestamp(context));

        if (duration >= getReportInterval()) {

            Logger.logClass(context.getClass(), "shouldStartSendingService - YES :) -> last report we sent at least 12h ago");
            return true;
        } else {
            Logger.logClass(context.getClass(), "shouldStartSendingService - no :( -> we sent one report in last 12h");
            return false;
        }
    }

    private long getReportInterval() {
        // This threshold is separate from the alarm interval in SdkConstants.reportInterval.
        return (TeltaTix.DEBUG_MODE) ? SdkConstants.TEN_MINUTE_INTERVAL.getIntervalMillis() : SdkConstants.HALF_DAY_INTERVAL.getIntervalMillis();
    }

    private boolean isDatabaseEmpty() {
        // A holder is used because the anonymous action can only capture final locals. It starts
        // at true, so if the action never runs the database counts as empty.
        final Holder<Boolean> result = new Holder<>(true);
        DatabaseManager.getInstance().withDatabase(new DatabaseAction() {
            @Override
            public void perform(SQLiteDatabase database) {
                result.value = new ActionDao(database).isEmpty();
            }
        });

        return result.value;
    }
}
