package com.teltatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.teltatix.sdk.database.DatabaseHelper;
import com.teltatix.sdk.database.dao.ActionDao;
import com.teltatix.sdk.database.dao.ApplicationDao;
import com.teltatix.sdk.database.dao.TransferDao;
import com.teltatix.sdk.database.dao.UsageStatsDao;
import com.teltatix.sdk.model.AppEventType;
import com.teltatix.sdk.model.AppState;
import com.teltatix.sdk.model.EventRecord;
import com.teltatix.sdk.model.MetricRecord;
import com.teltatix.sdk.model.TransferRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DaoRulesTest {

    private SQLiteDatabase database;

    @Before
    public void createSchema() {
        database = SQLiteDatabase.create(null);
        new DatabaseHelper(RuntimeEnvironment.getApplication()).onCreate(database);
    }

    @Test
    public void timeBoundsIncludeTheTimestampInQueriesAndKeepItInDeletes() {
        ActionDao actions = new ActionDao(database);
        AppState action = new AppState();
        action.setName("com.example.a");
        action.setTimestamp(1000);
        action.setStatus(AppEventType.UPDATE);
        actions.insert(action);
        assertEquals(1, actions.querySinceOfType(AppEventType.UPDATE, 1000).size());
        assertEquals(0, actions.querySinceOfType(AppEventType.INSTALL, 1000).size());
        assertEquals(0, actions.deleteOlderThan(1000));
        assertEquals(1, actions.deleteOlderThan(1001));

        UsageStatsDao usage = new UsageStatsDao(database);
        MetricRecord metric = new MetricRecord();
        metric.setName("com.example.a");
        metric.setMeasuredAt(1000);
        usage.insert(metric);
        assertEquals(1, usage.querySince(1000).size());
        assertEquals(0, usage.querySince(1001).size());
        assertEquals(0, usage.deleteOlderThan(1000));

        TransferDao transfer = new TransferDao(database);
        TransferRecord record = new TransferRecord();
        record.setName("com.example.a");
        record.setTimestamp(1000);
        transfer.insert(record);
        assertEquals(1, transfer.querySince(1000).size());
        assertEquals(0, transfer.deleteOlderThan(1000));
        assertEquals(1, transfer.deleteOlderThan(1001));
    }

    @Test
    public void applicationsRejectARepeatedPackageAndKeepTheStoredRow() {
        ApplicationDao applications = new ApplicationDao(database);
        assertTrue(applications.insert(application("com.example.a", 1)));
        assertFalse(applications.insert(application("com.example.a", 2)));
        applications.insertAll(Arrays.asList(application("com.example.a", 3), application("com.example.b", 1)));

        assertEquals(2, applications.getAll().size());
        assertEquals(1, applications.getAll().get(0).getVersionCode());
    }

    @Test
    public void columnPairingsReadBack() {
        EventRecord application = application("com.example.a", 7);
        new ApplicationDao(database).insert(application);
        EventRecord storedApplication = new ApplicationDao(database).getAll().get(0);
        assertEquals(Arrays.asList("/data/app/com.example.a", 7, 11L, 22L),
                Arrays.asList(storedApplication.getSourceDir(), storedApplication.getVersionCode(), storedApplication.getCollectingTime(), storedApplication.getInstallationTime()));

        AppState action = new AppState();
        action.setName("com.example.a");
        action.setVersionCode(7);
        action.setSystemApp(true);
        action.setTimestamp(33);
        action.setStatus(AppEventType.UNINSTALL);
        new ActionDao(database).insert(action);
        AppState storedAction = new ActionDao(database).getAll().get(0);
        assertEquals(Arrays.asList(7, true, 33L, AppEventType.UNINSTALL),
                Arrays.asList(storedAction.getVersionCode(), storedAction.isSystemApp(), storedAction.getTimestamp(), storedAction.getStatus()));

        MetricRecord metric = new MetricRecord();
        metric.setName("com.example.a");
        metric.setTimeInForeground(44);
        metric.setLastUsageTimestamp(55);
        metric.setMeasuredAt(66);
        metric.setUsageCount(8);
        new UsageStatsDao(database).insert(metric);
        MetricRecord storedMetric = new UsageStatsDao(database).getAll().get(0);
        assertEquals(Arrays.asList(44L, 55L, 66L, 8),
                Arrays.asList(storedMetric.getTimeInForeground(), storedMetric.getLastUsageTimestamp(), storedMetric.getMeasuredAt(), storedMetric.getUsageCount()));

        TransferRecord transfer = new TransferRecord();
        transfer.setName("com.example.a");
        transfer.setTxBytes(77);
        transfer.setRxBytes(88);
        transfer.setTimestamp(99);
        new TransferDao(database).insert(transfer);
        TransferRecord storedTransfer = new TransferDao(database).getAll().get(0);
        assertEquals(Arrays.asList(77L, 88L, 99L),
                Arrays.asList(storedTransfer.getTxBytes(), storedTransfer.getRxBytes(), storedTransfer.getTimestamp()));
    }

    private static EventRecord application(String packageName, int versionCode) {
        EventRecord record = new EventRecord();
        record.setName(packageName);
        record.setSourceDir("/data/app/" + packageName);
        record.setVersionCode(versionCode);
        record.setCollectingTime(11);
        record.setInstallationTime(22);
        return record;
    }
}
