package com.teltatix.sdk.data;

import android.app.IntentService;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.TrafficStats;

import com.teltatix.sdk.database.DatabaseAction;
import com.teltatix.sdk.database.DatabaseManager;
import com.teltatix.sdk.database.dao.ActionDao;
import com.teltatix.sdk.database.dao.ApplicationDao;
import com.teltatix.sdk.database.dao.TransferDao;
import com.teltatix.sdk.database.dao.TransferSnapshotDao;
import com.teltatix.sdk.database.dao.UsageStatsDao;
import com.teltatix.sdk.database.dao.UsageStatsSnapshotDao;
import com.teltatix.sdk.model.AppEventType;
import com.teltatix.sdk.model.AppState;
import com.teltatix.sdk.model.EventRecord;
import com.teltatix.sdk.model.MetricRecord;
import com.teltatix.sdk.model.TransferRecord;
import com.teltatix.sdk.preferences.DataTransferPreferences;
import com.teltatix.sdk.preferences.SdkPreferences;
import com.teltatix.sdk.util.WakefulBroadcastReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Started by ScheduledTaskReceiver: stores the installed applications and their install, update
 * and uninstall actions, and the growth of their usage and data transfer since the last run.
 */
public class DataCollectingService extends IntentService {

    public DataCollectingService() {
        super("DataCollectingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (SdkPreferences.isEnabled(this)) {
                final long now = System.currentTimeMillis();
                final List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
                final List<MetricRecord> usage = queryUsage(now);
                final List<TransferRecord> transfer = DataTransferPreferences.isCollectingDataTransfer(this)
                        ? queryTransfer(packages, now) : null;

                DatabaseManager.getInstance().withDatabase(new DatabaseAction() {
                    @Override
                    public void perform(SQLiteDatabase database) {
                        storeApplications(database, packages, now);
                        storeUsage(database, usage);
                        if (transfer != null) {
                            storeTransfer(database, transfer);
                        }
                    }
                });
            }
        } finally {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    private void storeApplications(SQLiteDatabase database, List<PackageInfo> packages, long now) {
        ApplicationDao applicationDao = new ApplicationDao(database);
        Map<String, EventRecord> stored = new HashMap<>();
        for (EventRecord record : applicationDao.getAll()) {
            stored.put(record.getName(), record);
        }

        List<EventRecord> current = new ArrayList<>();
        List<AppState> actions = new ArrayList<>();
        for (PackageInfo info : packages) {
            boolean systemApp = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            EventRecord previous = stored.remove(info.packageName);
            if (previous == null) {
                actions.add(action(info.packageName, info.versionCode, systemApp, now, AppEventType.INSTALL));
            } else if (previous.getVersionCode() != info.versionCode) {
                actions.add(action(info.packageName, info.versionCode, systemApp, now, AppEventType.UPDATE));
            }

            EventRecord record = new EventRecord();
            record.setName(info.packageName);
            record.setSourceDir(info.applicationInfo.sourceDir);
            record.setVersionCode(info.versionCode);
            record.setCollectingTime(now);
            record.setInstallationTime(info.firstInstallTime);
            current.add(record);
        }
        for (EventRecord gone : stored.values()) {
            actions.add(action(gone.getName(), gone.getVersionCode(), false, now, AppEventType.UNINSTALL));
        }

        new ActionDao(database).insertAll(actions);
        applicationDao.deleteAll();
        applicationDao.insertAll(current);
    }

    private static AppState action(String packageName, int versionCode, boolean systemApp, long time, AppEventType type) {
        AppState action = new AppState();
        action.setName(packageName);
        action.setVersionCode(versionCode);
        action.setSystemApp(systemApp);
        action.setTimestamp(time);
        action.setStatus(type);
        return action;
    }

    /**
     * Today's totals per package; they start again from zero with each new day.
     */
    private List<MetricRecord> queryUsage(long now) {
        UsageStatsManager manager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startOfDay = calendar.getTimeInMillis();

        Map<String, Integer> launches = new HashMap<>();
        UsageEvents events = manager.queryEvents(startOfDay, now);
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.getNextEvent(event)) {
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                Integer count = launches.get(event.getPackageName());
                launches.put(event.getPackageName(), (count == null) ? 1 : count + 1);
            }
        }

