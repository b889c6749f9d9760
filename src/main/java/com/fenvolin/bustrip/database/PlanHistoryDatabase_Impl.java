/*
 * Creates, opens and checks the SQLite file holding two tables, search_poi_history_table and
 * transfer_history_table. Each table has an auto-increment id and a unique index that rejects
 * duplicate entries. createOpenHelper supplies the RoomOpenHelper delegate that builds, drops and
 * validates both tables together; its onOpen stores the handle in mDatabase and starts the
 * invalidation tracker watching both. The two DAO accessors lazily build one instance each, bound
 * to this database, and clearAllTables empties both tables in one transaction before compacting
 * the file.
 */
package com.fenvolin.bustrip.database;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import com.fenvolin.bustrip.database.dao.SearchPoiHistoryDao;
import com.fenvolin.bustrip.database.dao.SearchPoiHistoryDao_Impl;
import com.fenvolin.bustrip.database.dao.TransferHistoryDao;
import com.fenvolin.bustrip.database.dao.TransferHistoryDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class PlanHistoryDatabase_Impl extends PlanHistoryDatabase {
    /**
     * Both DAO fields are filled lazily under the same lock on this. They are volatile so the
     * unlocked reads in the accessors see fully built objects.
     */
    private volatile SearchPoiHistoryDao _searchPoiHistoryDao;
    private volatile TransferHistoryDao _transferHistoryDao;

    @Override // androidx.room.RoomDatabase
    protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
        // Schema version 1. The first string after the delegate must match the hash that
        // createAllTables stores in room_master_table, or the helper throws when opening the file.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // AUTOINCREMENT makes ids grow and never hands a deleted row's id out again. lat
                // and lng are non-null REALs, while cityName and cityCode may be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `search_poi_history_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `addressName` TEXT NOT NULL, `address` TEXT NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `lastQueryTimes` INTEGER NOT NULL, `cityName` TEXT, `cityCode` TEXT)");
                // The unique index makes a second row with an addressName already present conflict
                // with the first, even if its address or coordinates differ.
                _db.execSQL("CREATE UNIQUE INDEX `index_search_poi_history_table_addressName` ON `search_poi_history_table` (`addressName`)");
                // endPosition is the only nullable text column; the start and end coordinates and
                // both types are required.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `transfer_history_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `startPosition` TEXT NOT NULL, `startLat` REAL NOT NULL, `startLng` REAL NOT NULL, `startType` INTEGER NOT NULL, `endPosition` TEXT, `endLat` REAL NOT NULL, `endLng` REAL NOT NULL, `endType` INTEGER NOT NULL, `lastQueryTimes` INTEGER NOT NULL)");
                // Uniqueness is on the pair, so A to B and B to A are separate rows while a repeat
                // of A to B conflicts. SQLite treats NULLs as distinct in a unique index, so rows
                // with the same startPosition and a null endPosition do not conflict with each
                // other.
                _db.execSQL("CREATE UNIQUE INDEX `index_transfer_history_table_startPosition_endPosition` ON `transfer_history_table` (`startPosition`, `endPosition`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id keeps one row, and OR REPLACE overwrites an old hash, since
                // dropAllTables leaves room_master_table in place.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2232f77af4cd534be948d6b664f29ce9\")");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // Both data tables are dropped, and their indexes go with them.
                _db.execSQL("DROP TABLE IF EXISTS `search_poi_history_table`");
                _db.execSQL("DROP TABLE IF EXISTS `transfer_history_table`");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // mCallbacks is null when no callback was registered; otherwise each registered
                // callback sees both new tables.
                if (PlanHistoryDatabase_Impl.this.mCallbacks != null) {
                    int size = PlanHistoryDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) PlanHistoryDatabase_Impl.this.mCallbacks.get(i)).onCreate(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // The handle and tracker are set before user callbacks, so a callback that queries
                // here goes through an open, tracked database.
                PlanHistoryDatabase_Impl.this.mDatabase = _db;
                PlanHistoryDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (PlanHistoryDatabase_Impl.this.mCallbacks != null) {
                    int size = PlanHistoryDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) PlanHistoryDatabase_Impl.this.mCallbacks.get(i)).onOpen(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // Expected shape of search_poi_history_table. The Column arguments are name, type,
                // NOT NULL flag and primary-key position, which is 1 for id and 0 for every other
                // column.
                HashMap<String, androidx.room.util.TableInfo.Column> _columnsSearchPoiHistoryTable = new HashMap<>(8);
                _columnsSearchPoiHistoryTable.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
                _columnsSearchPoiHistoryTable.put("addressName", new androidx.room.util.TableInfo.Column("addressName", "TEXT", true, 0));
                _columnsSearchPoiHistoryTable.put("address", new androidx.room.util.TableInfo.Column("address", "TEXT", true, 0));
                _columnsSearchPoiHistoryTable.put("lat", new androidx.room.util.TableInfo.Column("lat", "REAL", true, 0));
                _columnsSearchPoiHistoryTable.put("lng", new androidx.room.util.TableInfo.Column("lng", "REAL", true, 0));
                _columnsSearchPoiHistoryTable.put("lastQueryTimes", new androidx.room.util.TableInfo.Column("lastQueryTimes", "INTEGER", true, 0));
                _columnsSearchPoiHistoryTable.put("cityName", new androidx.room.util.TableInfo.Column("cityName", "TEXT", false, 0));
                _columnsSearchPoiHistoryTable.put("cityCode", new androidx.room.util.TableInfo.Column("cityCode", "TEXT", false, 0));
                HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysSearchPoiHistoryTable = new HashSet<>(0);
                HashSet<androidx.room.util.TableInfo.Index> _indicesSearchPoiHistoryTable = new HashSet<>(1);
                // The Index arguments are name, unique flag and an ordered column list. The name
                // must match the one in createAllTables exactly or validation fails.
                _indicesSearchPoiHistoryTable.add(new androidx.room.util.TableInfo.Index("index_search_poi_history_table_addressName", true, Arrays.asList("addressName")));
                androidx.room.util.TableInfo _infoSearchPoiHistoryTable = new androidx.room.util.TableInfo("search_poi_history_table", _columnsSearchPoiHistoryTable, _foreignKeysSearchPoiHistoryTable, _indicesSearchPoiHistoryTable);
                androidx.room.util.TableInfo _existingSearchPoiHistoryTable = androidx.room.util.TableInfo.read(_db, "search_poi_history_table");
                // This table is checked first, so a mismatch here throws before
                // transfer_history_table is inspected. The message carries both the expected and
                // the found schema.
                if (!_infoSearchPoiHistoryTable.equals(_existingSearchPoiHistoryTable)) {
                    throw new IllegalStateException("Migration didn't properly handle search_poi_history_table(com.fenvolin.bustrip.database.entity.SearchPoiHistoryEntity).\n Expected:\n" + _infoSearchPoiHistoryTable + "\n Found:\n" + _existingSearchPoiHistoryTable);
                }
                HashMap<String, androidx.room.util.TableInfo.Column> _columnsTransferHistoryTable = new HashMap<>(10);
                _columnsTransferHistoryTable.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTransferHistoryTable.put("startPosition", new androidx.room.util.TableInfo.Column("startPosition", "TEXT", true, 0));
                _columnsTransferHistoryTable.put("startLat", new androidx.room.util.TableInfo.Column("startLat", "REAL", true, 0));
                _columnsTransferHistoryTable.put("startLng", new androidx.room.util.TableInfo.Column("startLng", "REAL", true, 0));
                _columnsTransferHistoryTable.put("startType", new androidx.room.util.TableInfo.Column("startType", "INTEGER", true, 0));
                // false matches the nullable endPosition in createAllTables; changing only one of
                // the two makes validation fail.
                _columnsTransferHistoryTable.put("endPosition", new androidx.room.util.TableInfo.Column("endPosition", "TEXT", false, 0));
                _columnsTransferHistoryTable.put("endLat", new androidx.room.util.TableInfo.Column("endLat", "REAL", true, 0));
                _columnsTransferHistoryTable.put("endLng", new androidx.room.util.TableInfo.Column("endLng", "REAL", true, 0));
                _columnsTransferHistoryTable.put("endType", new androidx.room.util.TableInfo.Column("endType", "INTEGER", true, 0));
                _columnsTransferHistoryTable.put("lastQueryTimes", new androidx.room.util.TableInfo.Column("lastQueryTimes", "INTEGER", true, 0));
                HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysTransferHistoryTable = new HashSet<>(0);
                HashSet<androidx.room.util.TableInfo.Index> _indicesTransferHistoryTable = new HashSet<>(1);
                // The comparison uses an ordered list, so the columns must be startPosition then
                // endPosition, as in the CREATE UNIQUE INDEX statement.
                _indicesTransferHistoryTable.add(new androidx.room.util.TableInfo.Index("index_transfer_history_table_startPosition_endPosition", true, Arrays.asList("startPosition", "endPosition")));
                androidx.room.util.TableInfo _infoTransferHistoryTable = new androidx.room.util.TableInfo("transfer_history_table", _columnsTransferHistoryTable, _foreignKeysTransferHistoryTable, _indicesTransferHistoryTable);
                androidx.room.util.TableInfo _existingTransferHistoryTable = androidx.room.util.TableInfo.read(_db, "transfer_history_table");
                // A mismatch here means the first table already passed, and only this table's
                // schemas appear in the message.
                if (!_infoTransferHistoryTable.equals(_existingTransferHistoryTable)) {
                    throw new IllegalStateException("Migration didn't properly handle transfer_history_table(com.fenvolin.bustrip.database.entity.TransferHistoryEntity).\n Expected:\n" + _infoTransferHistoryTable + "\n Found:\n" + _existingTransferHistoryTable);
                }
            }
        }, "2232f77af4cd534be948d6b664f29ce9", "849e50455ae7fd88b95e08b82175b123");
        // The file name comes from the builder, PlanHistoryDatabase.db when built through
        // getDatabase. The configured factory opens it, with _openCallback handling create,
        // upgrade and open events.
        androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
    }

    @Override // androidx.room.RoomDatabase
    protected androidx.room.InvalidationTracker createInvalidationTracker() {
        // Writes to either table notify observers of that table; a table left off this list would
        // not notify anyone.
        return new androidx.room.InvalidationTracker(this, "search_poi_history_table", "transfer_history_table");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // When the database is built through PlanHistoryDatabase.getDatabase, which does not allow
        // main-thread queries, this throws on the main thread.
        super.assertNotMainThread();
        androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both DELETEs share one transaction: either both tables end up empty or, if one
            // throws, neither loses rows.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `search_poi_history_table`");
            _db.execSQL("DELETE FROM `transfer_history_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs even after a failed delete. The cursor is closed at once because only the
            // checkpoint's effect of moving WAL contents into the main file is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM fails inside a transaction, so it is skipped if the calling thread already
            // had a transaction open when it called this.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override // com.fenvolin.bustrip.database.PlanHistoryDatabase
    public SearchPoiHistoryDao searchPoiHistoryDao() {
        SearchPoiHistoryDao searchPoiHistoryDao;
        // This follows the same double-checked pattern as transferHistoryDao: an unlocked read
        // first, then a second check under the lock, so all callers share one
        // SearchPoiHistoryDao_Impl.
        if (this._searchPoiHistoryDao != null) {
            return this._searchPoiHistoryDao;
        }
        synchronized (this) {
            if (this._searchPoiHistoryDao == null) {
                this._searchPoiHistoryDao = new SearchPoiHistoryDao_Impl(this);
            }
            searchPoiHistoryDao = this._searchPoiHistoryDao;
        }
        return searchPoiHistoryDao;
    }

    @Override // com.fenvolin.bustrip.database.PlanHistoryDatabase
    public TransferHistoryDao transferHistoryDao() {
        TransferHistoryDao transferHistoryDao;
        // This shares the lock on this with searchPoiHistoryDao, so building one DAO briefly
        // blocks a first call for the other.
        if (this._transferHistoryDao != null) {
            return this._transferHistoryDao;
        }
        synchronized (this) {
            if (this._transferHistoryDao == null) {
                this._transferHistoryDao = new TransferHistoryDao_Impl(this);
            }
            transferHistoryDao = this._transferHistoryDao;
        }
        return transferHistoryDao;
    }
}
