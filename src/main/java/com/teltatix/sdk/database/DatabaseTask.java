/*
 * Runnable that executeAsync hands to a new thread. It repeats withDatabase's open, perform and
 * close-in-finally sequence, so the shared count stays balanced even when the action throws.
 */
package com.teltatix.sdk.database;

import android.database.sqlite.SQLiteDatabase;

class DatabaseTask implements Runnable {

    final DatabaseManager manager;
    final DatabaseAction action;

    DatabaseTask(DatabaseManager databaseManager, DatabaseAction databaseAction) {
        manager = databaseManager;
        action = databaseAction;
    }

    @Override
    public void run() {
        SQLiteDatabase db = manager.openDatabase();
        try {
            action.perform(db);
        } finally {
            manager.closeDatabase();
        }
    }

}
