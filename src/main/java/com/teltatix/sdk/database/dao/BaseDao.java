/*
 * Base class for the DAOs. It holds the SQLiteDatabase handle the caller supplies and leaves the
 * per-table mapping to each subclass's toEntity. toList, isTableEmpty and closeCursor provide the
 * shared cursor walking and cleanup, and the subclasses close any cursor they pass to toList.
 */
package com.teltatix.sdk.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao<T> {
    protected SQLiteDatabase database;

    public BaseDao(SQLiteDatabase database) {
        this.database = database;
    }

    public abstract boolean insert(T entity);

    public abstract List<T> getAll();

    public abstract void deleteAll();

    protected abstract T toEntity(Cursor cursor);

    /**
     * count(*) always yields one row, so column 0 holds the count. The cursor is closed in
     * finally, and a null cursor or a count of 0 both give true.
     */
    protected boolean isTableEmpty(String tableName) {
        Cursor cursor = database.rawQuery(SqlConstants.SELECT_COUNT_FROM + tableName, null);
        try {
            if (cursor != null) {
                cursor.moveToFirst();
                int count = cursor.getInt(0);
                if (count > 0) {
                    return false;
                }
            }
            return true;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * On an empty cursor, moveToFirst leaves it after the last row, so the loop never runs and the
     * list is empty. This method does not close the cursor.
     */
    protected List<T> toList(Cursor cursor) {
        List<T> entities = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                entities.add(toEntity(cursor));
                cursor.moveToNext();
            }
        }
        return entities;
    }

    protected void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

}
