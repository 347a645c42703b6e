/*
 * Shares one writable SQLiteDatabase across the process through a singleton with a reference
 * count. initialize must run before getInstance. Each user then pairs openDatabase with
 * closeDatabase. withDatabase does this on the calling thread, and executeAsync does it on a new
 * thread through DatabaseTask. The real handle is opened only when the count rises from 0 to 1 and
 * closed only when it falls back to 0.
 */
package com.teltatix.sdk.database;

import android.database.sqlite.SQLiteDatabase;

import com.teltatix.sdk.util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

    /**
     * Set once by initialize. Later initialize calls, even with a different helper, leave it
     * unchanged.
     */
    private static DatabaseManager instance;
    // Number of current users; the database is opened on the first and closed after the last.
    private AtomicInteger openCounter = new AtomicInteger();
    private DatabaseHelper helper;
    private SQLiteDatabase database;

    private DatabaseManager(DatabaseHelper databaseHelper) {
        helper = databaseHelper;
    }

    public synchronized static void initialize(DatabaseHelper databaseHelper) {
        if (instance == null) {
            instance = new DatabaseManager(databaseHelper);
        }
    }

    public synchronized static DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    /**
     * Synchronized so the count change and the open happen together with respect to closeDatabase.
     * For example, count 0→1 opens the handle, while 1→2 returns the same handle.
     */
    final synchronized SQLiteDatabase openDatabase() {
        if (openCounter.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }
        Logger.logObject(this, "Database open counter: " + openCounter.get());
        return database;
    }


    /**
     * For example, count 2→1 leaves the handle open for the other user, while 1→0 closes it.
     */
    final synchronized void closeDatabase() {
        if (openCounter.decrementAndGet() == 0) {
            if (database != null) {
                database.close();
            }

        }
        Logger.logObject(this, "Database open counter: " + openCounter.get());
    }

    /**
     * Runs the action on the caller's thread. The finally block lowers the count even if the
     * action throws.
     */
    public void withDatabase(DatabaseAction action) {
        SQLiteDatabase db = openDatabase();
        try {
            action.perform(db);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Starts a fresh, unpooled thread for every call. An exception from the action goes to that
     * thread, not to the caller.
     */
    public void executeAsync(DatabaseAction action) {
        DatabaseTask task = new DatabaseTask(this, action);
        new Thread(task).start();
    }


}
