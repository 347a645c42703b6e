package com.teltatix.sdk.scheduling;

import android.content.Context;
import android.content.Intent;

import com.teltatix.sdk.SdkConstants;
import com.teltatix.sdk.data.DataCollectingService;
import com.teltatix.sdk.preferences.SdkPreferences;
import com.teltatix.sdk.util.Logger;
import com.teltatix.sdk.util.WakefulBroadcastReceiver;

/**
 * Fired by the reporting alarm: sets the next alarm and starts data collection.
 */
public class ScheduledTaskReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logObject(this, "onReceive");
        new AlarmScheduler(context).scheduleNext(SdkConstants.reportInterval);

        if (SdkPreferences.isEnabled(context)) {
            startWakefulService(context, new Intent(context, DataCollectingService.class));
        }
    }
}
