/*
 * Receives the stored search-history list and POI search results for a place-search screen, each
 * through its own callback.
 */
package com.fenvolin.bustrip.contract;

import com.amap.api.services.poisearch.PoiResult;
import com.fenvolin.bustrip.database.entity.SearchPoiHistoryEntity;
import com.fenvolin.common.app.IBaseView;

import java.util.List;

public interface SearchPoiView extends IBaseView {

    void onHistoryLoaded(List<SearchPoiHistoryEntity> historyEntityList);
    void onPoiResult(PoiResult poiResult);
}
