/*
 * Concrete Room database for collected_line_table. It builds the open helper that creates, opens
 * and validates the schema, tracks changes to that one table, clears it on request, and hands out
 * one shared DAO. RoomOpenHelper calls the delegate's hooks when the file is created, opened or
 * migrated. The hash strings passed with the delegate are compared against the value stored in
 * room_master_table to detect a schema that no longer matches.
 */
package com.fenvolin.bustrip.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.fenvolin.bustrip.database.dao.CollectedLineDao;
import com.fenvolin.bustrip.database.dao.CollectedLineDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class CollectedLineDatabase_Impl extends CollectedLineDatabase {
  /**
   * Volatile, so a DAO assigned under the lock in collectedLineDao is seen by threads that read it
   * without taking the lock.
   */
  private volatile CollectedLineDao _collectedLineDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are notified only about changes to collected_line_table, the single table listed
    // here.
    return new InvalidationTracker(this, "collected_line_table");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(1) declares schema version 1. Changing the columns below without raising this and
    // supplying a migration makes validateMigration fail on existing files.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite primary key (lineId, collectionStationId) lets one line be stored once per
        // station. For example, line "12" collected at stations "A" and "B" gives two rows, and a
        // second insert of ("12", "A") conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `collected_line_table` (`lineId` TEXT NOT NULL, `remoteId` INTEGER NOT NULL, `appKey` TEXT, `lineName` TEXT, `price` TEXT, `endBusStation` TEXT, `startBusStation` TEXT, `createTime` TEXT, `updateTime` TEXT, `loginAccountId` TEXT, `loginName` TEXT, `status` INTEGER NOT NULL, `collectionStation` TEXT, `collectionStationId` TEXT NOT NULL, `longitudeInfo` TEXT, `latitudeInfo` TEXT, `remind` INTEGER NOT NULL, PRIMARY KEY(`lineId`, `collectionStationId`))");
        // Room keeps its schema hash in a single fixed row of room_master_table; on open this
        // stored value is compared with the hash passed to RoomOpenHelper, so both must change
        // together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d59fcb4b621e865b34123c4c3222bfaa\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only this table; Room calls this when it recreates the database destructively
        // instead of migrating.
        _db.execSQL("DROP TABLE IF EXISTS `collected_line_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds callbacks registered on the builder and is null when none were added,
        // hence the check.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored first so the base class has it before the invalidation tracker
        // sets up its state and before user callbacks run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Rebuilds the expected schema one column at a time: name, SQL type, not-null flag, and
        // position in the primary key (0 when the column is not part of it). Here lineId is 1 and
        // collectionStationId is 2, matching PRIMARY KEY(lineId, collectionStationId).
        final HashMap<String, TableInfo.Column> _columnsCollectedLineTable = new HashMap<String, TableInfo.Column>(17);
        _columnsCollectedLineTable.put("lineId", new TableInfo.Column("lineId", "TEXT", true, 1));
        _columnsCollectedLineTable.put("remoteId", new TableInfo.Column("remoteId", "INTEGER", true, 0));
        _columnsCollectedLineTable.put("appKey", new TableInfo.Column("appKey", "TEXT", false, 0));
        _columnsCollectedLineTable.put("lineName", new TableInfo.Column("lineName", "TEXT", false, 0));
        _columnsCollectedLineTable.put("price", new TableInfo.Column("price", "TEXT", false, 0));
        _columnsCollectedLineTable.put("endBusStation", new TableInfo.Column("endBusStation", "TEXT", false, 0));
        _columnsCollectedLineTable.put("startBusStation", new TableInfo.Column("startBusStation", "TEXT", false, 0));
        _columnsCollectedLineTable.put("createTime", new TableInfo.Column("createTime", "TEXT", false, 0));
        _columnsCollectedLineTable.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0));
        _columnsCollectedLineTable.put("loginAccountId", new TableInfo.Column("loginAccountId", "TEXT", false, 0));
        _columnsCollectedLineTable.put("loginName", new TableInfo.Column("loginName", "TEXT", false, 0));
        _columnsCollectedLineTable.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsCollectedLineTable.put("collectionStation", new TableInfo.Column("collectionStation", "TEXT", false, 0));
        _columnsCollectedLineTable.put("collectionStationId", new TableInfo.Column("collectionStationId", "TEXT", true, 2));
        _columnsCollectedLineTable.put("longitudeInfo", new TableInfo.Column("longitudeInfo", "TEXT", false, 0));
        _columnsCollectedLineTable.put("latitudeInfo", new TableInfo.Column("latitudeInfo", "TEXT", false, 0));
        _columnsCollectedLineTable.put("remind", new TableInfo.Column("remind", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollectedLineTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCollectedLineTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCollectedLineTable = new TableInfo("collected_line_table", _columnsCollectedLineTable, _foreignKeysCollectedLineTable, _indicesCollectedLineTable);
        // Reads the table as it actually exists in the file. Any difference in columns, types,
        // nullability, key order, foreign keys or indices makes the comparison below fail.
        final TableInfo _existingCollectedLineTable = TableInfo.read(_db, "collected_line_table");
        if (! _infoCollectedLineTable.equals(_existingCollectedLineTable)) {
          // Throwing here stops the open when a migration has left the table in a different shape,
          // instead of letting queries run against it.
          throw new IllegalStateException("Migration didn't properly handle collected_line_table(com.fenvolin.bustrip.database.entity.CollectedLine).\n"
                  + " Expected:\n" + _infoCollectedLineTable + "\n"
                  + " Found:\n" + _existingCollectedLineTable);
        }
      }
    }, "d59fcb4b621e865b34123c4c3222bfaa", "ff7d75c633734eba7697fa43277c7a3f");
    // Wraps RoomOpenHelper in a platform open-helper configuration using the configured file name,
    // so the factory's helper routes create, upgrade and open events to the delegate above.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name)
        .callback(_openHelper);
    return config.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
  }

  @Override
  public void clearAllTables() {
    // Room's base check: it throws on the main thread unless main-thread queries were allowed in
    // the builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside a transaction, and the finally block ends that transaction even if
      // the delete throws.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `collected_line_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint writes write-ahead log content back into the main file so VACUUM can then
      // reclaim the freed pages; close releases the cursor.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped if an outer transaction is still
      // open, as when clearAllTables is called within another transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CollectedLineDao collectedLineDao() {
    // Fast path with no locking once the DAO exists. The second null check inside the lock ensures
    // only one CollectedLineDao_Impl is created when two threads arrive together.
    if (_collectedLineDao != null) {
      return _collectedLineDao;
    } else {
      synchronized(this) {
        if(_collectedLineDao == null) {
          _collectedLineDao = new CollectedLineDao_Impl(this);
        }
        return _collectedLineDao;
      }
    }
  }
}
