/*
 * Requests for a place-search screen: a keyword search limited by a city name, loading, saving and
 * clearing search history, and storing a chosen place as a frequently used location.
 */
package com.fenvolin.bustrip.contract;

import com.fenvolin.bustrip.database.entity.SearchPoiHistoryEntity;
import com.fenvolin.bustrip.net.response.OftenUseLocationItem;
import com.fenvolin.common.app.ViewTag;

public interface SearchPoiPresenter extends ViewTag {
    void saveSearchHistory(SearchPoiHistoryEntity historyEntity);

    void addOftenUseLocation(OftenUseLocationItem item);

    void searchPoi(String keyword, String city);

    void clearSearchHistory();

    void loadSearchHistory();
}
