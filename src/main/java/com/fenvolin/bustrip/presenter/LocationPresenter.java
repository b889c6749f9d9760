/*
 * Obtains a device fix through LocationHelper, keeps it in currentLocation and hands it to the
 * view, then runs category POI searches centred on that stored point. The location callback,
 * setCurrentLocation and searchPoi all share currentLocation, so one of the first two must have
 * set it before a search. Search results return asynchronously through onPoiSearched to the view's
 * onPoiResult.
 */
package com.fenvolin.bustrip.presenter;

import android.annotation.SuppressLint;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.fenvolin.bustrip.contract.PoiSearchView;
import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.app.ViewTag;
import com.fenvolin.common.app.WeakViewHolder;
import com.fenvolin.common.location.LocationCallback;
import com.fenvolin.common.model.CustomLocation;
import com.fenvolin.common.utils.LocationHelper;
import com.fenvolin.common.utils.ToastUtils2;

public class LocationPresenter extends WeakViewHolder<PoiSearchView> implements ViewTag, PoiSearch.OnPoiSearchListener {

    private CustomLocation currentLocation;

    public LocationPresenter(PoiSearchView poiSearchView) {
        super(poiSearchView);
    }

    public void requestLocation() {
        LocationHelper locationHelper = new LocationHelper(new LocationCallback() {

            @SuppressLint("CheckResult")
            @Override
            public void onLocationSuccess(CustomLocation customLocation) {
                currentLocation = customLocation;
                getView().onLocationReady(new LatLng(customLocation.getLatitude(), customLocation.getLongitude()), currentLocation);
            }

            @Override
            public void onLocationFailed(String desc) {
                ToastUtils2.showShort("获取定位信息失败，请稍后再试");
                // Clearing the fix makes a later searchPoi fail instead of using an old position,
                // until setCurrentLocation supplies a new one.
                currentLocation = null;
            }
        });
        locationHelper.startLocation();
    }

    public void searchPoi(String typecode, String city, int radius) {
        try {
            PoiSearch.Query query = new PoiSearch.Query(
                    "",
                    typecode,
                    city
            );
            query.setPageSize(100);
            // Up to 100 results come back in one page, limited to the given city as well as to the
            // radius around the stored fix.
            query.setCityLimit(true);
            PoiSearch poiSearch = new PoiSearch(BaseApp.getAppContext(), query);
            poiSearch.setOnPoiSearchListener(this);
            // When currentLocation is null, building this point throws; the catch below prints the
            // exception and no search starts.
            poiSearch.setBound(new PoiSearch.SearchBound(
                    new LatLonPoint(currentLocation.getLatitude(), currentLocation.getLongitude()),
                    radius));
            poiSearch.searchPOIAsyn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the stored point used as the centre of later searches without running a location
     * request.
     */
    public void setCurrentLocation(CustomLocation customLocation) {
        currentLocation = customLocation;
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        getView().onPoiResult(poiResult);
    }


    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
