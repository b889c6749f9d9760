// Stand-in for AMap search SDK's com.amap.api.services.poisearch.PoiSearch: keyword, type and
// around searches answered from the stand-in's data file (nearest first around a centre, else by
// name match); the asynchronous form answers on the main looper as the SDK does.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInData;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);
        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String query, ctgr, city;
        int pageSize = 20, pageNum = 1;
        boolean cityLimit;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public int getPageSize() { return pageSize; }
        public void setPageSize(int pageSize) { this.pageSize = pageSize; }
        public int getPageNum() { return pageNum; }
        public void setPageNum(int pageNum) { this.pageNum = pageNum; }
        public void setCityLimit(boolean cityLimit) { this.cityLimit = cityLimit; }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) { this.query = query; }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }
    public SearchBound getBound() { return bound; }
    public void setBound(SearchBound bound) { this.bound = bound; }

    /**
     * Unlike the SDK's searchPOI, which declares AMapException, this stub throws nothing and
     * answers only from the local data file.
     */
    public PoiResult searchPOI() {
        return new PoiResult(query, page(query.query, query.ctgr, query.city, query.cityLimit, bound,
                query.pageSize, query.pageNum));
    }

    public void searchPOIAsyn() {
        // The code passed on is always CODE_AMAP_SUCCESS, even for an empty page; the SDK's
        // listener gets an error code when a search fails.
        StandInData.post(() -> {
            PoiResult result = searchPOI();
            if (listener != null) listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }

    static List<PoiItem> page(String keyword, String types, String city, boolean cityLimit, SearchBound bound,
                              int pageSize, int pageNum) {
        List<PoiItem> all = StandInData.get().searchPois(keyword, types, city, cityLimit,
                bound == null ? null : bound.center, bound == null ? 0 : bound.radius);
        int size = pageSize > 0 ? pageSize : 20, from = Math.max(pageNum, 1) * size - size;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }
}
