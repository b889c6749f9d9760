/*
 * Declares Room access methods for remind_line_table, scoped by appKey. They cover a batch upsert,
 * a delete and a read keyed on lineId and remindStationId, and a read of every row for one appKey.
 */
package com.fenvolin.bustrip.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.fenvolin.bustrip.database.entity.RemindLine;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface RemindLineDao {

    /**
     * Takes a list, so several rows are written in one call; a row clashing on a unique key
     * replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insert(List<RemindLine> remindLines);

    /**
     * The stationName argument is matched against the remindStationId column, not against a name
     * column.
     */
    @Query("delete from remind_line_table where appKey = :appKey and lineId = :lineId and remindStationId = :stationName")
    public void deleteLine(String lineId, String stationName, String appKey);

    @Query("select * from remind_line_table where appKey = :appKey and lineId = :lineId and remindStationId = :stationName")
    public Single<List<RemindLine>> getRemindLine(String lineId, String stationName, String appKey);

    @Query("select * from remind_line_table where appKey = :appKey")
    public Single<List<RemindLine>> getRemindLines(String appKey);
}
