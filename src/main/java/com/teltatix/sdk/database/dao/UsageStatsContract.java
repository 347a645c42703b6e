/*
 * Schema for usage_stats, which holds per-package usage count, foreground time and last-usage
 * time, all defaulting to 0, plus a required measured_at. With no key, each measurement adds a new
 * row.
 */
package com.teltatix.sdk.database.dao;

public interface UsageStatsContract {

    String TABLE_NAME = "usage_stats";

    String COLUMN_PACKAGE_NAME = "package_name";
    String COLUMN_USAGE_COUNT = "usage_count";
    String COLUMN_TIME_IN_FOREGROUND = "time_in_foreground";
    String COLUMN_LAST_USAGE_TIMESTAMP = "last_usage_timestamp";
    String COLUMN_MEASURED_AT = "measured_at";

    String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "(" +
            COLUMN_PACKAGE_NAME + " TEXT NOT NULL, " +
            COLUMN_TIME_IN_FOREGROUND + " INTEGER DEFAULT 0, " +
            COLUMN_USAGE_COUNT + " INTEGER DEFAULT 0, " +
            COLUMN_LAST_USAGE_TIMESTAMP + " INTEGER DEFAULT 0, " +
            COLUMN_MEASURED_AT + " INTEGER NOT NULL" +
            ");";
}
