/*
 * Schema for the transfer table, which holds per-package sent and received byte counts with the
 * time they were measured. Byte counts default to 0, and with no key each measurement is its own
 * row.
 */
package com.teltatix.sdk.database.dao;

public interface TransferContract {

    String TABLE_NAME = "transfer";

    String COLUMN_PACKAGE_NAME = "package_name";
    String COLUMN_TX_BYTES = "tx_bytes";
    String COLUMN_RX_BYTES = "rx_bytes";
    String COLUMN_MEASURED_AT = "measured_at";

    String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "(" +
            COLUMN_PACKAGE_NAME + " TEXT NOT NULL, " +
            COLUMN_TX_BYTES + " INTEGER DEFAULT 0, " +
            COLUMN_RX_BYTES + " INTEGER DEFAULT 0, " +
            COLUMN_MEASURED_AT + " INTEGER NOT NULL" +
            ");";
}
