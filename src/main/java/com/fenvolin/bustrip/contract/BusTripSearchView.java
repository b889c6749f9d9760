/*
 * Search view contract: show the stored history entries, or a search response together with its
 * point items.
 */
package com.fenvolin.bustrip.contract;

import com.fenvolin.bustrip.database.entity.SearchHistory;
import com.fenvolin.bustrip.net.response.SearchResponse;
import com.fenvolin.bustrip.otherbean.BusSearchPoiItem;
import com.fenvolin.common.app.IBaseView;

import java.util.List;

public interface BusTripSearchView extends IBaseView {
    void showSearchHistory(List<SearchHistory> searchHistories);

    void showSearchResults(SearchResponse response, List<BusSearchPoiItem> poiItems);
}
