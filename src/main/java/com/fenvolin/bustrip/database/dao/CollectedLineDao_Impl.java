/*
 * Implements the collected-line DAO on Room over collected_line_table. Reads acquire a pooled
 * RoomSQLiteQuery and bind their arguments, then either query at once or defer the query into a
 * Single, and every read maps cursor rows through one shared converter. Writes reuse
 * SharedSQLiteStatement objects set up in the constructor; each runs inside a database transaction
 * and goes back to its pool in finally. The reminder flag is an integer compared with 1. The
 * ten-row window per appKey is applied by getCollectedLines on read and by deleteAboveLimit on
 * write.
 */
package com.fenvolin.bustrip.database.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvolin.bustrip.database.entity.CollectedLine;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings(value="unchecked")
public final class CollectedLineDao_Impl implements CollectedLineDao {
  /**
   * Every query and transaction in this class goes through this database, and each shared
   * statement below is tied to it.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE used by insert, so on a uniqueness conflict the old row
   * is replaced rather than the insert failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCollectedLine;

  /**
   * Each shared statement compiles its SQL once and hands the same statement out on acquire. Every
   * caller must release it so the next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteLine;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAboveLimit;

  private final SharedSQLiteStatement __preparedStmtOfUpdateRemind;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * The constructor only sets up the SQL builders; no statement touches the database until it is
   * first acquired.
   */
  public CollectedLineDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCollectedLine = new EntityInsertionAdapter<CollectedLine>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `collected_line_table`(`lineId`,`remoteId`,`appKey`,`lineName`,`price`,`endBusStation`,`startBusStation`,`createTime`,`updateTime`,`loginAccountId`,`loginName`,`status`,`collectionStation`,`collectionStationId`,`longitudeInfo`,`latitudeInfo`,`remind`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds the 17 placeholders in the column order of createQuery. String fields bind NULL when
      // they are null, while remoteId, status and remind are always bound as numbers, so they
      // never store NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, CollectedLine value) {
        if (value.lineId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.lineId);
        }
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
        if (value.collectionStation == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.collectionStation);
        }
        if (value.collectionStationId == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.collectionStationId);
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
        // Index 17 must match the last column in the INSERT list, so adding a column means
        // changing both the list and the indexes after it.
        stmt.bindLong(17, value.remind);
      }
    };
    this.__preparedStmtOfDeleteLine = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on all three keys with =, so a null argument, bound as NULL, matches no row and
        // nothing is deleted.
        final String _query = "delete from collected_line_table where lineId = ? and collectionStationId = ? and appKey = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAboveLimit = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Runs only when appKey has more than 10 rows. It selects the rows of that appKey past the
        // 10 newest by updateTime and deletes exactly those rows. Example:
        // with 13 rows the 3 oldest rows are removed. updateTime is TEXT, so order is by string
        // comparison.
        final String _query = "delete from collected_line_table where (select count(lineId) from collected_line_table where appKey = ?)> 10 and rowid in (select rowid from collected_line_table where appKey = ? order by updateTime desc limit (select count(lineId) from collected_line_table where appKey = ?) offset 10 )";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRemind = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The bind order is remind first, then lineId, collectionStationId and appKey, because SET
        // comes before WHERE; updateRemind binds in exactly this order.
        final String _query = "update collected_line_table set remind = ? where lineId = ? and collectionStationId = ? and appKey = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it clears the rows of every appKey.
        final String _query = "delete from collected_line_table";
        return _query;
      }
    };
  }

  /**
   * Maps the cursor's current row to a new CollectedLine. getColumnIndex returns -1 for a column
   * missing from the result, and such fields keep the values of a freshly built CollectedLine. The
   * indexes are looked up again for every row.
   */
  private CollectedLine __entityCursorConverter_comFenvolinBustripDatabaseEntityCollectedLine(
      Cursor cursor) {
    final int _cursorIndexOfLineId = cursor.getColumnIndex("lineId");
    final int _cursorIndexOfRemoteId = cursor.getColumnIndex("remoteId");
    final int _cursorIndexOfAppKey = cursor.getColumnIndex("appKey");
    final int _cursorIndexOfLineName = cursor.getColumnIndex("lineName");
    final int _cursorIndexOfPrice = cursor.getColumnIndex("price");
    final int _cursorIndexOfEndBusStation = cursor.getColumnIndex("endBusStation");
    final int _cursorIndexOfStartBusStation = cursor.getColumnIndex("startBusStation");
    final int _cursorIndexOfCreateTime = cursor.getColumnIndex("createTime");
    final int _cursorIndexOfUpdateTime = cursor.getColumnIndex("updateTime");
    final int _cursorIndexOfLoginAccountId = cursor.getColumnIndex("loginAccountId");
    final int _cursorIndexOfLoginName = cursor.getColumnIndex("loginName");
    final int _cursorIndexOfStatus = cursor.getColumnIndex("status");
    final int _cursorIndexOfCollectionStation = cursor.getColumnIndex("collectionStation");
    final int _cursorIndexOfCollectionStationId = cursor.getColumnIndex("collectionStationId");
    final int _cursorIndexOfLongitudeInfo = cursor.getColumnIndex("longitudeInfo");
    final int _cursorIndexOfLatitudeInfo = cursor.getColumnIndex("latitudeInfo");
    final int _cursorIndexOfRemind = cursor.getColumnIndex("remind");
    final CollectedLine _entity = new CollectedLine();
    if (_cursorIndexOfLineId != -1) {
      _entity.lineId = cursor.getString(_cursorIndexOfLineId);
    }
    if (_cursorIndexOfRemoteId != -1) {
      _entity.remoteId = cursor.getInt(_cursorIndexOfRemoteId);
    }
    if (_cursorIndexOfAppKey != -1) {
      _entity.appKey = cursor.getString(_cursorIndexOfAppKey);
    }
    if (_cursorIndexOfLineName != -1) {
      _entity.lineName = cursor.getString(_cursorIndexOfLineName);
    }
    if (_cursorIndexOfPrice != -1) {
      _entity.price = cursor.getString(_cursorIndexOfPrice);
    }
    if (_cursorIndexOfEndBusStation != -1) {
      _entity.endBusStation = cursor.getString(_cursorIndexOfEndBusStation);
    }
    if (_cursorIndexOfStartBusStation != -1) {
      _entity.startBusStation = cursor.getString(_cursorIndexOfStartBusStation);
    }
    if (_cursorIndexOfCreateTime != -1) {
      _entity.createTime = cursor.getString(_cursorIndexOfCreateTime);
    }
    if (_cursorIndexOfUpdateTime != -1) {
      _entity.updateTime = cursor.getString(_cursorIndexOfUpdateTime);
    }
    if (_cursorIndexOfLoginAccountId != -1) {
      _entity.loginAccountId = cursor.getString(_cursorIndexOfLoginAccountId);
    }
    if (_cursorIndexOfLoginName != -1) {
      _entity.loginName = cursor.getString(_cursorIndexOfLoginName);
    }
    if (_cursorIndexOfStatus != -1) {
      _entity.status = cursor.getInt(_cursorIndexOfStatus);
    }
    if (_cursorIndexOfCollectionStation != -1) {
      _entity.collectionStation = cursor.getString(_cursorIndexOfCollectionStation);
    }
    if (_cursorIndexOfCollectionStationId != -1) {
      _entity.collectionStationId = cursor.getString(_cursorIndexOfCollectionStationId);
    }
    if (_cursorIndexOfLongitudeInfo != -1) {
      _entity.longitudeInfo = cursor.getString(_cursorIndexOfLongitudeInfo);
    }
    if (_cursorIndexOfLatitudeInfo != -1) {
      _entity.latitudeInfo = cursor.getString(_cursorIndexOfLatitudeInfo);
    }
    if (_cursorIndexOfRemind != -1) {
      _entity.remind = cursor.getInt(_cursorIndexOfRemind);
    }
    return _entity;
  }

  @Override
  public Single<List<CollectedLine>> getCollectedLine(String lineId, String collectionStationId,
      String appKey) {
    final String _sql = "select * from collected_line_table where lineId = ? and collectionStationId = ? and appKey = ?";
    // Acquires a pooled query with room for 3 arguments and binds them now, so the bound values
    // are fixed before the Single exists.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (lineId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lineId);
    }
    _argIndex = 2;
    if (collectionStationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionStationId);
    }
    _argIndex = 3;
    if (appKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appKey);
    }
    // Nothing touches the database until the Single is subscribed. Each subscription reruns the
    // same bound query on the subscribing thread and yields an empty list when no row matches.
    return Single.fromCallable(new Callable<List<CollectedLine>>() {
      @Override
      public List<CollectedLine> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // getCount sizes the list up front, and the cursor is closed in finally even if mapping
          // a row throws.
          final List<CollectedLine> _result = new ArrayList<CollectedLine>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CollectedLine _item;
            _item = __entityCursorConverter_comFenvolinBustripDatabaseEntityCollectedLine(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is released only when this callable is garbage-collected, not at the
      // end of call, which keeps it bound for repeat subscriptions.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<CollectedLine> getCollectedInfoList(String lineId, String appKey) {
    // Unlike the other reads, this one is not deferred: it queries on the caller's thread and
    // releases the statement in finally as soon as the list is built.
    final String _sql = "select * from collected_line_table where lineId = ? and appKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (lineId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lineId);
    }
    _argIndex = 2;
    if (appKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appKey);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<CollectedLine> _result = new ArrayList<CollectedLine>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CollectedLine _item;
        _item = __entityCursorConverter_comFenvolinBustripDatabaseEntityCollectedLine(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<List<CollectedLine>> getCollectedLines(String appKey) {
    // limit 0,10 returns at most ten rows, starting from the greatest updateTime. For example,
    // with 15 rows for one appKey, the 10 highest by text order come back and the other 5 are left
    // out.
    final String _sql = "select * from collected_line_table where appKey = ? order by updateTime desc limit 0,10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (appKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appKey);
    }
    return Single.fromCallable(new Callable<List<CollectedLine>>() {
      @Override
      public List<CollectedLine> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Same mapping loop as getCollectedLine, and an appKey with no rows yields an empty list
          // rather than an error.
          final List<CollectedLine> _result = new ArrayList<CollectedLine>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CollectedLine _item;
            _item = __entityCursorConverter_comFenvolinBustripDatabaseEntityCollectedLine(_cursor);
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

  @Override
  public Single<Integer> getRemindCount(String appKey) {
    // count(lineId) counts only rows whose lineId is not NULL and whose remind is exactly 1; any
    // other remind value is not counted.
    final String _sql = "select count(lineId) from collected_line_table where remind = 1 and appKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (appKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appKey);
    }
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          // A missing or NULL value becomes an EmptyResultSetException, so the Single signals an
          // error instead of emitting null, which RxJava does not allow.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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

  @Override
  public Single<List<CollectedLine>> getRemindLine(String lineId, String collectionStationId,
      String appKey) {
    // Uses the same keys as getCollectedLine plus remind = 1, so an empty list means the line at
    // that station has no reminder set.
    final String _sql = "select * from collected_line_table where lineId = ? and collectionStationId = ? and remind = 1 and appKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (lineId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lineId);
    }
    _argIndex = 2;
    if (collectionStationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionStationId);
    }
    _argIndex = 3;
    if (appKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appKey);
    }
    return Single.fromCallable(new Callable<List<CollectedLine>>() {
      @Override
      public List<CollectedLine> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<CollectedLine> _result = new ArrayList<CollectedLine>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CollectedLine _item;
            _item = __entityCursorConverter_comFenvolinBustripDatabaseEntityCollectedLine(_cursor);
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

  @Override
  public Single<List<CollectedLine>> getRemindLines(String appKey) {
    // Returns every reminder line of one appKey; there is no ORDER BY, so the row order is not
    // defined.
    final String _sql = "select * from collected_line_table where remind = 1 and appKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (appKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appKey);
    }
    return Single.fromCallable(new Callable<List<CollectedLine>>() {
      @Override
      public List<CollectedLine> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<CollectedLine> _result = new ArrayList<CollectedLine>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CollectedLine _item;
            _item = __entityCursorConverter_comFenvolinBustripDatabaseEntityCollectedLine(_cursor);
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

  @Override
  public void insert(List<CollectedLine> list) {
    // The whole list goes in one transaction. If any row throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row. An empty list commits an empty transaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCollectedLine.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteLine(String lineId, String collectionStationId, String appKey) {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it returns to its pool even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLine.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (lineId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, lineId);
      }
      _argIndex = 2;
      if (collectionStationId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, collectionStationId);
      }
      _argIndex = 3;
      if (appKey == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, appKey);
      }
      // The returned count of deleted rows is not used, so deleting a line that is not stored
      // completes without any signal.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLine.release(_stmt);
    }
  }

  @Override
  public void deleteAboveLimit(String appKey) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAboveLimit.acquire();
    __db.beginTransaction();
    try {
      // The same appKey fills all three placeholders: the count guard, the rowid subquery, and
      // that subquery's limit. For example, 12 rows for appKey a give limit 12 offset 10, which
      // removes the 2 rows lowest by updateTime. A null appKey matches no row, so the count is 0
      // and nothing is deleted.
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
      __preparedStmtOfDeleteAboveLimit.release(_stmt);
    }
  }

  @Override
  public void updateRemind(String lineId, String collectionStationId, int remind, String appKey) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRemind.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // remind takes the first placeholder, ahead of the three keys, to match the SET-before-WHERE
      // order of the statement.
      _stmt.bindLong(_argIndex, remind);
      _argIndex = 2;
      if (lineId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, lineId);
      }
      _argIndex = 3;
      if (collectionStationId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, collectionStationId);
      }
      _argIndex = 4;
      if (appKey == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, appKey);
      }
      // Only rows that match all three keys change; when none match, nothing is updated and no row
      // is inserted.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateRemind.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Runs inside a transaction like the other writes, so clearing the table commits as one
      // step.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
