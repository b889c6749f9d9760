// Stand-in for AMap search SDK's com.amap.api.services.poisearch.PoiSearchV2: the V2 form of
// PoiSearch, answered the same way from the stand-in's data file, on the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.PoiItemV2;
import com.amap.api.services.core.StandInData;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchV2 {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResultV2 result, int rCode);
        void onPoiItemSearched(PoiItemV2 item, int rCode);
    }

    public static class Query {
        final String query, ctgr, city;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearchV2(Context context, Query query) { this.query = query; }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    public void searchPOIAsyn() {
        StandInData.post(() -> {
            List<PoiItemV2> pois = new ArrayList<>();
            // Always the first page of 20, with no city limit and no bound, where the SDK's V2
            // query and search can set page size, page, city limit and bound.
            for (PoiItem item : PoiSearch.page(query.query, query.ctgr, query.city, false, null, 20, 1)) {
                pois.add(StandInData.v2(item));
            }
            if (listener != null) listener.onPoiSearched(new PoiResultV2(pois), AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
