/*
 * Writes, clears, trims and reads search_poi_history_table through Room. The constructor prepares
 * a replacing insert adapter and two pooled delete statements that take no arguments. Writes run
 * synchronously, each in its own transaction. The read queries when its Single is subscribed and
 * maps each row through the converter at the end of the class. deleteAboveLimit keeps exactly the
 * ten rows that getAllSearchPoiHistory returns.
 */
package com.fenvolin.bustrip.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvolin.bustrip.database.entity.SearchPoiHistoryEntity;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class SearchPoiHistoryDao_Impl implements SearchPoiHistoryDao {
  /**
   * Database on which every write opens its transaction and every read runs its cursor.
   */
  private final RoomDatabase __db;

  /**
   * Created once for SearchPoiHistoryEntity and reused by every insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSearchPoiHistoryEntity;

  /**
   * Pooled statements with no placeholders; each is acquired per call and released in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSearchPoiHistory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAboveLimit;

  public SearchPoiHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchPoiHistoryEntity = new EntityInsertionAdapter<SearchPoiHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // The id goes through nullif, so an id of 0 is stored as NULL, which for an integer
        // primary key makes SQLite assign a fresh id instead of replacing a row with id 0.
        return "INSERT OR REPLACE INTO `search_poi_history_table`(`id`,`addressName`,`address`,`lat`,`lng`,`lastQueryTimes`,`cityName`,`cityCode`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchPoiHistoryEntity value) {
        // id, lat, lng and lastQueryTimes are bound as numbers with no null branch; the text
        // fields bind NULL when empty.
        stmt.bindLong(1, value.id);
        if (value.addressName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.addressName);
        }
        if (value.address == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.address);
        }
        stmt.bindDouble(4, value.lat);
        stmt.bindDouble(5, value.lng);
        stmt.bindLong(6, value.lastQueryTimes);
        // cityName and cityCode are read through getters, unlike the other fields, which are read
        // directly.
        if (value.getCityName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCityName());
        }
        if (value.getCityCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCityCode());
        }
      }
    };
    this.__preparedStmtOfDeleteAllSearchPoiHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from search_poi_history_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAboveLimit = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps the ids of the ten rows with the largest lastQueryTimes and deletes the rest.
        // Example: 12 rows leave 10, with the two oldest removed; with 10 or fewer rows every id
        // is in the subquery, so nothing is deleted. When rows tie on lastQueryTimes at the
        // cut-off, which one survives follows SQLite's ordering.
        final String _query = "delete from search_poi_history_table where id not in (select id from search_poi_history_table order by lastQueryTimes desc limit 0,10)";
        return _query;
      }
    };
  }

  @Override
  public void insert(SearchPoiHistoryEntity historyEntity) {
    // A failed insert ends the transaction without marking it successful, so nothing from this
    // call is kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchPoiHistoryEntity.insert(historyEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllSearchPoiHistory() {
    // Acquired before the try so that only a statement actually taken is released.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSearchPoiHistory.acquire();
    __db.beginTransaction();
    try {
      // No arguments to bind; removes every row in the table.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSearchPoiHistory.release(_stmt);
    }
  }

  @Override
  public void deleteAboveLimit() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAboveLimit.acquire();
    __db.beginTransaction();
    try {
      // The subquery and the delete run as one statement inside this transaction, so both see the
      // same rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAboveLimit.release(_stmt);
    }
  }

  @Override
  public Single<List<SearchPoiHistoryEntity>> getAllSearchPoiHistory() {
    final String _sql = "select * from search_poi_history_table order by lastQueryTimes desc limit 0,10";
    // Zero argument slots, since the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<SearchPoiHistoryEntity>>() {
      @Override
      public List<SearchPoiHistoryEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // getCount sizes the list; an empty table yields an empty list.
          final List<SearchPoiHistoryEntity> _result = new ArrayList<SearchPoiHistoryEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SearchPoiHistoryEntity _item;
            _item = __entityCursorConverter_comFenvolinBustripDatabaseEntitySearchPoiHistoryEntity(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back to the pool only when this callable is finalized.
        _statement.release();
      }
    });
  }

  /**
   * Maps the cursor's current row to a SearchPoiHistoryEntity by column name. A missing column
   * gives -1 and leaves that field at the value from new SearchPoiHistoryEntity().
   */
  private SearchPoiHistoryEntity __entityCursorConverter_comFenvolinBustripDatabaseEntitySearchPoiHistoryEntity(
      Cursor cursor) {
    final int indexOfId = cursor.getColumnIndex("id");
    final int indexOfAddressName = cursor.getColumnIndex("addressName");
    final int indexOfAddress = cursor.getColumnIndex("address");
    final int indexOfLat = cursor.getColumnIndex("lat");
    final int indexOfLng = cursor.getColumnIndex("lng");
    final int indexOfLastQueryTimes = cursor.getColumnIndex("lastQueryTimes");
    final int indexOfCityName = cursor.getColumnIndex("cityName");
    final int indexOfCityCode = cursor.getColumnIndex("cityCode");
    final SearchPoiHistoryEntity _cursorResult = new SearchPoiHistoryEntity();
    if (indexOfId != -1) {
      final int _tmpId;
      _tmpId = cursor.getInt(indexOfId);
      _cursorResult.id = _tmpId;
    }
    if (indexOfAddressName != -1) {
      final String _tmpAddressName;
      _tmpAddressName = cursor.getString(indexOfAddressName);
      _cursorResult.addressName = _tmpAddressName;
    }
    if (indexOfAddress != -1) {
      final String _tmpAddress;
      _tmpAddress = cursor.getString(indexOfAddress);
      _cursorResult.address = _tmpAddress;
    }
    if (indexOfLat != -1) {
      final double _tmpLat;
      _tmpLat = cursor.getDouble(indexOfLat);
      _cursorResult.lat = _tmpLat;
    }
    if (indexOfLng != -1) {
      final double _tmpLng;
      _tmpLng = cursor.getDouble(indexOfLng);
      _cursorResult.lng = _tmpLng;
    }
    if (indexOfLastQueryTimes != -1) {
      final long _tmpLastQueryTimes;
      _tmpLastQueryTimes = cursor.getLong(indexOfLastQueryTimes);
      _cursorResult.lastQueryTimes = _tmpLastQueryTimes;
    }
    if (indexOfCityName != -1) {
      final String _tmpCityName;
      _tmpCityName = cursor.getString(indexOfCityName);
      // The two city fields are set through setters, mirroring the getters used when binding the
      // insert.
      _cursorResult.setCityName(_tmpCityName);
    }
    if (indexOfCityCode != -1) {
      final String _tmpCityCode;
      _tmpCityCode = cursor.getString(indexOfCityCode);
      _cursorResult.setCityCode(_tmpCityCode);
    }
    return _cursorResult;
  }
}
