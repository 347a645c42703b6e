/*
 * Snapshot copy of the usage_stats schema, built from UsageStatsContract's column names so rows in
 * both tables share one layout and defaults.
 */
package com.teltatix.sdk.database.dao;

public interface UsageStatsSnapshotContract {

    String TABLE_NAME = "usage_stats_snapshot";

    String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "(" +
            UsageStatsContract.COLUMN_PACKAGE_NAME + " TEXT NOT NULL, " +
            UsageStatsContract.COLUMN_TIME_IN_FOREGROUND + " INTEGER DEFAULT 0, " +
            UsageStatsContract.COLUMN_USAGE_COUNT + " INTEGER DEFAULT 0, " +
            UsageStatsContract.COLUMN_LAST_USAGE_TIMESTAMP + " INTEGER DEFAULT 0, " +
            UsageStatsContract.COLUMN_MEASURED_AT + " INTEGER NOT NULL" +
            ");";
}
