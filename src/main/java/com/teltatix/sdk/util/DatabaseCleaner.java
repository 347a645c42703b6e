package com.teltatix.sdk.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.teltatix.sdk.SdkConstants;
import com.teltatix.sdk.database.DatabaseAction;
import com.teltatix.sdk.database.DatabaseHelper;
import com.teltatix.sdk.database.DatabaseManager;
import com.teltatix.sdk.database.dao.ActionDao;
import com.teltatix.sdk.database.dao.TransferDao;
import com.teltatix.sdk.database.dao.UsageStatsDao;

public class DatabaseCleaner {

    /**
     * Past SdkConstants.MAX_DATABASE_SIZE, drops the measured rows older than the retention days.
     */
    public static void trimDatabaseIfLarge(Context context) {
        if (new DatabaseHelper(context).getDatabaseSize() <= SdkConstants.MAX_DATABASE_SIZE) {
            return;
        }
        final long oldest = System.currentTimeMillis() - SdkConstants.RETENTION_DAYS * 24 * SdkConstants.HOUR_MILLIS;
        DatabaseManager.getInstance().withDatabase(new DatabaseAction() {
            @Override
            public void perform(SQLiteDatabase database) {
                new ActionDao(database).deleteOlderThan(oldest);
                new UsageStatsDao(database).deleteOlderThan(oldest);
                new TransferDao(database).deleteOlderThan(oldest);
            }
        });
        Logger.logClass(DatabaseCleaner.class, "Database trimmed");
    }
}
