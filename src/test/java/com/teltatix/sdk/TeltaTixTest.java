/*
 * Robolectric tests of the TeltaTix entry point. Each test first calls SdkTestSupport.startSdk, or
 * clears TeltaTix.appContext, and then checks what start and the public calls leave behind:
 * preferences, the open database, the AlarmManager alarm, the started activity or callback
 * results. Persistence is tested with a second start in the same test, because startSdk resets
 * only the database singleton and appContext, not the application's preferences.
 */
package com.teltatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.teltatix.sdk.database.DatabaseManager;
import com.teltatix.sdk.preferences.ConnectionPreferences;
import com.teltatix.sdk.preferences.MetaDataException;
import com.teltatix.sdk.scheduling.ScheduledTaskReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TeltaTixTest {

    @Test
    public void startStoresConnectionOpensDatabaseAndSchedulesReporting() throws Exception {
        Application application = SdkTestSupport.startSdk("https://reports.example.test/");

        // The host is passed with a trailing slash, and the test expects it to be stored without
        // one.
        assertEquals("https://reports.example.test", ConnectionPreferences.getHost(application));
        assertEquals(SdkTestSupport.API_KEY, ConnectionPreferences.getApiKey(application));
        DatabaseManager.getInstance().withDatabase(database -> assertTrue(database.isOpen()));

        ShadowAlarmManager.ScheduledAlarm alarm = SdkTestSupport.nextAlarm(application);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ScheduledTaskReceiver.class.getName(), fired.getComponent().getClassName());
        // The first reporting alarm is expected one HOURLY_INTERVAL after start; the one-minute
        // tolerance covers the time between start and this line.
        long expected = System.currentTimeMillis() + SdkConstants.HOURLY_INTERVAL.getIntervalMillis();
        assertTrue(Math.abs(expected - alarm.triggerAtTime) < 60 * 1000);
    }

    @Test
    public void badArgumentsAndCallsBeforeStartThrow() throws Exception {
        // This is cleared directly rather than through startSdk, so no start has happened for the
        // three calls below.
        TeltaTix.appContext = null;
        assertThrows(InitializationException.class, TeltaTix::isReportingEnabled);
        assertThrows(InitializationException.class, () -> TeltaTix.putMeta("k", "v"));
        assertThrows(InitializationException.class, TeltaTix::verify);

        Application application = SdkTestSupport.startSdk("http://host");
        // Each bad start comes after a good one, so these checks also show that an already started
        // SDK still rejects a null application, an empty API key and an empty host.
        assertThrows(InitializationException.class, () -> TeltaTix.start(null, "http://host", "key"));
        assertThrows(InitializationException.class, () -> TeltaTix.start(application, "http://host", ""));
        assertThrows(InitializationException.class, () -> TeltaTix.start(application, "", "key"));
    }

    @Test
    public void metaDataIsStoredListedAndCleared() throws Exception {
        SdkTestSupport.startSdk("http://host");
        TeltaTix.putMeta("plan", "gold");
        assertEquals("gold", TeltaTix.getAllMeta().get("plan"));

        // An empty key is rejected with MetaDataException, not the InitializationException used
        // for calls made before start.
        assertThrows(MetaDataException.class, () -> TeltaTix.putMeta("", "x"));

        TeltaTix.clearAllMeta();
        assertTrue(TeltaTix.getAllMeta().isEmpty());
    }

    @Test
    public void settingsPersistAcrossStarts() throws Exception {
        SdkTestSupport.startSdk("http://host");
        // Reporting is expected to be on after a first start on a fresh application.
        assertTrue(TeltaTix.isReportingEnabled());
        TeltaTix.setReportingEnabled(false);
        TeltaTix.setAnonymousReportingEnabled(true);
        TeltaTix.setTransferCollectingEnabled(true);

        // Same application and preferences as above, so the three flags set before this start must
        // survive it.
        SdkTestSupport.startSdk("http://host");
        assertFalse(TeltaTix.isReportingEnabled());
        assertTrue(TeltaTix.isAnonymousReportingEnabled());
        assertTrue(TeltaTix.isTransferCollectingEnabled());
    }

    @Test
    public void advertisingIdArrivesOnBackgroundThread() throws Exception {
        SdkTestSupport.startSdk("http://host");
        // Capacity 2 matches the two calls; add throws IllegalStateException if a third result
        // arrives.
        BlockingQueue<String> ids = new ArrayBlockingQueue<>(2);
        BlockingQueue<Thread> threads = new ArrayBlockingQueue<>(2);
        UserIdCallback callback = id -> {
            ids.add(id);
            threads.add(Thread.currentThread());
        };

        TeltaTix.getUserAdId(callback);
        TeltaTix.getUserAdId(callback);

        String first = ids.poll(10, TimeUnit.SECONDS);
        assertNotNull(first);
        assertFalse(first.isEmpty());
        // Both calls must give the same ID; with the AdvertisingIdClient under stubs this holds
        // because the first ID is kept in preferences.
        assertEquals(first, ids.poll(10, TimeUnit.SECONDS));
        assertNotEquals(Looper.getMainLooper().getThread(), threads.poll());
    }

    @Test
    public void usageAccessSettingsAreOpened() throws Exception {
        Application application = SdkTestSupport.startSdk("http://host");
        TeltaTix.openUsageStatisticsSettings();

        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, started.getAction());
        // The flag is needed because the activity is started from the application context rather
        // than from an activity, as getNextStartedActivity on the application shows.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
