package com.fenvolin.bustrip.viewmodel;

import com.fenvolin.bustrip.model.SearchData;

/**
 * Callback for search results and query text changes.
 */
public interface SearchCallback {

    void onSearchResult(SearchData data);

    void onQueryChanged(String query);
}
