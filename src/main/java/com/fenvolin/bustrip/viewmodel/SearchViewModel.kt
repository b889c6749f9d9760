/*
 * Backs the search screen: it loads, writes and clears the local search history in
 * SearchHistoryDatabase, fetches the user's often-used locations, and runs keyword searches that
 * merge bus lines and stations from BusTripServiceImpl with map POIs. Results reach the UI only
 * through the MutableLiveData fields. The database jobs run on the io scheduler and set those
 * fields on the main thread. Every history entry, whatever its source, goes through saveHistory,
 * which inserts and then trims rows for the same app key that loadSearchHistory and clearHistory
 * use. Each Rx subscription is handed to addSubscribe from BaseViewModel.
 */
package com.fenvolin.bustrip.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiSearch
import com.fenvolin.bustrip.database.SearchHistoryDatabase
import com.fenvolin.bustrip.database.entity.SearchHistory
import com.fenvolin.bustrip.model.SearchData
import com.fenvolin.bustrip.net.BusTripServiceImpl
import com.fenvolin.bustrip.net.response.OftenUseLocationItem
import com.fenvolin.bustrip.net.response.SearchedLine
import com.fenvolin.bustrip.net.response.SearchedStation
import com.fenvolin.common.app.BaseApp
import com.fenvolin.common.base.BaseViewModel
import com.fenvolin.common.extension.subscribeResponseObserver
import com.fenvolin.common.net.NetworkScheduler
import com.fenvolin.common.utils.SpUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

class SearchViewModel(mApplication: Application) : BaseViewModel(mApplication) {

    /**
     * Holds the rows returned by loadSearchHistory and is set to null when that query fails, so
     * observers must accept null.
     */
    val searchHistoryList = MutableLiveData<List<SearchHistory>>()
    /**
     * Set by search2 for each combined result, and set to null when the search errors.
     */
    val searchResult = MutableLiveData<SearchData>()
    private var searchData: SearchData? = null
    private val listener: SearchCallback? = null
    val oftenUseLocationList = MutableLiveData<List<OftenUseLocationItem>>()

    /**
     * Deletes every history row for the app key on the io thread and ignores the Boolean result.
     * searchHistoryList is not touched here, so the shown list changes only after
     * loadSearchHistory runs again.
     */
    fun clearHistory() {
        addSubscribe(Single.fromCallable(ClearHistoryCallable)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe())
    }

    /**
     * Stateless singleton callable that reaches the database through the application context from
     * BaseApp.
     */
    private object ClearHistoryCallable : Callable<Boolean> {
        override fun call(): Boolean {
            SearchHistoryDatabase.getDatabase(BaseApp.getAppContext()).searchHistoryDao()
                .deleteAllByAppKey("YOUR_APP_KEY")
            return true
        }
    }

