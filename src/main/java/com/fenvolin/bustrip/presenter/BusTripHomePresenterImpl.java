/*
 * Centres the home map on the device's position and loads the bus stations near it.
 * locateMyPosition starts a LocationHelper. On success it moves the map first, then sends the
 * nearby-station request with the same coordinates. The result is shown and also kept in
 * nearByStationList for getNearByStationList. Location failures and request failures only show a
 * toast.
 */
package com.fenvolin.bustrip.presenter;

import com.amap.api.maps.model.LatLng;
import com.fenvolin.bustrip.contract.BusTripHomePresenter;
import com.fenvolin.bustrip.contract.BusTripHomeView;
import com.fenvolin.bustrip.net.BusTripServiceImpl;
import com.fenvolin.bustrip.net.response.NearByStationResponse;
import com.fenvolin.common.app.WeakViewHolder;
import com.fenvolin.common.location.LocationCallback;
import com.fenvolin.common.model.CustomLocation;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.utils.LocationHelper;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.utils.ToastUtils2;

import java.util.List;

public class BusTripHomePresenterImpl extends WeakViewHolder<BusTripHomeView> implements BusTripHomePresenter {
    /**
     * Null until the first nearby-station request succeeds; each later success replaces it with
     * the newest list.
     */
    private List<NearByStationResponse> nearByStationList;

    public BusTripHomePresenterImpl(BusTripHomeView view) {
        super(view);
    }

    @Override
    public void locateMyPosition() {
        new LocationHelper(new LocationCallback() {
            @Override
            public void onLocationSuccess(CustomLocation location) {
                getView().moveToLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                // Longitude goes before latitude here, both as decimal strings taken from the
                // location, and the request is bound to the view's lifecycle.
                RxTransformers.applySchedulersWithLifecycle(getView(), BusTripServiceImpl.getInstance().nearbyStations(
                        String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()), null, 1))
                        .subscribe(new RxNetObservable<List<NearByStationResponse>>(getView(), false) {
                            @Override
                            public void handleData(List<NearByStationResponse> data) {
                                nearByStationList = data;
                                getView().showNearStations(data);
                            }

                            @Override
                            public void handleErr(String code, String msg) {
                                ToastUtils2.showShort(msg);
                            }
                        });
            }

            @Override
            public void onLocationFailed(String error) {
                // Shows a fixed message and leaves the map and any earlier station list as they
                // were.
                ToastUtils2.showShort("获取定位信息失败，请稍后再试");
            }
        }).startLocation();
    }

    @Override
    public List<NearByStationResponse> getNearByStationList() {
        return nearByStationList;
    }
}
