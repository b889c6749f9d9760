/*
 * Carries out the DownRemindLineDao contract on a RoomDatabase. Writes go through one insertion
 * adapter and two reusable delete statements built in the constructor, and each write runs in its
 * own transaction that commits only once the statement has finished. Reads bind a RoomSQLiteQuery
 * up front and defer the cursor walk to a Single, so the query runs on the subscribing thread,
 * once per subscription. Both reads turn each row into an entity through the one private cursor
 * converter at the end.
 */
package com.fenvolin.bustrip.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvolin.bustrip.database.entity.DownRemindLine;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class DownRemindLineDao_Impl implements DownRemindLineDao {
  private final RoomDatabase __db;

  /**
   * Binds a DownRemindLine into an INSERT OR REPLACE, so a row clashing on a unique key overwrites
   * the stored one instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDownRemindLine;

  private final SharedSQLiteStatement __preparedStmtOfDeleteLine;

  /**
   * Backs the no-argument deleteLine overload, which clears the table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteLine_1;

  public DownRemindLineDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownRemindLine = new EntityInsertionAdapter<DownRemindLine>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 7 used in bind below.
        return "INSERT OR REPLACE INTO `down_remind_line_table`(`lineId`,`stationId`,`updateTime`,`stationName`,`latitude`,`longitude`,`lineName`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownRemindLine value) {
        // Each reference field is checked so that a null becomes SQL NULL; updateTime is bound
        // straight as a long with no null case.
        if (value.lineId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.lineId);
        }
        if (value.stationId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.stationId);
        }
        stmt.bindLong(3, value.updateTime);
        if (value.stationName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.stationName);
        }
        // latitude and longitude are boxed Doubles, so a missing coordinate is stored as NULL
        // rather than as a number.
        if (value.latitude == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.latitude);
        }
        if (value.longitude == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.longitude);
        }
        if (value.lineName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.lineName);
        }
      }
    };
    this.__preparedStmtOfDeleteLine = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from down_remind_line_table where lineId = ? and stationId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteLine_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from down_remind_line_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(DownRemindLine remindLine) {
    // Without setTransactionSuccessful, endTransaction in finally rolls the insert back, so an
    // exception from the adapter leaves the table unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownRemindLine.insert(remindLine);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteLine(String lineId, String stationId) {
    // acquire hands out the shared compiled statement; release in finally returns it after the
    // transaction ends, even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLine.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null argument binds NULL, and since a comparison with NULL is never true in SQL, such a
      // call deletes nothing.
      if (lineId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, lineId);
      }
      _argIndex = 2;
      if (stationId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stationId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLine.release(_stmt);
    }
  }

  @Override
  public void deleteLine() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLine_1.acquire();
    __db.beginTransaction();
    try {
      // Removes every row regardless of line or station; on an empty table it affects nothing and
      // does not fail.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLine_1.release(_stmt);
    }
  }

  @Override
  public Single<List<DownRemindLine>> getLatestRemindLine(String lineId) {
    // The query is acquired and bound when this method is called, not on subscription, so every
    // subscription reuses the lineId captured here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from down_remind_line_table where lineId = ?", 1);
    int _argIndex = 1;
    if (lineId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lineId);
    }
    return Single.fromCallable(new Callable<List<DownRemindLine>>() {
      @Override
      public List<DownRemindLine> call() throws Exception {
        // The cursor is closed in finally even if converting a row throws, and the error then
        // reaches the Single's subscriber.
        final Cursor _cursor = __db.query(_statement);
        try {
          // getCount presizes the list; zero matches give an empty list, not an error.
          final List<DownRemindLine> _result = new ArrayList<DownRemindLine>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_comFenvolinBustripDatabaseEntityDownRemindLine(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when this Callable is collected, because the Single
        // may be subscribed to, and the query run, more than once.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<DownRemindLine>> getRemindLines() {
    // Zero bind arguments, so nothing needs binding before the Single wraps the statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from down_remind_line_table", 0);
    return Single.fromCallable(new Callable<List<DownRemindLine>>() {
      @Override
      public List<DownRemindLine> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<DownRemindLine> _result = new ArrayList<DownRemindLine>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_comFenvolinBustripDatabaseEntityDownRemindLine(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  private DownRemindLine __entityCursorConverter_comFenvolinBustripDatabaseEntityDownRemindLine(
      Cursor cursor) {
    // Columns are looked up by name for each row; getColumnIndex returns -1 for an absent column,
    // and that field then keeps whatever the no-argument constructor left in it.
    final int _cursorIndexOfLineId = cursor.getColumnIndex("lineId");
    final int _cursorIndexOfStationId = cursor.getColumnIndex("stationId");
    final int _cursorIndexOfUpdateTime = cursor.getColumnIndex("updateTime");
    final int _cursorIndexOfStationName = cursor.getColumnIndex("stationName");
    final int _cursorIndexOfLatitude = cursor.getColumnIndex("latitude");
    final int _cursorIndexOfLongitude = cursor.getColumnIndex("longitude");
    final int _cursorIndexOfLineName = cursor.getColumnIndex("lineName");
    final com.fenvolin.bustrip.database.entity.DownRemindLine _item = new com.fenvolin.bustrip.database.entity.DownRemindLine();
    final String _tmpLineId;
    if (_cursorIndexOfLineId != -1) {
      _tmpLineId = cursor.getString(_cursorIndexOfLineId);
      _item.lineId = _tmpLineId;
    }
    final String _tmpStationId;
    if (_cursorIndexOfStationId != -1) {
      _tmpStationId = cursor.getString(_cursorIndexOfStationId);
      _item.stationId = _tmpStationId;
    }
    final long _tmpUpdateTime;
    if (_cursorIndexOfUpdateTime != -1) {
      _tmpUpdateTime = cursor.getLong(_cursorIndexOfUpdateTime);
      _item.updateTime = _tmpUpdateTime;
    }
    final String _tmpStationName;
    if (_cursorIndexOfStationName != -1) {
      _tmpStationName = cursor.getString(_cursorIndexOfStationName);
      _item.stationName = _tmpStationName;
    }
    final Double _tmpLatitude;
    if (_cursorIndexOfLatitude != -1) {
      // isNull is checked first so that a NULL coordinate comes back as null instead of being read
      // as a number.
      if (cursor.isNull(_cursorIndexOfLatitude)) {
        _item.latitude = null;
      } else {
        _tmpLatitude = cursor.getDouble(_cursorIndexOfLatitude);
        _item.latitude = _tmpLatitude;
      }
    }
    final Double _tmpLongitude;
    if (_cursorIndexOfLongitude != -1) {
      if (cursor.isNull(_cursorIndexOfLongitude)) {
        _item.longitude = null;
      } else {
        _tmpLongitude = cursor.getDouble(_cursorIndexOfLongitude);
        _item.longitude = _tmpLongitude;
      }
    }
    final String _tmpLineName;
    if (_cursorIndexOfLineName != -1) {
      _tmpLineName = cursor.getString(_cursorIndexOfLineName);
      _item.lineName = _tmpLineName;
    }
    return _item;
  }
}
