/*
 * Carries out HistoryLineDao on a RoomDatabase over history_line_table. Inserts use an INSERT OR
 * REPLACE adapter, and both deletes reuse compiled statements made once in the constructor. Each
 * write is wrapped in its own transaction that commits only if the statement completes.
 * getHistoryLines binds its query at call time and defers the cursor read to a Single, converting
 * each row through the private converter. deleteAboveLimit trims by the same newest-ten window
 * that getHistoryLines reads.
 */
package com.fenvolin.bustrip.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvolin.bustrip.database.entity.HistoryLine;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class HistoryLineDao_Impl implements HistoryLineDao {
  private final RoomDatabase __db;

  /**
   * Writing an existing key overwrites all of its columns, viewTime included, rather than raising
   * a conflict.
   */
  private final EntityInsertionAdapter __insertionAdapterOfHistoryLine;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAboveLimit;

  public HistoryLineDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryLine = new EntityInsertionAdapter<HistoryLine>(__db) {
      @Override
      public String createQuery() {
        // The column order fixes bind indexes 1 to 9 below; viewTime at index 8 is bound as a long
        // with no null check, and every other column may be NULL.
        return "INSERT OR REPLACE INTO `history_line_table`(`lineId`,`lineName`,`startTime`,`endTime`,`price`,`startStation`,`endStation`,`viewTime`,`appKey`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryLine value) {
        if (value.lineId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.lineId);
        }
        if (value.lineName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.lineName);
        }
        if (value.startTime == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.startTime);
        }
        if (value.endTime == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.endTime);
        }
        if (value.price == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.price);
        }
        if (value.startStation == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.startStation);
        }
        if (value.endStation == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.endStation);
        }
        stmt.bindLong(8, value.viewTime);
        if (value.appKey == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.appKey);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from history_line_table where appKey = ?";
        return _query;
      }
    };
    // All three placeholders take the same appKey. With 13 rows for that key, the count test 13 >
    // 10 passes, and the inner select (sorted by viewTime desc, limit 13 offset 10) yields the
    // three oldest lineIds; rows with those lineIds are deleted. With 10 or fewer rows the count
    // test fails and nothing is removed.
    this.__preparedStmtOfDeleteAboveLimit = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from history_line_table where (select count(lineId) from history_line_table where appKey = ?)> 10 and lineId in (select lineId from history_line_table where appKey = ? order by viewTime desc limit (select count(lineId) from history_line_table where appKey = ?) offset 10 )";
        return _query;
      }
    };
  }

  @Override
  public void insert(HistoryLine historyLine) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHistoryLine.insert(historyLine);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(String appKey) {
    // A null appKey binds NULL, which matches no row, so nothing is deleted.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (appKey == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, appKey);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteAboveLimit(String appKey) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAboveLimit.acquire();
    __db.beginTransaction();
    // Binding the same value at indexes 1, 2 and 3 makes the count, the ordered window and its
    // limit all refer to the rows of one appKey.
    try {
      int _argIndex = 1;
      if (appKey == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, appKey);
      }
      _argIndex = 2;
      if (appKey == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, appKey);
      }
      _argIndex = 3;
      if (appKey == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, appKey);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the shared statement goes back for reuse even when the
      // delete throws.
      __preparedStmtOfDeleteAboveLimit.release(_stmt);
    }
  }

  @Override
  public Single<List<HistoryLine>> getHistoryLines(String appKey) {
    // Bound once here; every subscription reruns this query and gets at most ten rows, newest
    // viewTime first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from history_line_table where appKey = ? order by viewTime desc limit 0,10", 1);
    int _argIndex = 1;
    if (appKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appKey);
    }
    return Single.fromCallable(new Callable<List<HistoryLine>>() {
      @Override
      public List<HistoryLine> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Presized from getCount; no matching rows give an empty list rather than an error.
          final List<HistoryLine> _result = new ArrayList<HistoryLine>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_comFenvolinBustripDatabaseEntityHistoryLine(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query stays held until this Callable is collected, so repeated subscriptions
        // can still run it.
        _statement.release();
      }
    });
  }

  private HistoryLine __entityCursorConverter_comFenvolinBustripDatabaseEntityHistoryLine(
      Cursor cursor) {
    // Each column is found by name; a missing one gives -1, and its field keeps the value left by
    // the no-argument constructor.
    final int _cursorIndexOfLineId = cursor.getColumnIndex("lineId");
    final int _cursorIndexOfLineName = cursor.getColumnIndex("lineName");
    final int _cursorIndexOfStartTime = cursor.getColumnIndex("startTime");
    final int _cursorIndexOfEndTime = cursor.getColumnIndex("endTime");
    final int _cursorIndexOfPrice = cursor.getColumnIndex("price");
    final int _cursorIndexOfStartStation = cursor.getColumnIndex("startStation");
    final int _cursorIndexOfEndStation = cursor.getColumnIndex("endStation");
    final int _cursorIndexOfViewTime = cursor.getColumnIndex("viewTime");
    final int _cursorIndexOfAppKey = cursor.getColumnIndex("appKey");
    final com.fenvolin.bustrip.database.entity.HistoryLine _item = new com.fenvolin.bustrip.database.entity.HistoryLine();
    final String _tmpLineId;
    if (_cursorIndexOfLineId != -1) {
      _tmpLineId = cursor.getString(_cursorIndexOfLineId);
      _item.lineId = _tmpLineId;
    }
    final String _tmpLineName;
    if (_cursorIndexOfLineName != -1) {
      _tmpLineName = cursor.getString(_cursorIndexOfLineName);
      _item.lineName = _tmpLineName;
    }
    final String _tmpStartTime;
    if (_cursorIndexOfStartTime != -1) {
      _tmpStartTime = cursor.getString(_cursorIndexOfStartTime);
      _item.startTime = _tmpStartTime;
    }
    final String _tmpEndTime;
    if (_cursorIndexOfEndTime != -1) {
      _tmpEndTime = cursor.getString(_cursorIndexOfEndTime);
      _item.endTime = _tmpEndTime;
    }
    final String _tmpPrice;
    if (_cursorIndexOfPrice != -1) {
      _tmpPrice = cursor.getString(_cursorIndexOfPrice);
      _item.price = _tmpPrice;
    }
    final String _tmpStartStation;
    if (_cursorIndexOfStartStation != -1) {
      _tmpStartStation = cursor.getString(_cursorIndexOfStartStation);
      _item.startStation = _tmpStartStation;
    }
    final String _tmpEndStation;
    if (_cursorIndexOfEndStation != -1) {
      _tmpEndStation = cursor.getString(_cursorIndexOfEndStation);
      _item.endStation = _tmpEndStation;
    }
    // viewTime is read as a primitive long, so a NULL in that column would come back as 0.
    final long _tmpViewTime;
    if (_cursorIndexOfViewTime != -1) {
      _tmpViewTime = cursor.getLong(_cursorIndexOfViewTime);
      _item.viewTime = _tmpViewTime;
    }
    final String _tmpAppKey;
    if (_cursorIndexOfAppKey != -1) {
      _tmpAppKey = cursor.getString(_cursorIndexOfAppKey);
      _item.appKey = _tmpAppKey;
    }
    return _item;
  }
}
