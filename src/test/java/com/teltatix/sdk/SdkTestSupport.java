/*
 * Test helpers for the SDK's Robolectric tests. startSdk resets DatabaseManager's instance and
 * TeltaTix.appContext, then starts the SDK on the current test's application. The other helpers
 * read back what the SDK did: the next alarm it scheduled, the service a broadcast started, or
 * rows queried through the SDK's own DatabaseManager.
 */
package com.teltatix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.teltatix.sdk.database.DatabaseManager;
import com.teltatix.sdk.database.Holder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Function;

/**
 * Starts the SDK as an app does, in each test's fresh application; the SDK's singletons keep
 * their values between Robolectric tests, so they are cleared first.
 */
final class SdkTestSupport {

    static final String API_KEY = "test-key";

    static Application startSdk(String host) throws Exception {
        // This ties the helper to the private field name instance; renaming that field in
        // DatabaseManager makes getDeclaredField throw NoSuchFieldException, and every test that
        // starts the SDK then fails here.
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
        // sendBroadcast only queues delivery on the main looper, so idling it runs the receiver
        // before the started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(application).getNextStartedService();
    }

    /** Reads the SDK's database through its own DatabaseManager. */
    static <T> List<T> rows(Function<SQLiteDatabase, List<T>> query) {
        // Holder carries the result out of the lambda, which cannot assign a local variable; value
        // stays null if withDatabase never runs the callback.
        Holder<List<T>> result = new Holder<>();
        DatabaseManager.getInstance().withDatabase(database -> result.value = query.apply(database));
        return result.value;
    }
}
