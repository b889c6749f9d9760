/*
 * Concrete Room database for down_remind_line_table. It supplies the open helper whose delegate
 * creates, drops, opens and validates that one table, an invalidation tracker limited to it, a
 * clear operation and a lazily created shared DAO. The schema version and hash strings given to
 * RoomOpenHelper must match what is stored in the file, or opening fails.
 */
package com.fenvolin.bustrip.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.fenvolin.bustrip.database.dao.DownRemindLineDao;
import com.fenvolin.bustrip.database.dao.DownRemindLineDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class DownRemindLineDatabase_Impl extends DownRemindLineDatabase {
  /**
   * Volatile so the lock-free read in downRemindLineDao sees a DAO assigned by another thread.
   */
  private volatile DownRemindLineDao _downRemindLineDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "down_remind_line_table");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(1) is schema version 1; column changes need a higher version plus a migration, or
    // validation rejects existing files.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Rows are keyed by (lineId, stationId), so each line holds at most one remind per
        // station. updateTime is a non-null integer, while latitude and longitude are nullable
        // reals. For example, ("12", "S3") may exist alongside ("12", "S4").
        _db.execSQL("CREATE TABLE IF NOT EXISTS `down_remind_line_table` (`lineId` TEXT NOT NULL, `stationId` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, `stationName` TEXT, `latitude` REAL, `longitude` REAL, `lineName` TEXT, PRIMARY KEY(`lineId`, `stationId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored hash is compared with the one passed below when the file is next opened.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"dba045ec84eb881cf15ee74b98e55994\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `down_remind_line_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Assigned before the tracker is initialised and callbacks run, so both work with this
        // connection.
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
        // Expected columns, each with SQL type, not-null flag and primary-key position: lineId is
        // 1, stationId is 2, and every other column is 0.
        final HashMap<String, TableInfo.Column> _columnsDownRemindLineTable = new HashMap<String, TableInfo.Column>(7);
        _columnsDownRemindLineTable.put("lineId", new TableInfo.Column("lineId", "TEXT", true, 1));
        _columnsDownRemindLineTable.put("stationId", new TableInfo.Column("stationId", "TEXT", true, 2));
        _columnsDownRemindLineTable.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0));
        _columnsDownRemindLineTable.put("stationName", new TableInfo.Column("stationName", "TEXT", false, 0));
        _columnsDownRemindLineTable.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
        _columnsDownRemindLineTable.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
        _columnsDownRemindLineTable.put("lineName", new TableInfo.Column("lineName", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownRemindLineTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownRemindLineTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownRemindLineTable = new TableInfo("down_remind_line_table", _columnsDownRemindLineTable, _foreignKeysDownRemindLineTable, _indicesDownRemindLineTable);
        // Compared as a whole with the expected TableInfo, so a changed type, nullability or key
        // position makes the open fail with both descriptions in the message.
        final TableInfo _existingDownRemindLineTable = TableInfo.read(_db, "down_remind_line_table");
        if (! _infoDownRemindLineTable.equals(_existingDownRemindLineTable)) {
          throw new IllegalStateException("Migration didn't properly handle down_remind_line_table(com.fenvolin.bustrip.database.entity.DownRemindLine).\n"
                  + " Expected:\n" + _infoDownRemindLineTable + "\n"
                  + " Found:\n" + _existingDownRemindLineTable);
        }
      }
    }, "dba045ec84eb881cf15ee74b98e55994", "35abfb94f4946f616188198140663f2f");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name)
        .callback(_openHelper);
    // The platform helper built here calls back into RoomOpenHelper, which dispatches to the
    // delegate methods above.
    return config.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread only when main-thread queries were not allowed in the builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `down_remind_line_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Flushes the write-ahead log into the file before VACUUM; VACUUM is skipped while a
      // transaction is still open, since it cannot run inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DownRemindLineDao downRemindLineDao() {
    // Same double-checked pattern as the database singleton: unlocked read first, then a locked
    // recheck, so only one DownRemindLineDao_Impl is created.
    if (_downRemindLineDao != null) {
      return _downRemindLineDao;
    } else {
      synchronized(this) {
        if(_downRemindLineDao == null) {
          _downRemindLineDao = new DownRemindLineDao_Impl(this);
        }
        return _downRemindLineDao;
      }
    }
  }
}
