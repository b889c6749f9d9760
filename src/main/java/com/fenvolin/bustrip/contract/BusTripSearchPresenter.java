/*
 * Search presenter contract. It loads and clears search history, searches by keyword, and saves a
 * chosen point, line or station, or a whole history entry. It also returns the current search
 * response and point items.
 */
package com.fenvolin.bustrip.contract;

import com.amap.api.services.core.PoiItem;
import com.fenvolin.bustrip.database.entity.SearchHistory;
import com.fenvolin.bustrip.net.response.SearchResponse;
import com.fenvolin.bustrip.net.response.SearchedLine;
import com.fenvolin.bustrip.net.response.SearchedStation;
import com.fenvolin.bustrip.otherbean.BusSearchPoiItem;
import com.fenvolin.common.app.ViewTag;

import java.util.List;

public interface BusTripSearchPresenter extends ViewTag {
    void loadSearchHistory();

    void searchKeyword(String keyword);

    void search(String keyword);

    void savePoiItem(PoiItem poiItem);

    void saveSearchedLine(SearchedLine searchedLine);

    void saveSearchedStation(SearchedStation searchedStation);

    void saveHistory(SearchHistory history);

    void clearSearchHistory();

    SearchResponse getSearchResponse();

    List<BusSearchPoiItem> getPoiItems();
}
