/*
 * Room database for history lines, created once per process on first request through
 * double-checked locking on a volatile field.
 */
package com.fenvolin.bustrip.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.fenvolin.bustrip.database.dao.HistoryLineDao;

public abstract class HistoryLineDatabase extends RoomDatabase {

    public abstract HistoryLineDao historyLineDao();

    private static volatile HistoryLineDatabase INSTANCE;

    public static HistoryLineDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (HistoryLineDatabase.class) {
                if (INSTANCE == null) {
                    // Unlike the other database singletons, this builder does not allow
                    // main-thread queries, so Room throws if a DAO query is run on the main
                    // thread.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            HistoryLineDatabase.class, "history_line_table")
                            .build();
                }
            }
        }
        return INSTANCE;
    }

}
