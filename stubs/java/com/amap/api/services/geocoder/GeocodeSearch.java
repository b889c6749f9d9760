// Stand-in for AMap search SDK's com.amap.api.services.geocoder.GeocodeSearch: reverse geocoding
// answered from the stand-in's data file (the nearest place within the query's radius), on the
// main looper as the SDK does.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.StandInData;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);
        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {}

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) { this.listener = listener; }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        StandInData.post(() -> {
            StandInData data = StandInData.get();
            StandInData.Poi near = data.nearestPoi(query.getPoint().getLatitude(), query.getPoint().getLongitude(), query.radius);
            RegeocodeAddress address = new RegeocodeAddress(data.formatAddress(near), near == null ? "" : near.name);
            if (listener != null) listener.onRegeocodeSearched(new RegeocodeResult(query, address), AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