    /**
     * Runs the DAO's Single on the io thread and publishes the list on the main thread.
     */
    fun loadSearchHistory() {
        addSubscribe(SearchHistoryDatabase.getDatabase(BaseApp.getAppContext()).searchHistoryDao()
            .getSearchHistoryByAppKey("YOUR_APP_KEY")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<List<SearchHistory>>() {
                override fun onSuccess(t: List<SearchHistory>) {
                    searchHistoryList.value = t
                }

                override fun onError(e: Throwable) {
                    searchHistoryList.value = null
                }
            }))
    }

    /**
     * The request is shaped by NetworkScheduler.compose(), and only the success lambda writes
     * oftenUseLocationList.
     */
    fun getUserAddressList() {
        val observable = BusTripServiceImpl.getInstance().oftenUseLocationList.compose(NetworkScheduler.compose())
        observable.subscribeResponseObserver(this, { list: List<OftenUseLocationItem> ->
            oftenUseLocationList.value = list
        })
    }

    fun saveLineHistory(line: SearchedLine) {
        val searchHistory = SearchHistory()
        // Type codes used by the three save methods are 1 for a line, 2 for a station and 3 for a
        // POI.
        searchHistory.type = 1
        searchHistory.appKey = "YOUR_APP_KEY"
        // For example, startStation "A" and endStation "B" give the description "A - B".
        searchHistory.desc = String.format("%s - %s", line.startStation, line.endStation)
        // The !! throws a NullPointerException for a line without an id, before anything is saved.
        searchHistory.id = line.lineId!!
        searchHistory.keyWord = line.lineNum
        searchHistory.title = line.lineNum
        searchHistory.searchTime = System.currentTimeMillis()
        saveHistory(searchHistory)
    }

    fun savePoiHistory(poiItem: PoiItem) {
        val searchHistory = SearchHistory()
        searchHistory.type = 3
        searchHistory.appKey = "YOUR_APP_KEY"
        searchHistory.desc = poiItem.adName
        // The POI title is used as the id, keyword and title alike.
        searchHistory.id = poiItem.title
        searchHistory.keyWord = poiItem.title
        searchHistory.title = poiItem.title

        // latLonPoint comes from a Java getter, so a null point throws here before the row is
        // saved.
        searchHistory.longitude = poiItem.latLonPoint.longitude
        searchHistory.latitude = poiItem.latLonPoint.latitude


        searchHistory.searchTime = System.currentTimeMillis()
        saveHistory(searchHistory)
    }

    fun saveStationHistory(searchedStation: SearchedStation) {
        val searchHistory = SearchHistory()
        searchHistory.type = 2
        searchHistory.appKey = "YOUR_APP_KEY"
        // Stations carry no description, so an empty string is stored.
        searchHistory.desc = ""
        searchHistory.id = searchedStation.stationId.toString()
        searchHistory.keyWord = searchedStation.stationName
        searchHistory.title = searchedStation.stationName

        searchHistory.longitude = searchedStation.longitude
        searchHistory.latitude = searchedStation.latitude

        searchHistory.searchTime = System.currentTimeMillis()
        saveHistory(searchHistory)
    }

    /**
     * Runs the server keyword search, adds map POIs to the same SearchData, and emits it to
     * searchResult.
     */
    fun search2(keyWord: String) {
        val disposableObserver = BusTripServiceImpl.getInstance().search(keyWord).map {
            val searchData = SearchData()
            // The POI query uses the same keyword, no type filter and the fixed city argument, and
            // asks for the first page of 20 results.
            val searchBuilder = PoiSearch.Query(keyWord, "", "340100")
            searchBuilder.pageSize = 20
            searchBuilder.pageNum = 1

            // POIs are fetched only when the is_agree_privacy preference is true. Otherwise
            // poiItems keeps SearchData's default value.
            if (SpUtils.getBoolean(mApplication, "is_agree_privacy")) {
                // searchPOI is a blocking call made inside map. If it throws, the exception ends
                // the stream and onError runs instead of onNext.
                val poiResult = PoiSearch(BaseApp.getBaseApp(), searchBuilder).searchPOI()
                searchData.poiItems = poiResult.pois
            }
            // A null response or null data leaves these lists null rather than empty.
            searchData.searchedLines = it?.data?.searchedLineList
            searchData.searchedStations = it?.data?.searchedStationList

            // Also caches the latest combined result in the private field.
            this@SearchViewModel.searchData = searchData
            searchData
        }.compose(NetworkScheduler.compose())
            .subscribeWith(object : DisposableObserver<SearchData>() {
                override fun onComplete() {
                }

                override fun onNext(t: SearchData) {
                    listener?.onSearchResult(t)
                    searchResult.value = t
                }

                override fun onError(e: Throwable) {
                    listener?.onSearchFailed(e.localizedMessage)
                    searchResult.value = null
                }
            })
        addSubscribe(disposableObserver)
    }

    /**
     * Resets the timestamp to now and writes the same entry again through saveHistory.
     */
    fun resaveHistory(history: SearchHistory) {
        history.searchTime = System.currentTimeMillis()
        saveHistory(history)
    }

    /**
     * Used by every save path. It inserts the row and then calls deleteAboveLimit for the same app
     * key inside one io-thread callable. Because of this order, the trim runs only after the
     * insert and counts the new row.
     */
    private fun saveHistory(searchHistory: SearchHistory) {
        addSubscribe(Single.fromCallable(object : Callable<Boolean> {
            override fun call(): Boolean {
                SearchHistoryDatabase.getDatabase(mApplication).searchHistoryDao().insert(searchHistory)
                SearchHistoryDatabase.getDatabase(mApplication).searchHistoryDao().deleteAboveLimit("YOUR_APP_KEY")
                return true
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe())
    }
}
