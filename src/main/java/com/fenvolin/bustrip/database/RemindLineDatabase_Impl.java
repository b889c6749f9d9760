package com.fenvolin.bustrip.database;

import androidx.room.RoomDatabase;
import androidx.room.f_2;

import com.fenvolin.bustrip.database.dao.RemindLineDao;
import com.fenvolin.bustrip.database.dao.RemindLineDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room database for remind_line_table, holding one row per pair of lineId and remindStationId.
 */
public final class RemindLineDatabase_Impl extends RemindLineDatabase {
    private volatile RemindLineDao _remindLineDao;

    @Override // androidx.room.RoomDatabase
    protected androidx.sqlite.db.c createOpenHelper(androidx.room.a configuration) {
        f_2 _openCallback = new f_2(configuration, new f_2.a(1) {

            @Override // androidx.room.f_2.a
            public void createAllTables(androidx.sqlite.db.b _db) {
                // With the composite key, a line may appear once for each remind station, and
                // repeating both values conflicts. Besides lineId, only remoteId, status,
                // remindStationId and remind are NOT NULL. Coordinates are stored as TEXT.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `remind_line_table` (`lineId` TEXT NOT NULL, `remoteId` INTEGER NOT NULL, `appKey` TEXT, `lineName` TEXT, `price` TEXT, `endBusStation` TEXT, `startBusStation` TEXT, `createTime` TEXT, `updateTime` TEXT, `loginAccountId` TEXT, `loginName` TEXT, `status` INTEGER NOT NULL, `remindStation` TEXT, `remindStationId` TEXT NOT NULL, `longitudeInfo` TEXT, `latitudeInfo` TEXT, `remind` INTEGER NOT NULL, PRIMARY KEY(`lineId`, `remindStationId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Keep equal to the first hash passed at the end of this callback.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1869d84f4fa323321a25e7ea87784da1\")");
            }

            @Override // androidx.room.f_2.a
            public void dropAllTables(androidx.sqlite.db.b _db) {
                _db.execSQL("DROP TABLE IF EXISTS `remind_line_table`");
            }

            @Override // androidx.room.f_2.a
            protected void onCreate(androidx.sqlite.db.b _db) {
                if (RemindLineDatabase_Impl.this.mCallbacks != null) {
                    int size = RemindLineDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.b) RemindLineDatabase_Impl.this.mCallbacks.get(i)).a(_db);
                    }
                }
            }

