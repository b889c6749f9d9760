/*
 * Deletes one collected line, matched by line id, station id and app key, from the collected-line
 * database, then posts true on the UPDATE_COLLECT_LINE bus channel so that observers reload.
 */
package com.fenvolin.bustrip.viewmodel

import com.fenvolin.bustrip.bean.NearByStationCollectInfo
import com.fenvolin.bustrip.database.CollectedLineDatabase
import com.fenvolin.common.app.BaseApp
import com.fenvolin.common.core.LiveDataBus

internal class DeleteCollectLineTask(private val info: NearByStationCollectInfo) : Runnable {
    
    override fun run() {
        CollectedLineDatabase.getDatabase(BaseApp.getAppContext()).collectedLineDao()
            .deleteLine(info.lineId, info.stationId, "YOUR_APP_KEY")
        // postValue is used because run executes on an executor thread, not the main thread.
        LiveDataBus.getInstance().getLiveData("UPDATE_COLLECT_LINE", Boolean::class.java).postValue(true)
    }
}
