/*
 * Declares the Room access methods for down_remind_line_table. It offers an upsert of one row, a
 * delete by line and station, a delete of every row, and reads that come back as RxJava Single
 * lists.
 */
package com.fenvolin.bustrip.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.fenvolin.bustrip.database.entity.DownRemindLine;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface DownRemindLineDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insert(DownRemindLine remindLine);

    @Query("delete from down_remind_line_table where lineId = :lineId and stationId = :stationId")
    public void deleteLine(String lineId,String stationId);

    @Query("delete from down_remind_line_table")
    public void deleteLine();

    /**
     * Filters on lineId alone, with no ordering or limit, so every station row stored for that
     * line is returned; an unknown lineId yields an empty list.
     */
    @Query("select * from down_remind_line_table where lineId = :lineId")
    public Single<List<DownRemindLine>> getLatestRemindLine(String lineId);

    /**
     * 取出所有设置离线提醒线路
     * @return
     */
    @Query("select * from down_remind_line_table")
    public Single<List<DownRemindLine>> getRemindLines();
}
