package com.teltatix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.teltatix.sdk.database.DatabaseManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;

/**
 * Starts the SDK as an app does, in each test's fresh application; the SDK's singletons keep
 * their values between Robolectric tests, so they are cleared first.
 */
final class SdkTestSupport {

    static final String API_KEY = "test-key";

    static Application startSdk(String host) throws Exception {
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        TeltaTix.appContext = null;

        Application application = RuntimeEnvironment.getApplication();
        TeltaTix.start(application, host, API_KEY);
        return application;
    }

    static ShadowAlarmManager.ScheduledAlarm nextAlarm(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    /** Android's part: delivers the broadcast and hands back the intent of the service it started. */
    static Intent deliver(Application application, Intent broadcast) {
        application.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(application).getNextStartedService();
    }

    static SQLiteDatabase database(Context context) {
        return SQLiteDatabase.openDatabase(context.getDatabasePath("koala.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }
}
