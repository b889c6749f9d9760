/*
 * Room database holding collected lines, exposed as a single instance per process that is built on
 * first use. getDatabase uses double-checked locking on a volatile field, builds from the
 * application context, and lets queries run on the main thread.
 */
package com.fenvolin.bustrip.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.fenvolin.bustrip.database.dao.CollectedLineDao;

public abstract class CollectedLineDatabase extends RoomDatabase {

    public abstract CollectedLineDao collectedLineDao();

    private static volatile CollectedLineDatabase INSTANCE;

    public static CollectedLineDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (CollectedLineDatabase.class) {
                if (INSTANCE == null) {
                    // The application context is used so the instance does not hold on to the
                    // caller's context; the database file is named after its table.
                    RoomDatabase.Builder<CollectedLineDatabase> builder = Room.databaseBuilder(context.getApplicationContext(),
                            CollectedLineDatabase.class, "collected_line_table");
                    // Without this, Room throws when a DAO query is run on the main thread.
                    builder.allowMainThreadQueries();
                    INSTANCE = builder.build();
                }
            }
        }
        return INSTANCE;
    }
}
