/*
 * Creates, opens and checks the SQLite file that holds line history rows in one table,
 * history_line_table, keyed by lineId. createOpenHelper supplies a RoomOpenHelper delegate that
 * builds, drops and validates that table. The delegate's onOpen stores the live handle in
 * mDatabase and starts the invalidation tracker made by createInvalidationTracker. historyLineDao
 * hands out one shared DAO bound to this instance, and clearAllTables empties the table and
 * compacts the file.
 */
package com.fenvolin.bustrip.database;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import com.fenvolin.bustrip.database.dao.HistoryLineDao;
import com.fenvolin.bustrip.database.dao.HistoryLineDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class HistoryLineDatabase_Impl extends HistoryLineDatabase {
    /**
     * Created at most once by historyLineDao. It is volatile so a thread that reads it non-null
     * without the lock sees a fully built DAO.
     */
    private volatile HistoryLineDao _historyLineDao;

    @Override // androidx.room.RoomDatabase
    protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
        // 1 is the schema version this delegate describes. The two strings after the delegate are
        // identity hashes that the helper compares with the hash stored in room_master_table when
        // the file opens, so the hash written in createAllTables must equal the first of them.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // lineId is the only primary key column and is NOT NULL, so a second row with the
                // same lineId conflicts with the first. viewTime is the only other non-null
                // column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `history_line_table` (`lineId` TEXT NOT NULL, `lineName` TEXT, `startTime` TEXT, `endTime` TEXT, `price` TEXT, `startStation` TEXT, `endStation` TEXT, `viewTime` INTEGER NOT NULL, `appKey` TEXT, PRIMARY KEY(`lineId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id keeps room_master_table to one row. OR REPLACE overwrites an old
                // hash instead of failing, since dropAllTables leaves this table in place.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e94323f6a2dea3b31c21aacf74d04ba5\")");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `history_line_table`");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // mCallbacks is null when no callback was registered; otherwise the callbacks run
                // in registration order.
                if (HistoryLineDatabase_Impl.this.mCallbacks != null) {
                    int size = HistoryLineDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) HistoryLineDatabase_Impl.this.mCallbacks.get(i)).onCreate(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // The handle and tracker are set before the callbacks run, so a callback that
                // queries here uses an open, tracked database.
                HistoryLineDatabase_Impl.this.mDatabase = _db;
                HistoryLineDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (HistoryLineDatabase_Impl.this.mCallbacks != null) {
                    int size = HistoryLineDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) HistoryLineDatabase_Impl.this.mCallbacks.get(i)).onOpen(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // Each Column gives the name, SQL type, NOT NULL flag and primary-key position.
                // Position 1 marks lineId as the first and only key column, and 0 marks a non-key
                // column.
                HashMap<String, androidx.room.util.TableInfo.Column> _columnsHistoryLineTable = new HashMap<>(9);
                _columnsHistoryLineTable.put("lineId", new androidx.room.util.TableInfo.Column("lineId", "TEXT", true, 1));
                _columnsHistoryLineTable.put("lineName", new androidx.room.util.TableInfo.Column("lineName", "TEXT", false, 0));
                _columnsHistoryLineTable.put("startTime", new androidx.room.util.TableInfo.Column("startTime", "TEXT", false, 0));
                _columnsHistoryLineTable.put("endTime", new androidx.room.util.TableInfo.Column("endTime", "TEXT", false, 0));
                _columnsHistoryLineTable.put("price", new androidx.room.util.TableInfo.Column("price", "TEXT", false, 0));
                _columnsHistoryLineTable.put("startStation", new androidx.room.util.TableInfo.Column("startStation", "TEXT", false, 0));
                _columnsHistoryLineTable.put("endStation", new androidx.room.util.TableInfo.Column("endStation", "TEXT", false, 0));
                _columnsHistoryLineTable.put("viewTime", new androidx.room.util.TableInfo.Column("viewTime", "INTEGER", true, 0));
                _columnsHistoryLineTable.put("appKey", new androidx.room.util.TableInfo.Column("appKey", "TEXT", false, 0));
                HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysHistoryLineTable = new HashSet<>(0);
                HashSet<androidx.room.util.TableInfo.Index> _indicesHistoryLineTable = new HashSet<>(0);
                androidx.room.util.TableInfo _infoHistoryLineTable = new androidx.room.util.TableInfo("history_line_table", _columnsHistoryLineTable, _foreignKeysHistoryLineTable, _indicesHistoryLineTable);
                androidx.room.util.TableInfo _existingHistoryLineTable = androidx.room.util.TableInfo.read(_db, "history_line_table");
                // Any difference from the file's real schema in columns, types, nullability, keys
                // or indices aborts the open with both schemas in the message. A column change
                // must therefore be made both here and in createAllTables.
                if (!_infoHistoryLineTable.equals(_existingHistoryLineTable)) {
                    throw new IllegalStateException("Migration didn't properly handle history_line_table(com.fenvolin.bustrip.database.entity.HistoryLine).\n Expected:\n" + _infoHistoryLineTable + "\n Found:\n" + _existingHistoryLineTable);
                }
            }
        }, "e94323f6a2dea3b31c21aacf74d04ba5", "15ef05bc0057708e98daaa9cc5cee9a3");
        androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
    }

    @Override // androidx.room.RoomDatabase
    protected androidx.room.InvalidationTracker createInvalidationTracker() {
        // Only writes to the tables named here notify observers.
        return new androidx.room.InvalidationTracker(this, "history_line_table");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        super.assertNotMainThread();
        androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If the DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls
            // the delete back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `history_line_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs even after a failed delete. The checkpoint copies WAL contents into the
            // main file, and the cursor is closed at once because only that side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM fails inside a transaction, so it is skipped when this call was nested in a
            // caller's open transaction; the file is then not shrunk.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override // com.fenvolin.bustrip.database.HistoryLineDatabase
    public HistoryLineDao historyLineDao() {
        HistoryLineDao historyLineDao;
        // This path takes no lock once the DAO exists. The repeated null check inside the lock
        // stops two racing threads from each building one, so all callers share one
        // HistoryLineDao_Impl.
        if (this._historyLineDao != null) {
            return this._historyLineDao;
        }
        synchronized (this) {
            if (this._historyLineDao == null) {
                this._historyLineDao = new HistoryLineDao_Impl(this);
            }
            historyLineDao = this._historyLineDao;
        }
        return historyLineDao;
    }
}
