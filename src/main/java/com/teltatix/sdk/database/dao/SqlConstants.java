/*
 * SQL prefixes that each end in a space, so a table name can be appended directly.
 */
package com.teltatix.sdk.database.dao;

public interface SqlConstants {
    String SELECT_ALL_FROM = "SELECT * FROM ";
    String SELECT_COUNT_FROM = "SELECT count(*) FROM ";
    String DROP_TABLE_IF_EXISTS = "DROP TABLE IF EXISTS ";
}
