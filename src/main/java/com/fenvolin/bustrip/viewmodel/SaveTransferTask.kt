/*
 * Stores one transfer query in history. deleteAboveLimit runs before insert on the same DAO, so
 * the table is trimmed first and the new row is always added after that.
 */
package com.fenvolin.bustrip.viewmodel

import com.fenvolin.bustrip.database.PlanHistoryDatabase
import com.fenvolin.bustrip.database.entity.TransferHistoryEntity
import com.fenvolin.common.app.BaseApp

class SaveTransferTask(entity: TransferHistoryEntity) : Runnable {

    private val entity: TransferHistoryEntity = entity

    override fun run() {
        val transferHistoryDao =
            PlanHistoryDatabase.getDatabase(BaseApp.getAppContext()).transferHistoryDao()
        transferHistoryDao.deleteAboveLimit()
        transferHistoryDao.insert(entity)
    }
}
