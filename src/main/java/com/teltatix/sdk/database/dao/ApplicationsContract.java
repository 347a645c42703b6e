/*
 * Schema for the applications table. package_name is the primary key, so each package has at most
 * one row. installation_time is required, while source_dir and collecting_time may be null.
 */
package com.teltatix.sdk.database.dao;

public interface ApplicationsContract {

    String TABLE_NAME = "applications";

    String COLUMN_PACKAGE_NAME = "package_name";
    String COLUMN_SOURCE_DIR = "source_dir";
    String COLUMN_INSTALLATION_TIME = "installation_time";
    String COLUMN_VERSION_CODE = "version_code";
    String COLUMN_COLLECTING_TIME = "collecting_time";

    String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "(" +
            COLUMN_PACKAGE_NAME + " TEXT PRIMARY KEY, " +
            COLUMN_SOURCE_DIR + " TEXT, " +
            COLUMN_INSTALLATION_TIME + " INTEGER NOT NULL, " +
            COLUMN_VERSION_CODE + " INTEGER DEFAULT 1," +
            COLUMN_COLLECTING_TIME + " INTEGER" +
            ");";
}
