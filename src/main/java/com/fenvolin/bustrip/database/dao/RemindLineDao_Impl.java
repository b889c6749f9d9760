/*
 * Stores and reads bus-line reminder rows in remind_line_table through Room. The constructor
 * builds two reusable statements once: an INSERT OR REPLACE adapter that maps each RemindLine
 * field to one of 17 placeholders, and a delete keyed on three columns. Writes run at once on the
 * caller's thread, each inside its own transaction. Both reads bind their arguments when the
 * method is called but query only when the returned Single is subscribed. Both reads turn each
 * cursor row into a RemindLine through one shared converter that looks columns up by name.
 */
package com.fenvolin.bustrip.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvolin.bustrip.database.entity.RemindLine;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class RemindLineDao_Impl implements RemindLineDao {
  /**
   * Database that every adapter, statement and query in this class runs against; each write opens
   * and closes its transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insert call; declared raw here but created
   * for RemindLine.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRemindLine;

  /**
   * Pooled delete statement shared across calls, so deleteLine must release it after each use
   * before it can be acquired again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteLine;

  public RemindLineDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRemindLine = new EntityInsertionAdapter<RemindLine>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that breaks a uniqueness constraint replaces the existing row
        // instead of failing the insert. The column order here fixes the placeholder indexes used
        // in bind, so adding or reordering a column means changing both places together.
        return "INSERT OR REPLACE INTO `remind_line_table`(`lineId`,`remoteId`,`appKey`,`lineName`,`price`,`endBusStation`,`startBusStation`,`createTime`,`updateTime`,`loginAccountId`,`loginName`,`status`,`remindStation`,`remindStationId`,`longitudeInfo`,`latitudeInfo`,`remind`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RemindLine value) {
        // Placeholders are 1-based and follow the column list above. Each nullable text field goes
        // in as SQL NULL rather than being passed to bindString.
        if (value.lineId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.lineId);
        }
        // remoteId, status and remind are bound as numbers with no null branch, unlike the text
        // columns.
        stmt.bindLong(2, value.remoteId);
        if (value.appKey == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.appKey);
        }
        if (value.lineName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.lineName);
        }
        if (value.price == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.price);
        }
        if (value.endBusStation == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.endBusStation);
        }
        if (value.startBusStation == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.startBusStation);
        }
        if (value.createTime == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.createTime);
        }
        if (value.updateTime == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.updateTime);
        }
        if (value.loginAccountId == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.loginAccountId);
        }
        if (value.loginName == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.loginName);
        }
        stmt.bindLong(12, value.status);
        if (value.remindStation == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.remindStation);
        }
        if (value.remindStationId == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.remindStationId);
        }
        if (value.longitudeInfo == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.longitudeInfo);
        }
        if (value.latitudeInfo == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.latitudeInfo);
        }
        stmt.bindLong(17, value.remind);
      }
    };
    this.__preparedStmtOfDeleteLine = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on all three keys, so only rows that agree on line, reminder station and appKey
        // are removed.
        final String _query = "delete from remind_line_table where lineId = ? and remindStationId = ? and appKey = ? ";
        return _query;
      }
    };
  }

  @Override
  public void insert(List<RemindLine> lines) {
    // The whole list is written in one transaction. If any row throws, endTransaction runs without
    // setTransactionSuccessful and every row from this call is rolled back. An empty list commits
    // with nothing written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRemindLine.insert(lines);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteLine(String lineId, String remindStationId, String appKey) {
    // Acquired before the try, so the finally block only releases a statement that was actually
    // taken from the pool.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLine.acquire();
    __db.beginTransaction();
    try {
      // A null argument binds NULL, and "= NULL" is never true in SQL, so a null in any key
      // deletes no rows.
      if (lineId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, lineId);
      }
      if (remindStationId == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, remindStationId);
      }
      if (appKey == null) {
        _stmt.bindNull(3);
      } else {
        _stmt.bindString(3, appKey);
      }
      // The count of deleted rows that this returns is dropped; callers cannot tell whether
      // anything matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLine.release(_stmt);
    }
  }

  /**
   * Returns every reminder line for one appKey, in no stated order. The argument is bound now, but
   * the query runs only when the Single is subscribed, and again on each subscription, on whatever
   * thread subscribes.
   */
  @Override
  public Single<List<RemindLine>> getRemindLines(String appKey) {
    final String _sql = "select * from remind_line_table where appKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (appKey == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, appKey);
    }
    return Single.fromCallable(new Callable<List<RemindLine>>() {
      @Override
      public List<RemindLine> call() throws Exception {
        // The read is not wrapped in a transaction. The cursor is closed in finally even if
        // converting a row throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          // getCount sizes the list up front; a query with no rows yields an empty list, not an
          // error.
          final List<RemindLine> _result = new ArrayList<RemindLine>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RemindLine _item;
            _item = __entityCursorConverter_comFenvolinBustripDatabaseEntityRemindLine(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is handed back only when this callable is finalized, so it stays bound
        // for as long as the Single can still be subscribed.
        _statement.release();
      }
    });
  }

  /**
   * Same deferred pattern as getRemindLines, but filtered on all three keys. A null in any
   * argument matches nothing, so the Single emits an empty list.
   */
  @Override
  public Single<List<RemindLine>> getRemindLine(String lineId, String remindStationId,
      String appKey) {
    final String _sql = "select * from remind_line_table where lineId = ? and remindStationId = ? and appKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (lineId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, lineId);
    }
    if (remindStationId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, remindStationId);
    }
    if (appKey == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, appKey);
    }
    return Single.fromCallable(new Callable<List<RemindLine>>() {
      @Override
      public List<RemindLine> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<RemindLine> _result = new ArrayList<RemindLine>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RemindLine _item;
            _item = __entityCursorConverter_comFenvolinBustripDatabaseEntityRemindLine(_cursor);
            _result.add(_item);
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

  /**
   * Builds a RemindLine from the cursor's current row, looking each column up by name so it also
   * works with a select that returns only some columns. A column the cursor lacks gives index -1,
   * and its field keeps the value that new RemindLine() left it.
   */
  private RemindLine __entityCursorConverter_comFenvolinBustripDatabaseEntityRemindLine(
      Cursor cursor) {
    final int indexOfLineId = cursor.getColumnIndex("lineId");
    final int indexOfRemoteId = cursor.getColumnIndex("remoteId");
    final int indexOfAppKey = cursor.getColumnIndex("appKey");
    final int indexOfLineName = cursor.getColumnIndex("lineName");
    final int indexOfPrice = cursor.getColumnIndex("price");
    final int indexOfEndBusStation = cursor.getColumnIndex("endBusStation");
    final int indexOfStartBusStation = cursor.getColumnIndex("startBusStation");
    final int indexOfCreateTime = cursor.getColumnIndex("createTime");
    final int indexOfUpdateTime = cursor.getColumnIndex("updateTime");
    final int indexOfLoginAccountId = cursor.getColumnIndex("loginAccountId");
    final int indexOfLoginName = cursor.getColumnIndex("loginName");
    final int indexOfStatus = cursor.getColumnIndex("status");
    final int indexOfRemindStation = cursor.getColumnIndex("remindStation");
    final int indexOfRemindStationId = cursor.getColumnIndex("remindStationId");
    final int indexOfLongitudeInfo = cursor.getColumnIndex("longitudeInfo");
    final int indexOfLatitudeInfo = cursor.getColumnIndex("latitudeInfo");
    final int indexOfRemind = cursor.getColumnIndex("remind");
    final RemindLine _cursorResult = new RemindLine();
    if (indexOfLineId != -1) {
      final String _tmpLineId;
      _tmpLineId = cursor.getString(indexOfLineId);
      _cursorResult.lineId = _tmpLineId;
    }
    if (indexOfRemoteId != -1) {
      final int _tmpRemoteId;
      _tmpRemoteId = cursor.getInt(indexOfRemoteId);
      _cursorResult.remoteId = _tmpRemoteId;
    }
    if (indexOfAppKey != -1) {
      final String _tmpAppKey;
      _tmpAppKey = cursor.getString(indexOfAppKey);
      _cursorResult.appKey = _tmpAppKey;
    }
    if (indexOfLineName != -1) {
      final String _tmpLineName;
      _tmpLineName = cursor.getString(indexOfLineName);
      _cursorResult.lineName = _tmpLineName;
    }
    if (indexOfPrice != -1) {
      final String _tmpPrice;
      _tmpPrice = cursor.getString(indexOfPrice);
      _cursorResult.price = _tmpPrice;
    }
    if (indexOfEndBusStation != -1) {
      final String _tmpEndBusStation;
      _tmpEndBusStation = cursor.getString(indexOfEndBusStation);
      _cursorResult.endBusStation = _tmpEndBusStation;
    }
    if (indexOfStartBusStation != -1) {
      final String _tmpStartBusStation;
      _tmpStartBusStation = cursor.getString(indexOfStartBusStation);
      _cursorResult.startBusStation = _tmpStartBusStation;
    }
    if (indexOfCreateTime != -1) {
      final String _tmpCreateTime;
      _tmpCreateTime = cursor.getString(indexOfCreateTime);
      _cursorResult.createTime = _tmpCreateTime;
    }
    if (indexOfUpdateTime != -1) {
      final String _tmpUpdateTime;
      _tmpUpdateTime = cursor.getString(indexOfUpdateTime);
      _cursorResult.updateTime = _tmpUpdateTime;
    }
    if (indexOfLoginAccountId != -1) {
      final String _tmpLoginAccountId;
      _tmpLoginAccountId = cursor.getString(indexOfLoginAccountId);
      _cursorResult.loginAccountId = _tmpLoginAccountId;
    }
    if (indexOfLoginName != -1) {
      final String _tmpLoginName;
      _tmpLoginName = cursor.getString(indexOfLoginName);
      _cursorResult.loginName = _tmpLoginName;
    }
    if (indexOfStatus != -1) {
      final int _tmpStatus;
      _tmpStatus = cursor.getInt(indexOfStatus);
      _cursorResult.status = _tmpStatus;
    }
    if (indexOfRemindStation != -1) {
      final String _tmpRemindStation;
      _tmpRemindStation = cursor.getString(indexOfRemindStation);
      _cursorResult.remindStation = _tmpRemindStation;
    }
    if (indexOfRemindStationId != -1) {
      final String _tmpRemindStationId;
      _tmpRemindStationId = cursor.getString(indexOfRemindStationId);
      _cursorResult.remindStationId = _tmpRemindStationId;
    }
    if (indexOfLongitudeInfo != -1) {
      final String _tmpLongitudeInfo;
      _tmpLongitudeInfo = cursor.getString(indexOfLongitudeInfo);
      _cursorResult.longitudeInfo = _tmpLongitudeInfo;
    }
    if (indexOfLatitudeInfo != -1) {
      final String _tmpLatitudeInfo;
      _tmpLatitudeInfo = cursor.getString(indexOfLatitudeInfo);
      _cursorResult.latitudeInfo = _tmpLatitudeInfo;
    }
    if (indexOfRemind != -1) {
      final int _tmpRemind;
      _tmpRemind = cursor.getInt(indexOfRemind);
      _cursorResult.remind = _tmpRemind;
    }
    return _cursorResult;
  }
}
