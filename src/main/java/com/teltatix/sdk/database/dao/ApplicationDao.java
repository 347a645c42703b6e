/*
 * Stores EventRecord objects in the applications table, one row per package name, and maps rows
 * back into new EventRecord instances. Like the other DAOs, it works on a database handle that the
 * caller opened and must keep open. Batch inserts run inside one transaction.
 */
package com.teltatix.sdk.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltatix.sdk.model.EventRecord;

import java.util.List;

public class ApplicationDao extends BaseDao<EventRecord> {

    public ApplicationDao(SQLiteDatabase sqLiteDatabase) {
        super(sqLiteDatabase);
    }

    /**
     * package_name is the primary key, so inserting a package that already has a row fails and
     * returns false instead of replacing the row.
     */
    public boolean insert(EventRecord entity) {
        ContentValues values = new ContentValues();
        values.put(ApplicationsContract.COLUMN_PACKAGE_NAME, entity.getName());
        // mapCursor must keep the same pairing of fields and columns.
        values.put(ApplicationsContract.COLUMN_SOURCE_DIR, entity.getSourceDir());
        values.put(ApplicationsContract.COLUMN_COLLECTING_TIME, entity.getCollectingTime());
        values.put(ApplicationsContract.COLUMN_INSTALLATION_TIME, entity.getInstallationTime());
        values.put(ApplicationsContract.COLUMN_VERSION_CODE, entity.getVersionCode());

        long insertId = database.insert(ApplicationsContract.TABLE_NAME, null, values);
        return insertId != -1;
    }

    public List<EventRecord> getAll() {
        Cursor cursor = database.rawQuery(SqlConstants.SELECT_ALL_FROM + ApplicationsContract.TABLE_NAME, null);
        List<EventRecord> applications = toList(cursor);
        closeCursor(cursor);
        return applications;
    }

    @Override
    public void deleteAll() {
        database.delete(ApplicationsContract.TABLE_NAME, null, null);
    }

    /**
     * source_dir and collecting_time are nullable columns. A null source_dir comes back as a null
     * string, and a null collecting_time is read by getLong as 0.
     */
    protected EventRecord mapCursor(Cursor cursor) {
        EventRecord entity = new EventRecord();
        entity.setName(cursor.getString(cursor.getColumnIndex(ApplicationsContract.COLUMN_PACKAGE_NAME)));
        entity.setSourceDir(cursor.getString(cursor.getColumnIndex(ApplicationsContract.COLUMN_SOURCE_DIR)));
        entity.setVersionCode(cursor.getInt(cursor.getColumnIndex(ApplicationsContract.COLUMN_VERSION_CODE)));
        entity.setCollectingTime(cursor.getLong(cursor.getColumnIndex(ApplicationsContract.COLUMN_COLLECTING_TIME)));
        entity.setInstallationTime(cursor.getLong(cursor.getColumnIndex(ApplicationsContract.COLUMN_INSTALLATION_TIME)));
        return entity;
    }

    public boolean isEmpty() {
        return isTableEmpty(ApplicationsContract.TABLE_NAME);
    }

    /**
     * A duplicate package makes only its own insert return false. The transaction still commits
     * the other rows.
     */
    public void insertAll(List<EventRecord> entities) {
        database.beginTransaction();
        try {
            for (EventRecord entity : entities) {
                insert(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    protected EventRecord toEntity(Cursor cursor) {
        return mapCursor(cursor);
    }
}
