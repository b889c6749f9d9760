/*
 * Runs the search screen: a keyword search that combines server lines and stations with map
 * places, and a search history stored locally under APP_KEY. Results are kept in searchResponse
 * and poiItems so the screen can read them back after showSearchResults. The three save methods
 * turn a tapped place, line or station into a SearchHistory and pass it to saveHistory, which
 * writes on a new worker thread. History reads come back on the main thread, bound to the view
 * lifecycle.
 */
package com.fenvolin.bustrip.presenter;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.fenvolin.bustrip.contract.BusTripSearchPresenter;
import com.fenvolin.bustrip.contract.BusTripSearchView;
import com.fenvolin.bustrip.database.SearchHistoryDatabase;
import com.fenvolin.bustrip.database.dao.SearchHistoryDao;
import com.fenvolin.bustrip.database.entity.SearchHistory;
import com.fenvolin.bustrip.net.BusTripServiceImpl;
import com.fenvolin.bustrip.net.response.SearchResponse;
import com.fenvolin.bustrip.net.response.SearchedLine;
import com.fenvolin.bustrip.net.response.SearchedStation;
import com.fenvolin.bustrip.otherbean.BusSearchPoiItem;
import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.app.WeakViewHolder;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.utils.SpUtils;
import com.fenvolin.common.utils.ToastUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class BusTripSearchPresenterImpl extends WeakViewHolder<BusTripSearchView> implements BusTripSearchPresenter {
    private static final String APP_KEY = "YOUR_APP_KEY";
    private SearchResponse searchResponse;
    private List<BusSearchPoiItem> poiItems;

    public BusTripSearchPresenterImpl(BusTripSearchView view) {
        super(view);
    }

    /**
     * Looks the database up on each call rather than holding a DAO, so the Rx chain and the worker
     * threads all reach it through this one accessor.
     */
    private static SearchHistoryDao dao() {
        return SearchHistoryDatabase.getDatabase(BaseApp.getAppContext()).searchHistoryDao();
    }

    @Override
    public void loadSearchHistory() {
        dao().getSearchHistoryByAppKey(APP_KEY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getView().lifecycleProvider())
                .subscribe(new DisposableSingleObserver<List<SearchHistory>>() {
                    @Override
                    public void onSuccess(List<SearchHistory> histories) {
                        getView().showSearchHistory(histories);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed read is passed on as null, not as an empty list, so
                        // showSearchHistory has to accept null.
                        getView().showSearchHistory(null);
                    }
                });
    }

    @Override
    public void searchKeyword(String keyword) {
        // searchKeyword and search run the same query and differ only in the flag handed to
        // RxNetObservable as showLoading: false here, true in search(String).
        search(keyword, false);
    }

    @Override
    public void search(String keyword) {
        search(keyword, true);
    }

    // Lines and stations from the server, places from the map search run on the same io thread.
    private void search(String keyword, boolean showLoading) {
        RxTransformers.applySchedulersWithLifecycle(getView(), BusTripServiceImpl.getInstance().search(keyword).map(body -> {
            List<BusSearchPoiItem> items = new ArrayList<>();
            // Places are searched only when the privacy flag is stored as true; otherwise poiItems
            // becomes an empty list for this search, not null.
            if (SpUtils.getBoolean(BaseApp.getAppContext(), "is_agree_privacy")) {
                PoiSearch.Query query = new PoiSearch.Query(keyword, "", "340100");
                // searchPOI blocks, and an exception from it ends the stream with an error, so the
                // server result of this call is dropped as well.
                for (PoiItem item : new PoiSearch(BaseApp.getAppContext(), query).searchPOI().getPois()) {
                    items.add(new BusSearchPoiItem(item));
                }
            }
            // Assigned inside map, before handleData runs, so showSearchResults receives the
            // places found for the same keyword as data.
            poiItems = items;
            return body;
        })).subscribe(new RxNetObservable<SearchResponse>(getView(), showLoading) {
            @Override
            public void handleData(SearchResponse data) {
                searchResponse = data;
                getView().showSearchResults(data, poiItems);
            }

            @Override
            public void handleErr(String code, String msg) {
                ToastUtils2.showShort(msg);
            }
        });
    }

    /**
     * Fills the fields shared by every history kind; title always holds the same text as keyWord,
     * and appKey is always APP_KEY.
     */
    private static SearchHistory history(int type, String id, String keyWord, String desc) {
        SearchHistory history = new SearchHistory();
        history.type = type;
        history.appKey = APP_KEY;
        history.id = id;
        history.keyWord = keyWord;
        history.title = keyWord;
        history.desc = desc;
        return history;
    }

    @Override
    public void savePoiItem(PoiItem poiItem) {
        // The place title serves as both id and keyword, and its area name becomes the
        // description.
        SearchHistory history = history(SearchHistory.TYPE_POI, poiItem.getTitle(), poiItem.getTitle(), poiItem.getAdName());
        history.latitude = poiItem.getLatLonPoint().getLatitude();
        history.longitude = poiItem.getLatLonPoint().getLongitude();
        saveHistory(history);
    }

    @Override
    public void saveSearchedLine(SearchedLine searchedLine) {
        // The line number is the keyword, and the description names both ends, e.g. start A and
        // end B give "A - B".
        saveHistory(history(SearchHistory.TYPE_LINE, searchedLine.getLineId(), searchedLine.getLineNum(),
                String.format("%s - %s", searchedLine.getStartStation(), searchedLine.getEndStation())));
    }

    @Override
    public void saveSearchedStation(SearchedStation searchedStation) {
        // Stations get an empty description; only stations and places carry coordinates.
        SearchHistory history = history(SearchHistory.TYPE_STATION, searchedStation.getStationId(), searchedStation.getStationName(), "");
        history.latitude = searchedStation.getLatitude();
        history.longitude = searchedStation.getLongitude();
        saveHistory(history);
    }

    @Override
    public void saveHistory(SearchHistory history) {
        // The timestamp is taken on the caller's thread before the hand-off, so it records when
        // the save was requested.
        history.searchTime = System.currentTimeMillis();
        Executors.newSingleThreadExecutor().execute(() -> {
            // Insert runs before deleteAboveLimit on the same worker, so the new entry is already
            // counted when the history is trimmed.
            dao().insert(history);
            dao().deleteAboveLimit(APP_KEY);
        });
    }

    @Override
    public void clearSearchHistory() {
        // Removes every entry stored under APP_KEY, off the main thread.
        Executors.newSingleThreadExecutor().execute(() -> dao().deleteAllByAppKey(APP_KEY));
    }

    @Override
    public SearchResponse getSearchResponse() {
        // The last successful response, or null before any search succeeds; a failed search keeps
        // the previous one.
        return searchResponse;
    }

    @Override
    public List<BusSearchPoiItem> getPoiItems() {
        // Null until the first search reaches the map step; after that, the places found for the
        // latest such search.
        return poiItems;
    }
}
