/*
 * Declares the Room access methods for history_line_table, with every read and delete scoped by
 * appKey. It can upsert a viewed line, fetch the ten most recently viewed, clear all rows for a
 * key, and trim the older entries.
 */
package com.fenvolin.bustrip.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.fenvolin.bustrip.database.entity.HistoryLine;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface HistoryLineDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(HistoryLine historyLine);

    /**
     * "limit 0,10" means offset 0 and at most 10 rows, taken with the newest viewTime first.
     */
    @Query("select * from history_line_table where appKey = :appKey order by viewTime desc limit 0,10")
    Single<List<HistoryLine>> getHistoryLines(String appKey);

    @Query("delete from history_line_table where appKey = :appKey")
    void deleteAll(String appKey);

    //保留最近十条历史记录
    @Query("delete from history_line_table where (select count(lineId) from history_line_table where appKey = :appKey)> 10 and lineId in (select lineId from history_line_table where appKey = :appKey order by viewTime desc limit (select count(lineId) from history_line_table where appKey = :appKey) offset 10 )")
    void deleteAboveLimit(String appKey);
}
