/*
 * Points insert, deleteAll and getAll at the snapshot table by passing its name to TransferDao's
 * shared helpers, and the inherited insertAll follows because it calls insert. querySince and
 * deleteOlderThan are not overridden and still act on the transfer table.
 */
package com.teltatix.sdk.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.teltatix.sdk.model.TransferRecord;

import java.util.List;

public class TransferSnapshotDao extends TransferDao {

    public TransferSnapshotDao(SQLiteDatabase sqLiteDatabase) {
        super(sqLiteDatabase);
    }

    @Override
    public boolean insert(TransferRecord record) {
        return insertInto(TransferSnapshotContract.TABLE_NAME, record);
    }

    @Override
    public void deleteAll() {
        database.delete(TransferSnapshotContract.TABLE_NAME, null, null);
    }

    @Override
    public List<TransferRecord> getAll() {
        return queryTable(TransferSnapshotContract.TABLE_NAME);
    }

}
