/*
 * Stores AppState objects as rows of the actions table and reads them back. The event status is
 * kept as its integer code. Every method uses the SQLiteDatabase given to the constructor, so the
 * caller must keep that handle open, for example by working inside DatabaseManager.withDatabase.
 * Queries and deletes can filter by time alone or by time and event type.
 */
package com.teltatix.sdk.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltatix.sdk.model.AppEventType;
import com.teltatix.sdk.model.AppState;

import java.util.List;

public class ActionDao extends BaseDao<AppState> {

    public ActionDao(SQLiteDatabase sqLiteDatabase) {
        super(sqLiteDatabase);
    }


    /**
     * SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure, such as a null
     * package name in the NOT NULL column, so failure shows up here as false.
     */
    public boolean insert(AppState entity) {
        ContentValues values = new ContentValues();
        values.put(ActionsContract.COLUMN_PACKAGE_NAME, entity.getName());
        values.put(ActionsContract.COLUMN_TIME, entity.getTimestamp());
        values.put(ActionsContract.COLUMN_ACTION, entity.getStatus().getCode());
        // mapCursor reads the same columns back, so change both together.
        values.put(ActionsContract.COLUMN_VERSION_CODE, entity.getVersionCode());
        // A Boolean is written to SQLite as the integer 1 or 0, and setSystemAppFromInt reads it
        // back.
        values.put(ActionsContract.COLUMN_IS_SYSTEM_APP, entity.isSystemApp());

        long insertId = database.insert(ActionsContract.TABLE_NAME, null, values);
        return insertId != -1;
    }

    /**
     * Reads every row. An empty table gives an empty list.
     */
    public List<AppState> getAll() {
        Cursor cursor = database.rawQuery(SqlConstants.SELECT_ALL_FROM + ActionsContract.TABLE_NAME, null);
        List<AppState> entities = toList(cursor);
        closeCursor(cursor);
        return entities;
    }

    @Override
    public void deleteAll() {
        database.delete(ActionsContract.TABLE_NAME, null, null);
    }

    /**
     * Columns are looked up by name, so their order in CREATE_TABLE_SQL does not matter.
     */
    protected AppState mapCursor(Cursor cursor) {
        AppState entity = new AppState();
        entity.setStatusFromCode(cursor.getInt(cursor.getColumnIndex(ActionsContract.COLUMN_ACTION)));
        entity.setName(cursor.getString(cursor.getColumnIndex(ActionsContract.COLUMN_PACKAGE_NAME)));
        entity.setTimestamp(cursor.getLong(cursor.getColumnIndex(ActionsContract.COLUMN_TIME)));
        entity.setVersionCode(cursor.getInt(cursor.getColumnIndex(ActionsContract.COLUMN_VERSION_CODE)));
        entity.setSystemAppFromInt(cursor.getInt(cursor.getColumnIndex(ActionsContract.COLUMN_IS_SYSTEM_APP)));
        return entity;
    }

    public boolean isEmpty() {
        return isTableEmpty(ActionsContract.TABLE_NAME);
    }

    /**
     * The comparison is strict: with timestamp 1000, a row at 999 is deleted and a row at 1000 is
     * kept. Returns the number of rows removed.
     */
    public int deleteOlderThan(long timestamp) {
        return database.delete(ActionsContract.TABLE_NAME, ActionsContract.COLUMN_TIME + "<" + timestamp, null);
    }

    /**
     * Same strict cutoff, limited to rows whose action column equals the type's code.
     */
    public int deleteOlderThanOfType(long timestamp, AppEventType type) {
        return database.delete(ActionsContract.TABLE_NAME,
                ActionsContract.COLUMN_ACTION + " = " + type.getCode() + " AND " +
                        ActionsContract.COLUMN_TIME + "<" + timestamp, null);
    }

    /**
     * A single transaction makes the batch one commit. Because insert reports failure as false
     * rather than throwing, a failed row is skipped and the rest still commit.
     */
    public void insertAll(List<AppState> entities) {
        database.beginTransaction();
        try {
            for (AppState entity : entities) {
                insert(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The bound is inclusive (>=), so with the same timestamp this returns exactly the rows that
     * deleteOlderThanOfType would keep for that type.
     */
    public List<AppState> querySinceOfType(AppEventType type, long timestamp) {
        String query = SqlConstants.SELECT_ALL_FROM + ActionsContract.TABLE_NAME +
                " WHERE " + ActionsContract.COLUMN_ACTION + "=" + type.getCode() +
                " AND " + ActionsContract.COLUMN_TIME + " >= " + timestamp;
        Cursor cursor = database.rawQuery(query, null);
        List<AppState> entities = toList(cursor);
        closeCursor(cursor);
        return entities;
    }

    @Override
    protected AppState toEntity(Cursor cursor) {
        return mapCursor(cursor);
    }
}
