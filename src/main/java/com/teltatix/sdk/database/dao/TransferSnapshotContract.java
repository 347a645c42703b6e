/*
 * Snapshot copy of the transfer schema. It reuses TransferContract's column names and defaults, so
 * TransferDao's mapping reads and writes both tables.
 */
package com.teltatix.sdk.database.dao;

public interface TransferSnapshotContract {

    String TABLE_NAME = "transfer_snapshot";

    String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "(" +
            TransferContract.COLUMN_PACKAGE_NAME + " TEXT NOT NULL, " +
            TransferContract.COLUMN_TX_BYTES + " INTEGER DEFAULT 0, " +
            TransferContract.COLUMN_RX_BYTES + " INTEGER DEFAULT 0, " +
            TransferContract.COLUMN_MEASURED_AT + " INTEGER NOT NULL" +
            ");";
}
