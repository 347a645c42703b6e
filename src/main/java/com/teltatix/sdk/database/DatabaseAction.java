/*
 * Callback that receives an open database and does one unit of work with it.
 */
package com.teltatix.sdk.database;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseAction {
    void perform(SQLiteDatabase database);
}
