/*
 * Click listener bound to one nearby-station item; it holds only that item.
 */
package com.fenvolin.bustrip.activity;

import android.app.Activity;
import android.view.View;

import com.fenvolin.bustrip.net.response.NearByStationResponse;

// Opens the detail of the tapped nearby station.
class NearStationClickListener implements View.OnClickListener {
    private final NearByStationResponse item;

    NearStationClickListener(NearStationAdapter adapter, NearByStationResponse item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The view's context is cast to Activity, so this throws if the view was inflated with a
        // different kind of context. The station id comes from the item captured at construction.
        StationDetailActivity.startActivityFromIntent((Activity) v.getContext(), item.getStationId());
    }
}
