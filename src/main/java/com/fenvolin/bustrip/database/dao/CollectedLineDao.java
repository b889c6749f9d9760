/*
 * Declares the storage operations on collected bus lines. Most are filtered by appKey: lookups by
 * line and station, reminder flags and counts, the most recent lines, pruning of older rows,
 * deletes, and a bulk insert. Most reads return RxJava Singles that query only when subscribed,
 * while the writes and getCollectedInfoList run at once on the caller's thread.
 */
package com.fenvolin.bustrip.database.dao;

import com.fenvolin.bustrip.database.entity.CollectedLine;

import io.reactivex.Single;

import java.util.List;

public interface CollectedLineDao {
    Single<List<CollectedLine>> getCollectedLine(String lineId, String collectionStationId, String appKey);
    List<CollectedLine> getCollectedInfoList(String lineId, String appKey);
    Single<List<CollectedLine>> getCollectedLines(String appKey);

    Single<Integer> getRemindCount(String appKey);
    Single<List<CollectedLine>> getRemindLine(String lineId, String collectionStationId, String appKey);
    Single<List<CollectedLine>> getRemindLines(String appKey);

    void updateRemind(String lineId, String collectionStationId, int remind, String appKey);
    void deleteLine(String lineId, String collectionStationId, String appKey);

    void deleteAboveLimit(String appKey);

    void deleteAll();

    void insert(List<CollectedLine> list);

}
