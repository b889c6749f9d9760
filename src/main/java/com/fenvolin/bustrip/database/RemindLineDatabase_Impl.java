/*
 * Creates, opens and checks the SQLite file for remind_line_table, whose rows are keyed by the
 * pair of lineId and remindStationId. createOpenHelper supplies the RoomOpenHelper delegate that
 * builds, drops and validates the table. Its onOpen stores the handle in mDatabase and starts the
 * invalidation tracker from createInvalidationTracker. remindLineDao lazily builds one shared DAO
 * bound to this database, and clearAllTables empties the table and compacts the file.
 */
package com.fenvolin.bustrip.database;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import com.fenvolin.bustrip.database.dao.RemindLineDao;
import com.fenvolin.bustrip.database.dao.RemindLineDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class RemindLineDatabase_Impl extends RemindLineDatabase {
    /**
     * Built at most once by remindLineDao. It is volatile so the unlocked read sees a complete
     * object.
     */
    private volatile RemindLineDao _remindLineDao;

    @Override // androidx.room.RoomDatabase
    protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
        // Schema version 1. The first string after the delegate must equal the hash that
        // createAllTables stores, or opening throws.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // The composite key lets one lineId appear once per remindStationId: rows (L1, S1)
                // and (L1, S2) coexist, but a second (L1, S1) conflicts. remoteId, status, remind
                // and remindStationId are the other NOT NULL columns, and the coordinates are
                // stored as text.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `remind_line_table` (`lineId` TEXT NOT NULL, `remoteId` INTEGER NOT NULL, `appKey` TEXT, `lineName` TEXT, `price` TEXT, `endBusStation` TEXT, `startBusStation` TEXT, `createTime` TEXT, `updateTime` TEXT, `loginAccountId` TEXT, `loginName` TEXT, `status` INTEGER NOT NULL, `remindStation` TEXT, `remindStationId` TEXT NOT NULL, `longitudeInfo` TEXT, `latitudeInfo` TEXT, `remind` INTEGER NOT NULL, PRIMARY KEY(`lineId`, `remindStationId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id keeps one row, and OR REPLACE overwrites an old hash since
                // dropAllTables leaves this table alone.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1869d84f4fa323321a25e7ea87784da1\")");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `remind_line_table`");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // mCallbacks is null when no callback was registered.
                if (RemindLineDatabase_Impl.this.mCallbacks != null) {
                    int size = RemindLineDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) RemindLineDatabase_Impl.this.mCallbacks.get(i)).onCreate(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // These are set before user callbacks so the callbacks can query an open, tracked
                // database.
                RemindLineDatabase_Impl.this.mDatabase = _db;
                RemindLineDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (RemindLineDatabase_Impl.this.mCallbacks != null) {
                    int size = RemindLineDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) RemindLineDatabase_Impl.this.mCallbacks.get(i)).onOpen(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // Primary-key positions 1 for lineId and 2 for remindStationId must follow the
                // order in PRIMARY KEY(lineId, remindStationId). Every other column has position
                // 0.
                HashMap<String, androidx.room.util.TableInfo.Column> _columnsRemindLineTable = new HashMap<>(17);
                _columnsRemindLineTable.put("lineId", new androidx.room.util.TableInfo.Column("lineId", "TEXT", true, 1));
                _columnsRemindLineTable.put("remoteId", new androidx.room.util.TableInfo.Column("remoteId", "INTEGER", true, 0));
                _columnsRemindLineTable.put("appKey", new androidx.room.util.TableInfo.Column("appKey", "TEXT", false, 0));
                _columnsRemindLineTable.put("lineName", new androidx.room.util.TableInfo.Column("lineName", "TEXT", false, 0));
                _columnsRemindLineTable.put("price", new androidx.room.util.TableInfo.Column("price", "TEXT", false, 0));
                _columnsRemindLineTable.put("endBusStation", new androidx.room.util.TableInfo.Column("endBusStation", "TEXT", false, 0));
                _columnsRemindLineTable.put("startBusStation", new androidx.room.util.TableInfo.Column("startBusStation", "TEXT", false, 0));
                _columnsRemindLineTable.put("createTime", new androidx.room.util.TableInfo.Column("createTime", "TEXT", false, 0));
                _columnsRemindLineTable.put("updateTime", new androidx.room.util.TableInfo.Column("updateTime", "TEXT", false, 0));
                _columnsRemindLineTable.put("loginAccountId", new androidx.room.util.TableInfo.Column("loginAccountId", "TEXT", false, 0));
                _columnsRemindLineTable.put("loginName", new androidx.room.util.TableInfo.Column("loginName", "TEXT", false, 0));
                _columnsRemindLineTable.put("status", new androidx.room.util.TableInfo.Column("status", "INTEGER", true, 0));
                _columnsRemindLineTable.put("remindStation", new androidx.room.util.TableInfo.Column("remindStation", "TEXT", false, 0));
                // This is the non-null second key column; making it nullable here alone would fail
                // validation after a migration.
                _columnsRemindLineTable.put("remindStationId", new androidx.room.util.TableInfo.Column("remindStationId", "TEXT", true, 2));
                _columnsRemindLineTable.put("longitudeInfo", new androidx.room.util.TableInfo.Column("longitudeInfo", "TEXT", false, 0));
                _columnsRemindLineTable.put("latitudeInfo", new androidx.room.util.TableInfo.Column("latitudeInfo", "TEXT", false, 0));
                _columnsRemindLineTable.put("remind", new androidx.room.util.TableInfo.Column("remind", "INTEGER", true, 0));
                HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysRemindLineTable = new HashSet<>(0);
                HashSet<androidx.room.util.TableInfo.Index> _indicesRemindLineTable = new HashSet<>(0);
                androidx.room.util.TableInfo _infoRemindLineTable = new androidx.room.util.TableInfo("remind_line_table", _columnsRemindLineTable, _foreignKeysRemindLineTable, _indicesRemindLineTable);
                androidx.room.util.TableInfo _existingRemindLineTable = androidx.room.util.TableInfo.read(_db, "remind_line_table");
                // Any difference from the file's real schema aborts the open with both schemas in
                // the message.
                if (!_infoRemindLineTable.equals(_existingRemindLineTable)) {
                    throw new IllegalStateException("Migration didn't properly handle remind_line_table(com.fenvolin.bustrip.database.entity.RemindLine).\n Expected:\n" + _infoRemindLineTable + "\n Found:\n" + _existingRemindLineTable);
                }
            }
        }, "1869d84f4fa323321a25e7ea87784da1", "ba2f290e30ad229572c193615fa97ee0");
        // The file name comes from the builder, remind_line_table when built through getDatabase.
        androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
    }

    @Override // androidx.room.RoomDatabase
    protected androidx.room.InvalidationTracker createInvalidationTracker() {
        // Only writes to remind_line_table notify observers.
        return new androidx.room.InvalidationTracker(this, "remind_line_table");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // When the database is built through RemindLineDatabase.getDatabase, which allows
        // main-thread queries, this check passes on the main thread too. The DELETE and VACUUM may
        // then run there.
        super.assertNotMainThread();
        androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // If this throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // delete back.
            _db.execSQL("DELETE FROM `remind_line_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs even after a failed delete. The cursor is closed at once because only the
            // checkpoint's effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM fails inside a transaction, so it is skipped when the calling thread already
            // held one.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override // com.fenvolin.bustrip.database.RemindLineDatabase
    public RemindLineDao remindLineDao() {
        RemindLineDao remindLineDao;
        // This path takes no lock once the DAO is built. The second check inside the lock stops
        // two threads from each creating a RemindLineDao_Impl.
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
