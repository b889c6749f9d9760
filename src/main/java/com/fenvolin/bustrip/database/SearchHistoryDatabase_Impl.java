/*
 * Supplies the concrete Room database for search history, which holds a single table,
 * search_history_table. Room calls createOpenHelper, whose delegate creates the tables in a new
 * file, checks the stored schema against the expected columns, and on open keeps the database
 * handle and starts change tracking before any registered callbacks run. The same database can
 * wipe the table on request and lazily build one shared DAO.
 */
package com.fenvolin.bustrip.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.fenvolin.bustrip.database.dao.SearchHistoryDao;
import com.fenvolin.bustrip.database.dao.SearchHistoryDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class SearchHistoryDatabase_Impl extends SearchHistoryDatabase {
  /**
   * Cached DAO, built once in searchHistoryDao; volatile so the unlocked read there sees a fully
   * built object.
   */
  private volatile SearchHistoryDao _searchHistoryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The NOT NULL columns are exactly those flagged true in validateMigration below, and id
        // is the text primary key, so two rows cannot share an id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `search_history_table` (`id` TEXT NOT NULL, `appKey` TEXT, `type` INTEGER NOT NULL, `keyWord` TEXT, `title` TEXT, `desc` TEXT, `searchTime` INTEGER NOT NULL, `longitude` REAL NOT NULL, `latitude` REAL NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the same string that is passed to RoomOpenHelper further down into
        // room_master_table, so a later open can compare the stored value with it.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"0c66b254047884090c572c3e1fc6a7a3\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `search_history_table`");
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
        // Keeps the open handle and starts change tracking before the user callbacks run, so those
        // callbacks already see a working database.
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
        // Builds the expected shape of search_history_table: nine columns, id at primary-key
        // position 1, no foreign keys and no indices. TableInfo.read then takes the actual shape
        // from the opened file.
        final HashMap<String, TableInfo.Column> _columnsSearchHistoryTable = new HashMap<String, TableInfo.Column>(9);
        _columnsSearchHistoryTable.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsSearchHistoryTable.put("appKey", new TableInfo.Column("appKey", "TEXT", false, 0));
        _columnsSearchHistoryTable.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsSearchHistoryTable.put("keyWord", new TableInfo.Column("keyWord", "TEXT", false, 0));
        _columnsSearchHistoryTable.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsSearchHistoryTable.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
        _columnsSearchHistoryTable.put("searchTime", new TableInfo.Column("searchTime", "INTEGER", true, 0));
        _columnsSearchHistoryTable.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
        _columnsSearchHistoryTable.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistoryTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchHistoryTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchHistoryTable = new TableInfo("search_history_table", _columnsSearchHistoryTable, _foreignKeysSearchHistoryTable, _indicesSearchHistoryTable);
        final TableInfo _existingSearchHistoryTable = TableInfo.read(_db, "search_history_table");
        // Any difference, such as a missing column or changed nullability, stops the open with
        // both shapes in the message instead of running on a mismatched table.
        if (! _infoSearchHistoryTable.equals(_existingSearchHistoryTable)) {
          throw new IllegalStateException("Migration didn't properly handle search_history_table(com.fenvolin.bustrip.database.entity.SearchHistory).\n"
                  + " Expected:\n" + _infoSearchHistoryTable + "\n"
                  + " Found:\n" + _existingSearchHistoryTable);
        }
      }
    }, "0c66b254047884090c572c3e1fc6a7a3", "1e21e81b713737981ad5128b2c14c75d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration builds the real SQLite helper, using only the database
    // name and the open callback above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "search_history_table");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread because the delete, checkpoint and VACUUM all run
    // synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `search_history_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, a full WAL checkpoint moves the change into the main file.
      // VACUUM cannot run inside a transaction, so the inTransaction check skips it while an outer
      // transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SearchHistoryDao searchHistoryDao() {
    // The unlocked check serves every later call, and the locked check keeps two threads from
    // building separate DAO objects.
    if (_searchHistoryDao != null) {
      return _searchHistoryDao;
    } else {
      synchronized(this) {
        if(_searchHistoryDao == null) {
          _searchHistoryDao = new SearchHistoryDao_Impl(this);
        }
        return _searchHistoryDao;
      }
    }
  }
}
