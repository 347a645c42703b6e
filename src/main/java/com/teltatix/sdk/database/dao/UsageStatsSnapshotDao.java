/*
 * Redirects insert, deleteAll and getAll to the usage_stats_snapshot table by passing its name to
 * the insertInto and queryTable helpers it inherits. Any other behaviour comes unchanged from its
 * parent.
 */
package com.teltatix.sdk.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.teltatix.sdk.model.MetricRecord;

import java.util.List;

public class UsageStatsSnapshotDao extends UsageStatsDao {

    public UsageStatsSnapshotDao(SQLiteDatabase sqLiteDatabase) {
        super(sqLiteDatabase);
    }

    @Override
    public boolean insert(MetricRecord record) {
        return insertInto(UsageStatsSnapshotContract.TABLE_NAME, record);
    }

    public void deleteAll() {
        database.delete(UsageStatsSnapshotContract.TABLE_NAME, null, null);
    }

    @Override
    public List<MetricRecord> getAll() {
        return queryTable(UsageStatsSnapshotContract.TABLE_NAME);
    }

}
