/*
 * Looks up a bus line on the AMap bus line service for the map screen and publishes the matching
 * route. The search is built once from the line number of line and answers asynchronously through
 * its listener, which filters the results by station. direction chooses which end of line is
 * treated as the starting station, and the chosen route goes to selectedBusLine.
 */
package com.fenvolin.bustrip.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.amap.api.services.busline.BusLineItem
import com.amap.api.services.busline.BusLineQuery
import com.amap.api.services.busline.BusLineResult
import com.amap.api.services.busline.BusLineSearch
import com.fenvolin.bustrip.net.response.LineDetailBus
import com.fenvolin.bustrip.net.response.LineDetailLine
import com.fenvolin.common.app.BaseApp
import com.fenvolin.common.base.BaseViewModel
import com.fenvolin.common.utils.ToastUtils2

class BusLineMapViewModel(mApplication: Application) : BaseViewModel(mApplication) {
    val selectedBusLine = MutableLiveData<BusLineItem>()
    val busLines = MutableLiveData<ArrayList<LineDetailBus>>()
    val direction = MutableLiveData<Boolean>(true)
    /**
     * Must be set before the first searchBusLine call, because its line number is read only when
     * the search is created.
     */
    var line: LineDetailLine? = null
    private var busLineSearch: BusLineSearch? = null
    private var firstSearch = false

    fun searchBusLine() {
        // The search and its listener are made once; later calls rerun the same query, so changing
        // line afterwards has no effect.
        if (busLineSearch == null) {
            //初始化
            val query = BusLineQuery(line?.lineNum, BusLineQuery.SearchType.BY_LINE_NAME, "340100")
            query.extensions = "all"
            busLineSearch = busLineSearch ?: BusLineSearch(BaseApp.getBaseApp()?.topActivity, query)
            Log.i("jscc", "CityCode:340100")
            busLineSearch!!.setOnBusLineSearchListener(object : BusLineSearch.OnBusLineSearchListener {
                override fun onBusLineSearched(busLineResult: BusLineResult, page: Int) {

                    // With direction true the route must start at line.startStation, otherwise at
                    // line.endStation; the middle dot is stripped from the result's station and a
                    // match holds if either name contains the other.
                    var startStation = if (direction.value == true) line?.startStation else line?.endStation
                    var lines = ArrayList<BusLineItem>()
                    busLineResult.busLines.forEach {
                        val station = it.originatingStation.replace(Regex("\u00b7"),
                            "")
                        if (station.contains(startStation.toString()) || startStation?.contains(station) == true) {
                            lines.add(it)
                        }
                    }
                    // When no origin matches, the results are checked again by terminal station
                    // against the opposite end of line.
                    if (lines.isEmpty()) {
                        startStation = if (direction.value == true) line?.endStation else line?.startStation
                        lines = ArrayList<BusLineItem>()
                        busLineResult.busLines.forEach {
                            val station = it.terminalStation.replace(Regex("\u00b7"),
                                "")
                            if (station.contains(startStation.toString()) || startStation?.contains(station) == true) {
                                lines.add(it)
                            }
                        }
                    }
                    if (lines.isEmpty()) {
                        ToastUtils2.showShort("未查找到匹配的地图线路")
                        return
                    }
                    // Only the first matching route is published; with no match a toast is shown
                    // and selectedBusLine is left unchanged.
                    selectedBusLine.value = lines[0]
                    if (firstSearch) {
                        direction.value = !(direction.value)!!
                        firstSearch = false
                    }
                }

            })
        }
        // Each call starts a new asynchronous search, and its result arrives in the listener
        // above.
        busLineSearch?.searchBusLineAsyn()
    }
}
