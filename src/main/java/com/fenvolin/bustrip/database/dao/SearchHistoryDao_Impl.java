/*
 * Writes, trims and reads the search_history_table rows for one appKey through Room. The
 * constructor prepares one replacing insert adapter and two pooled delete statements. Each write
 * method runs synchronously in its own transaction and returns any pooled statement afterwards.
 * The read binds its argument at call time, queries when its Single is subscribed, and maps rows
 * through the converter at the end of the class. deleteAboveLimit trims to the same ten-newest
 * window that getSearchHistoryByAppKey returns.
 */
package com.fenvolin.bustrip.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvolin.bustrip.database.entity.SearchHistory;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class SearchHistoryDao_Impl implements SearchHistoryDao {
  /**
   * Database that every adapter, statement and query here runs against, and on which each write
   * opens its transaction.
   */
  private final RoomDatabase __db;

  /**
   * Created once for SearchHistory and reused by every insert call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSearchHistory;

  /**
   * Pooled statements; each must be acquired and then released in a finally block so later calls
   * can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByAppKey;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAboveLimit;

  public SearchHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchHistory = new EntityInsertionAdapter<SearchHistory>(__db) {
      @Override
      public String createQuery() {
        // Placeholder order matches bind below: id first, then appKey, type, keyWord, title, desc,
        // searchTime, longitude, latitude. A row that breaks a uniqueness constraint replaces the
        // old one.
        return "INSERT OR REPLACE INTO `search_history_table`(`id`,`appKey`,`type`,`keyWord`,`title`,`desc`,`searchTime`,`longitude`,`latitude`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
        // Nullable text fields go in as SQL NULL; type, searchTime and the two coordinates are
        // bound as numbers with no null branch.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.appKey == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.appKey);
        }
        stmt.bindLong(3, value.type);
        if (value.keyWord == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.keyWord);
        }
        if (value.title == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.title);
        }
        if (value.desc == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.desc);
        }
        stmt.bindLong(7, value.searchTime);
        stmt.bindDouble(8, value.longitude);
        stmt.bindDouble(9, value.latitude);
      }
    };
    this.__preparedStmtOfDeleteAllByAppKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from search_history_table where appKey = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAboveLimit = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The appKey is used in four placeholders, so it has to be bound four times. Example:
        // with 13 rows for one appKey, the count 13 is over 10, and "limit 13 offset 10" picks the
        // 3 oldest keyWords for deletion. With 10 or fewer rows, nothing is deleted.
        final String _query = "delete from search_history_table where appKey = ? and (select count(keyWord) from search_history_table where appKey = ?)> 10 and keyWord in (select keyWord from search_history_table where appKey = ? order by searchTime desc limit (select count(keyWord) from search_history_table where appKey = ?) offset 10 )";
        return _query;
      }
    };
  }

  @Override
  public void insert(SearchHistory searchHistory) {
    // A single row still gets its own transaction, so a failed insert leaves the table unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchHistory.insert(searchHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllByAppKey(String appKey) {
    // Acquired outside the try, so the finally block never releases a statement that was not
    // taken.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByAppKey.acquire();
    __db.beginTransaction();
    try {
      if (appKey == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, appKey);
      }
      // A null appKey binds NULL, which no row equals, so nothing is deleted.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllByAppKey.release(_stmt);
    }
  }

  @Override
  public void deleteAboveLimit(String appKey) {
    // Runs as one statement in one transaction: the count check, the ordering and the delete all
    // see the same rows.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAboveLimit.acquire();
    __db.beginTransaction();
    try {
      // The same value is bound to all four slots. A null appKey makes the count 0, which is not
      // over 10, so nothing is deleted.
      if (appKey == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, appKey);
      }
      if (appKey == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, appKey);
      }
      if (appKey == null) {
        _stmt.bindNull(3);
      } else {
        _stmt.bindString(3, appKey);
      }
      if (appKey == null) {
        _stmt.bindNull(4);
      } else {
        _stmt.bindString(4, appKey);
      }
      // The number of deleted rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAboveLimit.release(_stmt);
    }
  }

  /**
   * Emits up to ten rows for appKey, newest searchTime first. The query runs on subscription, and
   * again on each later subscription.
   */
  @Override
  public Single<List<SearchHistory>> getSearchHistoryByAppKey(String appKey) {
    final String _sql = "select * from search_history_table where appKey = ? order by searchTime desc limit 0,10";
    // One argument slot, matching the single appKey placeholder in the SQL above.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (appKey == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, appKey);
    }
    return Single.fromCallable(new Callable<List<SearchHistory>>() {
      @Override
      public List<SearchHistory> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // getCount sizes the list; no matching rows gives an empty list.
          final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SearchHistory _item;
            _item = __entityCursorConverter_comFenvolinBustripDatabaseEntitySearchHistory(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned only when the callable is finalized, so its binding stays
        // valid while the Single can still be subscribed.
        _statement.release();
      }
    });
  }

  /**
   * Maps the cursor's current row to a SearchHistory by column name. Any column that is absent
   * returns -1 and is skipped, leaving the default from new SearchHistory().
   */
  private SearchHistory __entityCursorConverter_comFenvolinBustripDatabaseEntitySearchHistory(
      Cursor cursor) {
    final int indexOfId = cursor.getColumnIndex("id");
    final int indexOfAppKey = cursor.getColumnIndex("appKey");
    final int indexOfType = cursor.getColumnIndex("type");
    final int indexOfKeyWord = cursor.getColumnIndex("keyWord");
    final int indexOfTitle = cursor.getColumnIndex("title");
    final int indexOfDesc = cursor.getColumnIndex("desc");
    final int indexOfSearchTime = cursor.getColumnIndex("searchTime");
    final int indexOfLongitude = cursor.getColumnIndex("longitude");
    final int indexOfLatitude = cursor.getColumnIndex("latitude");
    final SearchHistory _cursorResult = new SearchHistory();
    if (indexOfId != -1) {
      final String _tmpId;
      _tmpId = cursor.getString(indexOfId);
      _cursorResult.id = _tmpId;
    }
    if (indexOfAppKey != -1) {
      final String _tmpAppKey;
      _tmpAppKey = cursor.getString(indexOfAppKey);
      _cursorResult.appKey = _tmpAppKey;
    }
    if (indexOfType != -1) {
      final int _tmpType;
      _tmpType = cursor.getInt(indexOfType);
      _cursorResult.type = _tmpType;
    }
    if (indexOfKeyWord != -1) {
      final String _tmpKeyWord;
      _tmpKeyWord = cursor.getString(indexOfKeyWord);
      _cursorResult.keyWord = _tmpKeyWord;
    }
    if (indexOfTitle != -1) {
      final String _tmpTitle;
      _tmpTitle = cursor.getString(indexOfTitle);
      _cursorResult.title = _tmpTitle;
    }
    if (indexOfDesc != -1) {
      final String _tmpDesc;
      _tmpDesc = cursor.getString(indexOfDesc);
      _cursorResult.desc = _tmpDesc;
    }
    if (indexOfSearchTime != -1) {
      final long _tmpSearchTime;
      // searchTime is read as a long, the same type the insert adapter binds, so the ordering by
      // searchTime runs on whole numbers.
      _tmpSearchTime = cursor.getLong(indexOfSearchTime);
      _cursorResult.searchTime = _tmpSearchTime;
    }
    if (indexOfLongitude != -1) {
      final double _tmpLongitude;
      _tmpLongitude = cursor.getDouble(indexOfLongitude);
      _cursorResult.longitude = _tmpLongitude;
    }
    if (indexOfLatitude != -1) {
      final double _tmpLatitude;
      _tmpLatitude = cursor.getDouble(indexOfLatitude);
      _cursorResult.latitude = _tmpLatitude;
    }
    return _cursorResult;
  }
}
