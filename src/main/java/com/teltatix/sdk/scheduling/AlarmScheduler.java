package com.teltatix.sdk.scheduling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps one alarm that broadcasts to ScheduledTaskReceiver; scheduling again replaces it.
 */
public class AlarmScheduler {

    private final Context context;

    public AlarmScheduler(Context context) {
        this.context = context;
    }

    public void scheduleNext(Interval interval) {
        Intent intent = new Intent(context, ScheduledTaskReceiver.class);
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval.getIntervalMillis(), operation);
    }
}