        List<MetricRecord> totals = new ArrayList<>();
        for (UsageStats stats : manager.queryAndAggregateUsageStats(startOfDay, now).values()) {
            Integer count = launches.get(stats.getPackageName());
            MetricRecord record = new MetricRecord();
            record.setName(stats.getPackageName());
            record.setTimeInForeground(stats.getTotalTimeInForeground());
            record.setLastUsageTimestamp(stats.getLastTimeUsed());
            record.setUsageCount((count == null) ? 0 : count);
            record.setMeasuredAt(now);
            totals.add(record);
        }
        return totals;
    }

    private void storeUsage(SQLiteDatabase database, List<MetricRecord> totals) {
        UsageStatsSnapshotDao snapshotDao = new UsageStatsSnapshotDao(database);
        Map<String, MetricRecord> snapshot = new HashMap<>();
        for (MetricRecord record : snapshotDao.getAll()) {
            snapshot.put(record.getName(), record);
        }

        List<MetricRecord> rows = new ArrayList<>();
        for (MetricRecord total : totals) {
            MetricRecord before = snapshot.get(total.getName());
            MetricRecord row = new MetricRecord();
            row.setName(total.getName());
            row.setTimeInForeground(growth(total.getTimeInForeground(), (before == null) ? 0 : before.getTimeInForeground()));
            row.setUsageCount((int) growth(total.getUsageCount(), (before == null) ? 0 : before.getUsageCount()));
            row.setLastUsageTimestamp(total.getLastUsageTimestamp());
            row.setMeasuredAt(total.getMeasuredAt());
            if (row.getTimeInForeground() > 0 || row.getUsageCount() > 0) {
                rows.add(row);
            }
        }

        new UsageStatsDao(database).insertAll(rows);
        snapshotDao.deleteAll();
        snapshotDao.insertAll(totals);
    }

    private List<TransferRecord> queryTransfer(List<PackageInfo> packages, long now) {
        List<TransferRecord> totals = new ArrayList<>();
        for (PackageInfo info : packages) {
            long txBytes = TrafficStats.getUidTxBytes(info.applicationInfo.uid);
            long rxBytes = TrafficStats.getUidRxBytes(info.applicationInfo.uid);
            if (txBytes == TrafficStats.UNSUPPORTED || rxBytes == TrafficStats.UNSUPPORTED) {
                continue;
            }
            TransferRecord record = new TransferRecord();
            record.setName(info.packageName);
            record.setTxBytes(txBytes);
            record.setRxBytes(rxBytes);
            record.setTimestamp(now);
            totals.add(record);
        }
        return totals;
    }

    private void storeTransfer(SQLiteDatabase database, List<TransferRecord> totals) {
        TransferSnapshotDao snapshotDao = new TransferSnapshotDao(database);
        Map<String, TransferRecord> snapshot = new HashMap<>();
        for (TransferRecord record : snapshotDao.getAll()) {
            snapshot.put(record.getName(), record);
        }

        List<TransferRecord> rows = new ArrayList<>();
        for (TransferRecord total : totals) {
            TransferRecord before = snapshot.get(total.getName());
            TransferRecord row = new TransferRecord();
            row.setName(total.getName());
            row.setTxBytes(growth(total.getTxBytes(), (before == null) ? 0 : before.getTxBytes()));
            row.setRxBytes(growth(total.getRxBytes(), (before == null) ? 0 : before.getRxBytes()));
            row.setTimestamp(total.getTimestamp());
            if (row.getTxBytes() > 0 || row.getRxBytes() > 0) {
                rows.add(row);
            }
        }

        new TransferDao(database).insertAll(rows);
        snapshotDao.deleteAll();
        snapshotDao.insertAll(totals);
    }

    /**
     * A total below its snapshot was reset (a new day, a reboot), so it counts from zero.
     */
    private static long growth(long total, long snapshot) {
        return (total >= snapshot) ? total - snapshot : total;
    }
}
