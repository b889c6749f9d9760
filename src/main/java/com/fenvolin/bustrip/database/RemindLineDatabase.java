/*
 * Keeps one shared RemindLineDatabase, opened from a file named remind_line_table, and exposes its
 * DAO.
 */
package com.fenvolin.bustrip.database;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.Room;

import com.fenvolin.bustrip.database.dao.RemindLineDao;

public abstract class RemindLineDatabase extends RoomDatabase {
    /**
     * Set once under the class lock in getDatabase. It is volatile for the unlocked first check.
     */
    private static volatile RemindLineDatabase INSTANCE;

    public abstract RemindLineDao remindLineDao();

    public static RemindLineDatabase getDatabase(Context context) {
        if (INSTANCE == null) {
            synchronized (RemindLineDatabase.class) {
                if (INSTANCE == null) {
                    RoomDatabase.Builder<RemindLineDatabase> builder = Room.databaseBuilder(context.getApplicationContext(), RemindLineDatabase.class, "remind_line_table");
                    // This lets DAO calls and clearAllTables run on the main thread without Room's
                    // main-thread check throwing.
                    builder.allowMainThreadQueries();
                    INSTANCE = (RemindLineDatabase) builder.build();
                }
            }
        }
        return INSTANCE;
    }
}
