/*
 * Declares Room queries for saved place searches held in one table with no appKey filter. It
 * provides a replacing insert, a full clear, a read of the ten rows with the largest
 * lastQueryTimes, and a trim that deletes every row outside those ten.
 */
package com.fenvolin.bustrip.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.fenvolin.bustrip.database.entity.SearchPoiHistoryEntity;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface SearchPoiHistoryDao {

    /**
     * Every query string below is built from this constant, so renaming the table here changes all
     * of them.
     */
    String TABLE_NAME = "search_poi_history_table";

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SearchPoiHistoryEntity historyEntity);

    @Query("delete from " + TABLE_NAME)
    void deleteAllSearchPoiHistory();

    @Query("select * from " + TABLE_NAME + " order by lastQueryTimes desc limit 0,10")
    Single<List<SearchPoiHistoryEntity>> getAllSearchPoiHistory();

    // 只保留按 lastQueryTimes 降序排列的前10条，其余删除
    @Query("delete from " + TABLE_NAME + " where id not in ("
            + "select id" + " from " + TABLE_NAME + " order by lastQueryTimes desc limit 0,10)")
    void deleteAboveLimit();
}
