/*
 * Stores and reads per-package usage metrics in one SQLite table, one row per MetricRecord. Writes
 * go through insertInto, which takes the table name so the same column mapping can fill another
 * table with these columns. Reads go through queryTable or querySince, which turn the cursor into
 * records with toList and close it. Time windows are filtered on the measured-at column. The
 * SQLiteDatabase passed in must stay open while the DAO is in use.
 */
package com.teltatix.sdk.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltatix.sdk.model.MetricRecord;

import java.util.List;

public class UsageStatsDao extends BaseDao<MetricRecord> {

    public UsageStatsDao(SQLiteDatabase sqLiteDatabase) {
        super(sqLiteDatabase);
    }

    public boolean insert(MetricRecord record) {
        return insertInto(UsageStatsContract.TABLE_NAME, record);
    }

    /**
     * Field-to-column pairing: mapCursor reverses it, so change both together.
     */
    protected boolean insertInto(String tableName, MetricRecord record) {
        ContentValues values = new ContentValues();
        values.put(UsageStatsContract.COLUMN_PACKAGE_NAME, record.getName());
        values.put(UsageStatsContract.COLUMN_LAST_USAGE_TIMESTAMP, record.getLastUsageTimestamp());
        // Because measuredAt lands in measured_at, it is the value that querySince and
        // deleteOlderThan filter on.
        values.put(UsageStatsContract.COLUMN_MEASURED_AT, record.getMeasuredAt());
        values.put(UsageStatsContract.COLUMN_TIME_IN_FOREGROUND, record.getTimeInForeground());
        values.put(UsageStatsContract.COLUMN_USAGE_COUNT, record.getUsageCount());

        // SQLite returns -1 instead of throwing when it rejects the row, so the method yields
        // false and insertAll moves on to the next record.
        long insertId = database.insert(tableName, null, values);
        return insertId != -1;
    }

    /**
     * insert can be overridden, so in UsageStatsSnapshotDao this loop fills the snapshot table.
     * Rejected rows are skipped, not rolled back.
     */
    public void insertAll(List<MetricRecord> entities) {
        database.beginTransaction();
        try {
            for (MetricRecord entity : entities) {
                insert(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<MetricRecord> getAll() {
        return queryTable(UsageStatsContract.TABLE_NAME);
    }

    /**
     * The table name is a parameter, so a subclass can read its own table with the same mapping.
     */
    protected List<MetricRecord> queryTable(String tableName) {
        // Relies on SELECT *: a column missing from the result gives index -1 in mapCursor, and
        // reading that index fails.
        Cursor cursor = database.rawQuery(SqlConstants.SELECT_ALL_FROM + tableName, null);
        List<MetricRecord> entities = toList(cursor);
        closeCursor(cursor);
        return entities;
    }


    @Override
    public void deleteAll() {
        // A null where clause removes every row, but only from this fixed table, not from a
        // subclass's table.
        database.delete(UsageStatsContract.TABLE_NAME, null, null);
    }

    /**
     * Columns are looked up by name, so their order in the table does not matter.
     */
    protected MetricRecord mapCursor(Cursor cursor) {
        MetricRecord entity = new MetricRecord();
        entity.setName(cursor.getString(cursor.getColumnIndex(UsageStatsContract.COLUMN_PACKAGE_NAME)));
        entity.setLastUsageTimestamp(cursor.getLong(cursor.getColumnIndex(UsageStatsContract.COLUMN_LAST_USAGE_TIMESTAMP)));
        entity.setMeasuredAt(cursor.getLong(cursor.getColumnIndex(UsageStatsContract.COLUMN_MEASURED_AT)));
        entity.setTimeInForeground(cursor.getLong(cursor.getColumnIndex(UsageStatsContract.COLUMN_TIME_IN_FOREGROUND)));
        entity.setUsageCount(cursor.getInt(cursor.getColumnIndex(UsageStatsContract.COLUMN_USAGE_COUNT)));
        return entity;
    }

    /**
     * Inclusive bound, paired with the strict one in deleteOlderThan. With timestamp 1000, a row
     * measured at 1000 is returned here and kept there.
     */
    public List<MetricRecord> querySince(long timestamp) {
        // The timestamp goes into the SQL as a long literal, so with 1000 the clause ends in >=
        // 1000.
        String query = SqlConstants.SELECT_ALL_FROM + UsageStatsContract.TABLE_NAME +
                " WHERE " + UsageStatsContract.COLUMN_MEASURED_AT + " >= " + timestamp;
        Cursor cursor = database.rawQuery(query, null);
        List<MetricRecord> entities = toList(cursor);
        closeCursor(cursor);
        return entities;
    }

    public int deleteOlderThan(long timestamp) {
        // Returns the number of rows removed, which is 0 when no row is older.
        return database.delete(UsageStatsContract.TABLE_NAME, UsageStatsContract.COLUMN_MEASURED_AT + "<" + timestamp,
                null);
    }


    @Override
    protected MetricRecord toEntity(Cursor cursor) {
        return mapCursor(cursor);
    }


}
