// Stand-in for AMap search SDK's com.amap.api.services.busline.BusLineSearch: bus line search by
// name, answered from the stand-in's data file (both directions of a line), on the main looper.
package com.amap.api.services.busline;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.StandInData;

import java.util.ArrayList;
import java.util.List;

public class BusLineSearch {
    public interface OnBusLineSearchListener {
        void onBusLineSearched(BusLineResult result, int rCode);
    }

    private final BusLineQuery query;
    private OnBusLineSearchListener listener;

    public BusLineSearch(Context context, BusLineQuery query) { this.query = query; }

    public void setOnBusLineSearchListener(OnBusLineSearchListener listener) { this.listener = listener; }

    public void searchBusLineAsyn() {
        StandInData.post(() -> {
            List<BusLineItem> items = new ArrayList<>();
            for (StandInData.Line line : StandInData.get().linesByName(query.query, query.city)) {
                items.add(new BusLineItem(line, "all".equals(query.getExtensions())));
            }
            if (listener != null) listener.onBusLineSearched(new BusLineResult(items), AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
