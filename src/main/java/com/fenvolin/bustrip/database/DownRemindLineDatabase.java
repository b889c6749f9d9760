/*
 * Room database for down-remind lines, created once per process on first request. getDatabase uses
 * double-checked locking on a volatile field, builds from the application context, and permits
 * main-thread queries, so DAO calls on the UI thread do not throw.
 */
package com.fenvolin.bustrip.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.fenvolin.bustrip.database.dao.DownRemindLineDao;

public abstract class DownRemindLineDatabase extends RoomDatabase {

    public abstract DownRemindLineDao downRemindLineDao();

    private static volatile DownRemindLineDatabase INSTANCE;

    public static DownRemindLineDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (DownRemindLineDatabase.class) {
                if (INSTANCE == null) {
                    // The file name matches the table name. Because the application context is
                    // used, an activity passed in is not kept alive by the singleton.
                    RoomDatabase.Builder<DownRemindLineDatabase> builder = Room.databaseBuilder(context.getApplicationContext(),
                            DownRemindLineDatabase.class, "down_remind_line_table");
                    builder.allowMainThreadQueries();
                    INSTANCE = builder.build();
                }
            }
        }
        return INSTANCE;
    }

}
