/*
 * Creates the SDK's six SQLite tables the first time the database file is opened and rebuilds them
 * whenever the stored schema version differs from DATABASE_VERSION. SQLiteOpenHelper calls
 * onCreate or onUpgrade lazily, on the first getWritableDatabase call, so nothing here runs at
 * construction time. An upgrade keeps no rows: onUpgrade drops every table and then reuses
 * onCreate. The helper can also report the on-disk size of the main database file.
 */
package com.teltatix.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.teltatix.sdk.database.dao.ActionsContract;
import com.teltatix.sdk.database.dao.ApplicationsContract;
import com.teltatix.sdk.database.dao.SqlConstants;
import com.teltatix.sdk.database.dao.TransferContract;
import com.teltatix.sdk.database.dao.TransferSnapshotContract;
import com.teltatix.sdk.database.dao.UsageStatsContract;
import com.teltatix.sdk.database.dao.UsageStatsSnapshotContract;

import java.io.File;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "koala.db";
    /**
     * Raising this number makes the next open run onUpgrade, which wipes all six tables.
     */
    public static final int DATABASE_VERSION = 5;
    /**
     * Kept only so getDatabaseSize can resolve the database file path.
     */
    private Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(ApplicationsContract.CREATE_TABLE_SQL);
        database.execSQL(ActionsContract.CREATE_TABLE_SQL);
        database.execSQL(UsageStatsContract.CREATE_TABLE_SQL);
        database.execSQL(UsageStatsSnapshotContract.CREATE_TABLE_SQL);
        database.execSQL(TransferContract.CREATE_TABLE_SQL);
        database.execSQL(TransferSnapshotContract.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w(DatabaseHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // The drop must come first, because the CREATE TABLE statements have no IF NOT EXISTS
        // clause and would fail on tables that still exist.
        dropTables(database);
        onCreate(database);
    }

    /**
     * IF EXISTS lets this run on a partly created database without failing on a missing table.
     */
    public void dropTables(SQLiteDatabase database) {
        database.execSQL(SqlConstants.DROP_TABLE_IF_EXISTS + ActionsContract.TABLE_NAME);
        database.execSQL(SqlConstants.DROP_TABLE_IF_EXISTS + ApplicationsContract.TABLE_NAME);
        database.execSQL(SqlConstants.DROP_TABLE_IF_EXISTS + UsageStatsContract.TABLE_NAME);
        database.execSQL(SqlConstants.DROP_TABLE_IF_EXISTS + UsageStatsSnapshotContract.TABLE_NAME);
        database.execSQL(SqlConstants.DROP_TABLE_IF_EXISTS + TransferContract.TABLE_NAME);
        database.execSQL(SqlConstants.DROP_TABLE_IF_EXISTS + TransferSnapshotContract.TABLE_NAME);
    }

    /**
     * Measures only the main file in bytes, and File.length returns 0 when the file has not been
     * created yet.
     */
    public long getDatabaseSize() {
        File dbFile = context.getDatabasePath(DATABASE_NAME);
        return dbFile.length();
    }
}
