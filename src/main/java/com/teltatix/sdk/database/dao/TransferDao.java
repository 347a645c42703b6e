/*
 * Stores TransferRecord objects in the transfer table. The insert and read paths go through
 * insertInto and queryTable, which take the table name as a parameter. This lets
 * TransferSnapshotDao reuse the same column mapping for the snapshot table, whose columns are
 * identical. The time-based query and delete name the transfer table directly.
 */
package com.teltatix.sdk.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltatix.sdk.model.TransferRecord;

import java.util.List;

public class TransferDao extends BaseDao<TransferRecord> {

    public TransferDao(SQLiteDatabase sqLiteDatabase) {
        super(sqLiteDatabase);
    }

    public boolean insert(TransferRecord record) {
        return insertInto(TransferContract.TABLE_NAME, record);
    }

    public List<TransferRecord> getAll() {
        return queryTable(TransferContract.TABLE_NAME);
    }

    @Override
    public void deleteAll() {
        database.delete(TransferContract.TABLE_NAME, null, null);
    }

    protected TransferRecord mapCursor(Cursor cursor) {
        TransferRecord entity = new TransferRecord();
        entity.setName(cursor.getString(cursor.getColumnIndex(TransferContract.COLUMN_PACKAGE_NAME)));
        entity.setTxBytes(cursor.getLong(cursor.getColumnIndex(TransferContract.COLUMN_TX_BYTES)));
        entity.setRxBytes(cursor.getLong(cursor.getColumnIndex(TransferContract.COLUMN_RX_BYTES)));
        entity.setTimestamp(cursor.getLong(cursor.getColumnIndex(TransferContract.COLUMN_MEASURED_AT)));
        return entity;
    }

    /**
     * Column keys come from TransferContract, so this works for any table that uses those four
     * column names.
     */
    protected boolean insertInto(String tableName, TransferRecord record) {
        ContentValues values = new ContentValues();
        values.put(TransferContract.COLUMN_PACKAGE_NAME, record.getName());
        values.put(TransferContract.COLUMN_RX_BYTES, record.getRxBytes());
        values.put(TransferContract.COLUMN_TX_BYTES, record.getTxBytes());
        values.put(TransferContract.COLUMN_MEASURED_AT, record.getTimestamp());

        long insertId = database.insert(tableName, null, values);
        return insertId != -1;
    }

    /**
     * insert is called virtually here, so in TransferSnapshotDao the whole batch lands in the
     * snapshot table.
     */
    public void insertAll(List<TransferRecord> entities) {
        database.beginTransaction();
        try {
            for (TransferRecord entity : entities) {
                insert(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Closes the cursor after toList, because toList leaves it open.
     */
    protected List<TransferRecord> queryTable(String tableName) {
        Cursor cursor = database.rawQuery(SqlConstants.SELECT_ALL_FROM + tableName, null);
        List<TransferRecord> entities = toList(cursor);
        closeCursor(cursor);
        return entities;
    }

    /**
     * Inclusive bound, and it always reads the transfer table, even when called on a
     * TransferSnapshotDao.
     */
    public List<TransferRecord> querySince(long timestamp) {
        String query = SqlConstants.SELECT_ALL_FROM + TransferContract.TABLE_NAME +
                " WHERE " + TransferContract.COLUMN_MEASURED_AT + " >= " + timestamp;
        Cursor cursor = database.rawQuery(query, null);
        List<TransferRecord> entities = toList(cursor);
        closeCursor(cursor);
        return entities;
    }

    /**
     * Strict less-than on measured_at, so with timestamp 1000 a row at 1000 survives. It always
     * targets the transfer table.
     */
    public int deleteOlderThan(long timestamp) {
        return database.delete(TransferContract.TABLE_NAME, TransferContract.COLUMN_MEASURED_AT + "<" + timestamp,
                null);
    }

    @Override
    protected TransferRecord toEntity(Cursor cursor) {
        return mapCursor(cursor);
    }

}
