package com.fenvolin.bustrip.viewmodel;

import com.fenvolin.bustrip.model.SearchData;

/**
 * Callback for search results and failures.
 */
public interface SearchCallback {

    void onSearchResult(SearchData data);

    void onSearchFailed(String message);
}
