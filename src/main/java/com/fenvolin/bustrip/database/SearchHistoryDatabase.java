/*
 * Gives every caller one shared Room database for search history, created on first request with
 * the application context and reused afterwards.
 */
package com.fenvolin.bustrip.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.fenvolin.bustrip.database.dao.SearchHistoryDao;

public abstract class SearchHistoryDatabase extends RoomDatabase {

    private static volatile SearchHistoryDatabase INSTANCE;

    abstract public SearchHistoryDao searchHistoryDao();

    public static SearchHistoryDatabase getDatabase(Context context) {
        // The outer null check skips the lock once the instance exists, and the inner check keeps
        // two racing threads from each building a database; volatile on INSTANCE makes the
        // finished object visible to threads that never take the lock.
        if (INSTANCE == null) {
            synchronized (SearchHistoryDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            SearchHistoryDatabase.class, "search_history_table")
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
