/*
 * Wraps a search history entry so a multi-type list adapter takes its view type from the entry's
 * type.
 */
package com.fenvolin.bustrip.model

import com.fenvolin.bustrip.database.entity.SearchHistory

class SearchHistoryItem(val searchHistory: SearchHistory) : com.chad.library.adapter.base.entity.MultiItemEntity {
    override val itemType: Int
        get() = searchHistory.type
}
