/*
 * Declares reads, inserts and deletions of transfer history entries kept in the table whose name
 * TABLE_NAME holds.
 */
package com.fenvolin.bustrip.database.dao;

import com.fenvolin.bustrip.database.entity.TransferHistoryEntity;

import io.reactivex.Single;

import java.util.List;

public interface TransferHistoryDao {

    /**
     * Same table name that the implementing class writes directly into its SQL strings.
     */
    String TABLE_NAME = "transfer_history_table";

    Single<List<TransferHistoryEntity>> getAllTransferHistory();

    void insert(TransferHistoryEntity habit);

    void deleteAllTransferHistory();

    /**
     * The lookup key is a String, while the entity's id is written and read as an integer.
     */
    Single<TransferHistoryEntity> queryTransfer(String id);

    /** Keeps only the 10 most recently queried entries. */
    void deleteAboveLimit();
}
