/*
 * Implements TransferHistoryDao on a RoomDatabase, using SQLite statements that the constructor
 * builds once and that are then reused. Each write runs at once on the caller's thread inside a
 * transaction. Each read returns an RxJava Single that runs its query only when subscribed and
 * maps every cursor row through one shared converter. Entries are ranked by lastQueryTimes, newest
 * first. getAllTransferHistory returns the top ten rows and deleteAboveLimit deletes all the
 * others, so calling deleteAboveLimit after insert keeps the table at ten rows or fewer.
 */
package com.fenvolin.bustrip.database.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvolin.bustrip.database.entity.TransferHistoryEntity;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class TransferHistoryDao_Impl implements TransferHistoryDao {
    /**
     * Database that every statement, query and transaction in this class runs against.
     */
    private final RoomDatabase __db;

    /**
     * Builds and binds the INSERT OR REPLACE statement, so writing an entity whose id already
     * exists overwrites that row.
     */
    private final EntityInsertionAdapter __insertionAdapterOfTransferHistoryEntity;

    /**
     * Shared statements are handed out with acquire and must be given back with release after each
     * use.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllTransferHistory;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAboveLimit;

    public TransferHistoryDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTransferHistoryEntity = new EntityInsertionAdapter<TransferHistoryEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) binds an id of 0 as NULL instead of 0; any other id is written as
                // given and replaces an existing row with that id.
                return "INSERT OR REPLACE INTO `transfer_history_table`(`id`,`startPosition`,`startLat`,`startLng`,`startType`,`endPosition`,`endLat`,`endLng`,`endType`,`lastQueryTimes`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TransferHistoryEntity value) {
                // Bind indexes 1 to 10 follow the column order in the INSERT above, so changing
                // either one without the other shifts every value into the wrong column.
                stmt.bindLong(1, value.id);
                // A missing startPosition is written as SQL NULL through bindNull rather than
                // passed to bindString; endPosition is handled the same way.
                if (value.startPosition == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.startPosition);
                }
                stmt.bindDouble(3, value.startLat);
                stmt.bindDouble(4, value.startLng);
                stmt.bindLong(5, value.startType);
                if (value.endPosition == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.endPosition);
                }
                stmt.bindDouble(7, value.endLat);
                stmt.bindDouble(8, value.endLng);
                stmt.bindLong(9, value.endType);
                stmt.bindLong(10, value.lastQueryTimes);
            }
        };
        this.__preparedStmtOfDeleteAllTransferHistory = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from transfer_history_table";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAboveLimit = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The subquery keeps the ids of the ten rows with the largest lastQueryTimes. With
                // 12 rows the other 2 are deleted; with 10 or fewer nothing is deleted. When rows
                // tie at the tenth place, SQLite decides which of them survive.
                final String _query = "delete from transfer_history_table where id not in (select id from  transfer_history_table order by lastQueryTimes desc limit 0,10)";
                return _query;
            }
        };
    }

    @Override
    public void insert(final TransferHistoryEntity habit) {
        // The insert is committed only if it returns normally; if it throws,
        // setTransactionSuccessful is skipped and endTransaction in finally rolls the insert back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfTransferHistoryEntity.insert(habit);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAllTransferHistory() {
        // The statement is acquired before the transaction begins and released in finally, so it
        // goes back to the shared pool even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTransferHistory.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllTransferHistory.release(_stmt);
        }
    }

    @Override
    public void deleteAboveLimit() {
        // Same acquire, transaction and release order as deleteAllTransferHistory.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAboveLimit.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAboveLimit.release(_stmt);
        }
    }

    @Override
    public Single<List<TransferHistoryEntity>> getAllTransferHistory() {
        // Uses the same ordering and limit as deleteAboveLimit, so a read returns exactly the rows
        // that pruning keeps.
        final String _sql = "select * from  transfer_history_table order by lastQueryTimes desc limit 0,10";
        // The query object is acquired now and released only in finalize, so the returned Single
        // can be subscribed more than once and runs the query again each time.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // fromCallable defers the query until subscription and runs it on the subscribing thread.
        return Single.fromCallable(new Callable<List<TransferHistoryEntity>>() {
            @Override
            public List<TransferHistoryEntity> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    // The list is sized to the cursor's row count, and an empty table yields an
                    // empty list.
                    final List<TransferHistoryEntity> _result = new ArrayList<TransferHistoryEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final TransferHistoryEntity _item;
                        _item = __entityCursorConverter_comFenvolinBustripDatabaseEntityTransferHistoryEntity(_cursor);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed even when converting a row throws.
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
    public Single<TransferHistoryEntity> queryTransfer(final String id) {
        final String _sql = "select * from transfer_history_table where id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id is bound as NULL; in SQL, id = NULL matches no row, so the Single then fails
        // with EmptyResultSetException.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        return Single.fromCallable(new Callable<TransferHistoryEntity>() {
            @Override
            public TransferHistoryEntity call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final TransferHistoryEntity _result;
                    // Only the first matching row is converted.
                    if (_cursor.moveToFirst()) {
                        _result = __entityCursorConverter_comFenvolinBustripDatabaseEntityTransferHistoryEntity(_cursor);
                    } else {
                        _result = null;
                    }
                    // A missing row makes the Single fail with EmptyResultSetException rather than
                    // emit null, since an RxJava Single cannot emit null.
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

    /**
     * Looks up each column index by name; a column missing from the cursor gives index -1 and
     * leaves that field at the value a new TransferHistoryEntity starts with.
     */
    private TransferHistoryEntity __entityCursorConverter_comFenvolinBustripDatabaseEntityTransferHistoryEntity(
            Cursor cursor) {
        final int _cursorIndexOfId = cursor.getColumnIndex("id");
        final int _cursorIndexOfStartPosition = cursor.getColumnIndex("startPosition");
        final int _cursorIndexOfStartLat = cursor.getColumnIndex("startLat");
        final int _cursorIndexOfStartLng = cursor.getColumnIndex("startLng");
        final int _cursorIndexOfStartType = cursor.getColumnIndex("startType");
        final int _cursorIndexOfEndPosition = cursor.getColumnIndex("endPosition");
        final int _cursorIndexOfEndLat = cursor.getColumnIndex("endLat");
        final int _cursorIndexOfEndLng = cursor.getColumnIndex("endLng");
        final int _cursorIndexOfEndType = cursor.getColumnIndex("endType");
        final int _cursorIndexOfLastQueryTimes = cursor.getColumnIndex("lastQueryTimes");
        final TransferHistoryEntity _item;
        _item = new TransferHistoryEntity();
        final int _tmpId;
        if (_cursorIndexOfId != -1) {
            // The id is read back with getInt, although insert binds it with bindLong.
            _tmpId = cursor.getInt(_cursorIndexOfId);
            _item.id = _tmpId;
        }
        final String _tmpStartPosition;
        if (_cursorIndexOfStartPosition != -1) {
            _tmpStartPosition = cursor.getString(_cursorIndexOfStartPosition);
            _item.startPosition = _tmpStartPosition;
        }
        final double _tmpStartLat;
        if (_cursorIndexOfStartLat != -1) {
            _tmpStartLat = cursor.getDouble(_cursorIndexOfStartLat);
            _item.startLat = _tmpStartLat;
        }
        final double _tmpStartLng;
        if (_cursorIndexOfStartLng != -1) {
            _tmpStartLng = cursor.getDouble(_cursorIndexOfStartLng);
            _item.startLng = _tmpStartLng;
        }
        final int _tmpStartType;
        if (_cursorIndexOfStartType != -1) {
            _tmpStartType = cursor.getInt(_cursorIndexOfStartType);
            _item.startType = _tmpStartType;
        }
        final String _tmpEndPosition;
        if (_cursorIndexOfEndPosition != -1) {
            _tmpEndPosition = cursor.getString(_cursorIndexOfEndPosition);
            _item.endPosition = _tmpEndPosition;
        }
        final double _tmpEndLat;
        if (_cursorIndexOfEndLat != -1) {
            _tmpEndLat = cursor.getDouble(_cursorIndexOfEndLat);
            _item.endLat = _tmpEndLat;
        }
        final double _tmpEndLng;
        if (_cursorIndexOfEndLng != -1) {
            _tmpEndLng = cursor.getDouble(_cursorIndexOfEndLng);
            _item.endLng = _tmpEndLng;
        }
        final int _tmpEndType;
        if (_cursorIndexOfEndType != -1) {
            _tmpEndType = cursor.getInt(_cursorIndexOfEndType);
            _item.endType = _tmpEndType;
        }
        final long _tmpLastQueryTimes;
        if (_cursorIndexOfLastQueryTimes != -1) {
            // lastQueryTimes is read as a long; it is the key that both the read query and
            // deleteAboveLimit sort by.
            _tmpLastQueryTimes = cursor.getLong(_cursorIndexOfLastQueryTimes);
            _item.lastQueryTimes = _tmpLastQueryTimes;
        }
        return _item;
    }
}
