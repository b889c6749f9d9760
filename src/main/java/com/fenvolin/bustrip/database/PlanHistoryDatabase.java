/*
 * Keeps one shared PlanHistoryDatabase, opened from the file PlanHistoryDatabase.db, and exposes
 * its two DAOs.
 */
package com.fenvolin.bustrip.database;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.Room;

import com.fenvolin.bustrip.database.dao.SearchPoiHistoryDao;
import com.fenvolin.bustrip.database.dao.TransferHistoryDao;

public abstract class PlanHistoryDatabase extends RoomDatabase {
    private static final String DB_NAME = "PlanHistoryDatabase.db";
    /**
     * Set once inside the lock in getDatabase. It is volatile so the unlocked first check sees a
     * completely built database.
     */
    private static volatile PlanHistoryDatabase INSTANCE;

    public abstract SearchPoiHistoryDao searchPoiHistoryDao();

    public abstract TransferHistoryDao transferHistoryDao();

    public static PlanHistoryDatabase getDatabase(Context context) {
        if (INSTANCE == null) {
            synchronized (PlanHistoryDatabase.class) {
                if (INSTANCE == null) {
                    // The application context is used so the singleton does not keep a caller's
                    // shorter-lived context alive. Main-thread queries are not enabled on this
                    // builder.
                    INSTANCE = (PlanHistoryDatabase) Room.databaseBuilder(context.getApplicationContext(), PlanHistoryDatabase.class, DB_NAME).build();
                }
            }
        }
        return INSTANCE;
    }
}
