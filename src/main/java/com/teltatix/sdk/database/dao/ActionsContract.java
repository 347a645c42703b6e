/*
 * Names the actions table and its columns. Rows have no primary key, so repeated events for one
 * package are separate rows, and version_code becomes 1 when an insert leaves it out.
 */
package com.teltatix.sdk.database.dao;

public interface ActionsContract {

    String TABLE_NAME = "actions";

    String COLUMN_PACKAGE_NAME = "package_name";
    String COLUMN_IS_SYSTEM_APP = "is_system_app";
    String COLUMN_VERSION_CODE = "version_code";
    String COLUMN_TIME = "time";
    String COLUMN_ACTION = "action";

    String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "(" +
            COLUMN_PACKAGE_NAME + " TEXT NOT NULL, " +
            COLUMN_VERSION_CODE + " INTEGER DEFAULT 1, " +
            COLUMN_IS_SYSTEM_APP + " INTEGER NOT NULL, " +
            COLUMN_TIME + " INTEGER NOT NULL, " +
            COLUMN_ACTION + " INTEGER NOT NULL" +
            ");";
}
