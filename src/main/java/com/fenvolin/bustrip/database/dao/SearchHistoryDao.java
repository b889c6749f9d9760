/*
 * Declares the Room queries for search history kept per appKey. Inserts replace on key conflict,
 * and reads return at most the ten newest rows for an appKey. deleteAboveLimit removes rows
 * outside that same window of ten.
 */
package com.fenvolin.bustrip.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.fenvolin.bustrip.database.entity.SearchHistory;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface SearchHistoryDao {

    /**
     * REPLACE overwrites the existing row on a key conflict instead of throwing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SearchHistory searchHistory);

    @Query("delete from search_history_table where appKey = :appKey")
    void deleteAllByAppKey(String appKey);

    /**
     * "limit 0,10" means skip none and take ten. With 15 rows for an appKey, the 10 with the
     * largest searchTime come back, newest first.
     */
    @Query("select * from search_history_table where appKey = :appKey order by searchTime desc limit 0,10")
    Single<List<SearchHistory>> getSearchHistoryByAppKey(String appKey);


    /**
     * 如果只有10条，不删除任何条目，超过了就删除可以显示范围外的
     *
     * 说明：
     *
     * (select count(keyWord) from search_history_table)>10 ：判断总条数小于10条时，不执行后面命令，所有条目不删除；
     *
     * keyWord in ：待删除的条目
     *
     * select .. limit .. offset ：此命令表示 按降序排列，保留searchTime中前limit条记录，减去保留offset条记录；
     *
     * offset=10，得到比保留的前（10）条记录，位置在后面的记录。
     */
    @Query("delete from search_history_table where appKey = :appKey and (select count(keyWord) from search_history_table where appKey = :appKey)> 10 "
            + "and keyWord in (select keyWord from search_history_table where appKey = :appKey order by searchTime desc "
            + "limit (select count(keyWord) from search_history_table where appKey = :appKey) offset 10 )")
    void deleteAboveLimit(String appKey);
}
