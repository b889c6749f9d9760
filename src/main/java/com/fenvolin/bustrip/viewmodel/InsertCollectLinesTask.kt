/*
 * Inserts a batch of CollectedLine rows into the collected-line database, then posts true on
 * UPDATE_COLLECT_LINE, so that listeners reload after the write finishes.
 */
package com.fenvolin.bustrip.viewmodel

import com.fenvolin.bustrip.database.CollectedLineDatabase
import com.fenvolin.bustrip.database.entity.CollectedLine
import com.fenvolin.common.app.BaseApp
import com.fenvolin.common.core.LiveDataBus

internal class InsertCollectLinesTask(private val lines: List<CollectedLine>) : Runnable {
    
    override fun run() {
        CollectedLineDatabase.getDatabase(BaseApp.getAppContext()).collectedLineDao().insert(lines)
        LiveDataBus.getInstance().getLiveData("UPDATE_COLLECT_LINE", Boolean::class.java).postValue(true)
    }
    
}