            @Override // androidx.room.f_2.a
            public void onOpen(androidx.sqlite.db.b _db) {
                // Assigned before the tracker and the callbacks run, so both see the open
                // database.
                RemindLineDatabase_Impl.this.mDatabase = _db;
                RemindLineDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (RemindLineDatabase_Impl.this.mCallbacks != null) {
                    int size = RemindLineDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.b) RemindLineDatabase_Impl.this.mCallbacks.get(i)).b(_db);
                    }
                }
            }

            @Override // androidx.room.f_2.a
            protected void validateMigration(androidx.sqlite.db.b _db) {
                // Capacity 17 equals the column count. The last number is the position in the
                // primary key: lineId 1, remindStationId 2, all others 0. Swapping those two fails
                // validation even though the columns are unchanged.
                HashMap<String, androidx.room.j.a.a_2> _columnsRemindLineTable = new HashMap<>(17);
                _columnsRemindLineTable.put("lineId", new androidx.room.j.a.a_2("lineId", "TEXT", true, 1));
                _columnsRemindLineTable.put("remoteId", new androidx.room.j.a.a_2("remoteId", "INTEGER", true, 0));
                _columnsRemindLineTable.put("appKey", new androidx.room.j.a.a_2("appKey", "TEXT", false, 0));
                _columnsRemindLineTable.put("lineName", new androidx.room.j.a.a_2("lineName", "TEXT", false, 0));
                _columnsRemindLineTable.put("price", new androidx.room.j.a.a_2("price", "TEXT", false, 0));
                _columnsRemindLineTable.put("endBusStation", new androidx.room.j.a.a_2("endBusStation", "TEXT", false, 0));
                _columnsRemindLineTable.put("startBusStation", new androidx.room.j.a.a_2("startBusStation", "TEXT", false, 0));
                _columnsRemindLineTable.put("createTime", new androidx.room.j.a.a_2("createTime", "TEXT", false, 0));
                _columnsRemindLineTable.put("updateTime", new androidx.room.j.a.a_2("updateTime", "TEXT", false, 0));
                _columnsRemindLineTable.put("loginAccountId", new androidx.room.j.a.a_2("loginAccountId", "TEXT", false, 0));
                _columnsRemindLineTable.put("loginName", new androidx.room.j.a.a_2("loginName", "TEXT", false, 0));
                _columnsRemindLineTable.put("status", new androidx.room.j.a.a_2("status", "INTEGER", true, 0));
                _columnsRemindLineTable.put("remindStation", new androidx.room.j.a.a_2("remindStation", "TEXT", false, 0));
                _columnsRemindLineTable.put("remindStationId", new androidx.room.j.a.a_2("remindStationId", "TEXT", true, 2));
                _columnsRemindLineTable.put("longitudeInfo", new androidx.room.j.a.a_2("longitudeInfo", "TEXT", false, 0));
                _columnsRemindLineTable.put("latitudeInfo", new androidx.room.j.a.a_2("latitudeInfo", "TEXT", false, 0));
                _columnsRemindLineTable.put("remind", new androidx.room.j.a.a_2("remind", "INTEGER", true, 0));
                HashSet<androidx.room.j.a.b> _foreignKeysRemindLineTable = new HashSet<>(0);
                HashSet<androidx.room.j.a.d_2> _indicesRemindLineTable = new HashSet<>(0);
                androidx.room.j.a _infoRemindLineTable = new androidx.room.j.a("remind_line_table", _columnsRemindLineTable, _foreignKeysRemindLineTable, _indicesRemindLineTable);
                androidx.room.j.a _existingRemindLineTable = androidx.room.j.a.a(_db, "remind_line_table");
                // A mismatch aborts opening the database instead of letting queries run against
                // the wrong shape.
                if (!_infoRemindLineTable.equals(_existingRemindLineTable)) {
                    throw new IllegalStateException("Migration didn't properly handle remind_line_table(com.fenvolin.bustrip.database.entity.RemindLine).\n Expected:\n" + _infoRemindLineTable + "\n Found:\n" + _existingRemindLineTable);
                }
            }
        }, "1869d84f4fa323321a25e7ea87784da1", "ba2f290e30ad229572c193615fa97ee0");
        androidx.sqlite.db.c.b.a _sqliteConfigBuilder = androidx.sqlite.db.c.b.a(configuration.b);
        _sqliteConfigBuilder.c(configuration.c);
        _sqliteConfigBuilder.b(_openCallback);
        return configuration.a.a(_sqliteConfigBuilder.a());
    }

    @Override // androidx.room.RoomDatabase
    protected androidx.room.c createInvalidationTracker() {
        return new androidx.room.c(this, "remind_line_table");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        super.assertNotMainThread();
        androidx.sqlite.db.b _db = super.getOpenHelper().b();
        try {
            super.beginTransaction();
            // The delete runs inside a transaction. The checkpoint and VACUUM below happen only
            // after it ends.
            _db.execSQL("DELETE FROM `remind_line_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Flushes the write-ahead log into the main file so the VACUUM covers the deleted
            // pages.
            _db.h("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                // Skipped while an outer transaction is open, since SQLite rejects VACUUM inside
                // one.
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override // com.fenvolin.bustrip.database.RemindLineDatabase
    public RemindLineDao remindLineDao() {
        RemindLineDao remindLineDao;
        // Later calls return here without locking. The check inside the lock keeps the instance
        // single.
        if (this._remindLineDao != null) {
            return this._remindLineDao;
        }
        synchronized (this) {
            if (this._remindLineDao == null) {
                this._remindLineDao = new RemindLineDao_Impl(this);
            }
            remindLineDao = this._remindLineDao;
        }
        return remindLineDao;
    }
}
