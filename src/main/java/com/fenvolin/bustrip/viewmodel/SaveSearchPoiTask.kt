/*
 * Stores one searched POI in history. deleteAboveLimit runs before insert on the same DAO, so the
 * table is trimmed first and the new row is always added after that.
 */
package com.fenvolin.bustrip.viewmodel

import com.fenvolin.bustrip.database.PlanHistoryDatabase
import com.fenvolin.bustrip.database.entity.SearchPoiHistoryEntity
import com.fenvolin.common.app.BaseApp

class SaveSearchPoiTask(entity: SearchPoiHistoryEntity) : Runnable {

    private val entity: SearchPoiHistoryEntity = entity

    override fun run() {
        val searchPoiHistoryDao =
            PlanHistoryDatabase.getDatabase(BaseApp.getAppContext()).searchPoiHistoryDao()
        searchPoiHistoryDao.deleteAboveLimit()
        searchPoiHistoryDao.insert(entity)
    }
}
