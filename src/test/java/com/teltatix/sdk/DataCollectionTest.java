package com.teltatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.os.Looper;

import com.teltatix.sdk.data.DataCollectingService;
import com.teltatix.sdk.database.DatabaseManager;
import com.teltatix.sdk.database.dao.ActionDao;
import com.teltatix.sdk.database.dao.ApplicationDao;
import com.teltatix.sdk.database.dao.TransferDao;
import com.teltatix.sdk.database.dao.UsageStatsDao;
import com.teltatix.sdk.model.AppEventType;
import com.teltatix.sdk.model.AppState;
import com.teltatix.sdk.model.EventRecord;
import com.teltatix.sdk.model.MetricRecord;
import com.teltatix.sdk.model.TransferRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DataCollectionTest.DeviceTrafficStats.class)
public class DataCollectionTest {

    /** The device's per-uid byte counters, which Robolectric's own TrafficStats does not have. */
    @Implements(TrafficStats.class)
    public static class DeviceTrafficStats {
        static final Map<Integer, long[]> counters = new HashMap<>();

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return counters.containsKey(uid) ? counters.get(uid)[0] : TrafficStats.UNSUPPORTED;
        }

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return counters.containsKey(uid) ? counters.get(uid)[1] : TrafficStats.UNSUPPORTED;
        }
    }

    /** Fires the reporting alarm as Android does and runs the collecting service it starts. */
    private static void fireAlarm(Application application) throws Exception {
        SdkTestSupport.nextAlarm(application).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the next alarm is set", shadowOf(application.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
        Intent service = shadowOf(application).getNextStartedService();
        assertEquals(DataCollectingService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(DataCollectingService.class, service).create().handleIntent();
    }

    private static List<AppState> actions(AppEventType type) {
        return SdkTestSupport.rows(database -> new ActionDao(database).querySinceOfType(type, 0));
    }

    @Test
    public void alarmCollectsApplicationsAndTheirInstallsAndRemovals() throws Exception {
        Application application = SdkTestSupport.startSdk("http://host");
        fireAlarm(application);
        List<EventRecord> applications = SdkTestSupport.rows(database -> new ApplicationDao(database).getAll());
        assertTrue(applications.stream().anyMatch(app -> app.getName().equals(application.getPackageName())));
        assertEquals(applications.size(), actions(AppEventType.INSTALL).size());

        PackageInfo added = new PackageInfo();
        added.packageName = "com.example.added";
        added.versionCode = 3;
        added.applicationInfo = new ApplicationInfo();
        added.applicationInfo.packageName = added.packageName;
        shadowOf(application.getPackageManager()).installPackage(added);
        fireAlarm(application);
        AppState install = actions(AppEventType.INSTALL).get(applications.size());
        assertEquals("com.example.added", install.getName());
        assertEquals(3, install.getVersionCode());

        added.versionCode = 4;
        shadowOf(application.getPackageManager()).installPackage(added);
        fireAlarm(application);
        assertEquals(4, actions(AppEventType.UPDATE).get(0).getVersionCode());

        shadowOf(application.getPackageManager()).removePackage("com.example.added");
        fireAlarm(application);
        assertEquals("com.example.added", actions(AppEventType.UNINSTALL).get(0).getName());
        assertEquals(applications.size(), SdkTestSupport.rows(database -> new ApplicationDao(database).getAll()).size());
    }

    @Test
    public void usageStoresOnlyTheGrowthOfTheDevicesTotals() throws Exception {
        Application application = SdkTestSupport.startSdk("http://host");
        ShadowUsageStatsManager usage = shadowOf(application.getSystemService(UsageStatsManager.class));
        long now = System.currentTimeMillis();
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.used").setFirstTimeStamp(now).setLastTimeStamp(now)
                .setTotalTimeInForeground(60000).setLastTimeUsed(now).build());
        usage.addEvent("com.example.used", now, UsageEvents.Event.MOVE_TO_FOREGROUND);
        fireAlarm(application);

        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.used").setFirstTimeStamp(now + 1).setLastTimeStamp(now + 1)
                .setTotalTimeInForeground(15000).setLastTimeUsed(now + 1).build());
        usage.addEvent("com.example.used", now + 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        usage.addEvent("com.example.used", now + 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        fireAlarm(application);

        List<MetricRecord> rows = SdkTestSupport.rows(database -> new UsageStatsDao(database).getAll());
        assertEquals(2, rows.size());
        assertEquals(Arrays.asList(60000L, 1, now), Arrays.asList(rows.get(0).getTimeInForeground(), rows.get(0).getUsageCount(), rows.get(0).getLastUsageTimestamp()));
        assertEquals(Arrays.asList(15000L, 2, now + 1), Arrays.asList(rows.get(1).getTimeInForeground(), rows.get(1).getUsageCount(), rows.get(1).getLastUsageTimestamp()));
    }

    @Test
    public void transferIsCollectedOnlyWhileEnabledAsGrowthAndFromZeroAfterReboot() throws Exception {
        Application application = SdkTestSupport.startSdk("http://host");
        int uid = application.getApplicationInfo().uid;
        DeviceTrafficStats.counters.put(uid, new long[] {1000, 5000});
        fireAlarm(application);
        assertTrue(SdkTestSupport.rows(database -> new TransferDao(database).getAll()).isEmpty());

        TeltaTix.setTransferCollectingEnabled(true);
        fireAlarm(application);
        DeviceTrafficStats.counters.put(uid, new long[] {1500, 5000});
        fireAlarm(application);
        DeviceTrafficStats.counters.put(uid, new long[] {200, 300});
        fireAlarm(application);

        List<TransferRecord> rows = SdkTestSupport.rows(database -> new TransferDao(database).getAll());
        assertEquals(3, rows.size());
        assertEquals(Arrays.asList(1000L, 5000L), Arrays.asList(rows.get(0).getTxBytes(), rows.get(0).getRxBytes()));
        assertEquals(Arrays.asList(500L, 0L), Arrays.asList(rows.get(1).getTxBytes(), rows.get(1).getRxBytes()));
        assertEquals(Arrays.asList(200L, 300L), Arrays.asList(rows.get(2).getTxBytes(), rows.get(2).getRxBytes()));
    }

    @Test
    public void disabledReportingReschedulesButCollectsNothing() throws Exception {
        Application application = SdkTestSupport.startSdk("http://host");
        TeltaTix.setReportingEnabled(false);
        SdkTestSupport.nextAlarm(application).operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(shadowOf(application.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
        assertNull(shadowOf(application).getNextStartedService());
    }

    @Test
    public void powerConnectedTrimsOldRowsOnlyPastTheSizeLimit() throws Exception {
        Application application = SdkTestSupport.startSdk("http://host");
        long old = System.currentTimeMillis() - (SdkConstants.RETENTION_DAYS + 1) * 24 * SdkConstants.HOUR_MILLIS;
        insertAction("com.example.old", old);
        insertAction("com.example.recent", System.currentTimeMillis());
        SdkTestSupport.deliver(application, new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals(2, SdkTestSupport.rows(database -> new ActionDao(database).getAll()).size());

        char[] filler = new char[1024 * 1024];
        Arrays.fill(filler, 'x');
        for (int i = 0; i < 7; i++) {
            insertAction(new String(filler) + i, old);
        }
        SdkTestSupport.deliver(application, new Intent(Intent.ACTION_POWER_CONNECTED));
        List<AppState> left = SdkTestSupport.rows(database -> new ActionDao(database).getAll());
        assertEquals(1, left.size());
        assertEquals("com.example.recent", left.get(0).getName());
    }

    private static void insertAction(String packageName, long time) {
        AppState action = new AppState();
        action.setName(packageName);
        action.setTimestamp(time);
        action.setStatus(AppEventType.INSTALL);
        DatabaseManager.getInstance().withDatabase(database -> new ActionDao(database).insert(action));
    }
}
