package com.fenvolin.bustrip.model

import com.fenvolin.bustrip.database.entity.SearchHistory

/**
 * List item whose view type is the stored searchHistory.type.
 */
class SearchHistoryItem(val searchHistory: SearchHistory) : com.chad.library.adapter.base.d.a {
    override fun getItemType(): Int {
        return searchHistory.type
    }
}
