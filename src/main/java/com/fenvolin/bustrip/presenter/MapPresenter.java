/*
 * Backs the map screen with AMap services and the bus-trip network service: it gets a location
 * fix, searches points of interest by keyword, and loads map label categories and nearby stations.
 * The two locate methods differ only in the view call they end in, and both write the shared
 * currentLocation field. Network calls go through the view's lifecycle-bound schedulers, while the
 * keyword search reports back through onPoiSearched, for which this class registers itself. The
 * view's loading indicator is shown before each label, station or POI request.
 */
package com.fenvolin.bustrip.presenter;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItemV2;
import com.amap.api.services.poisearch.PoiResultV2;
import com.amap.api.services.poisearch.PoiSearchV2;
import com.fenvolin.bustrip.bean.LabelItemPackage;
import com.fenvolin.bustrip.contract.MapView2;
import com.fenvolin.bustrip.net.BusTripServiceImpl;
import com.fenvolin.bustrip.net.response.MapLabelResponse;
import com.fenvolin.bustrip.net.response.NearByStationResponse;
import com.fenvolin.common.app.ViewTag;
import com.fenvolin.common.app.WeakViewHolder;
import com.fenvolin.common.location.LocationCallback;
import com.fenvolin.common.model.CustomLocation;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.net.XiaomaResponseBody;
import com.fenvolin.common.utils.LocationHelper;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.utils.ToastUtils2;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class MapPresenter extends WeakViewHolder<MapView2> implements ViewTag, PoiSearchV2.OnPoiSearchListener {

    /**
     * Latest fix from either locate method; it is set to null when a fix fails and is passed to
     * the view together with the LatLng built from it.
     */
    private CustomLocation currentLocation;

    public MapPresenter(MapView2 mapView2) {
        super(mapView2);
    }

    /**
     * 显示当前位置以及周边公交站点
     */
    public void locateForStations() {
        // Each call makes a new LocationHelper; the success path ends in onLocationChanged, where
        // locateForNearby ends in moveCameraTo instead.
        new LocationHelper(new LocationCallback() {
            @Override
            public void onLocationSuccess(CustomLocation location) {
                currentLocation = location;
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                getView().onLocationChanged(latLng, currentLocation);
            }

            @Override
            public void onLocationFailed(String errMsg) {
                ToastUtils2.showShort("获取定位信息失败，请稍后再试");
                // After a failure the field holds null rather than the previous fix.
                currentLocation = null;
            }
        }).startLocation();

    }

    /**
     * 定位当前位置，用于附近页面
     */
    public void locateForNearby() {

        new LocationHelper(new LocationCallback() {
            @Override
            public void onLocationSuccess(CustomLocation location) {
                currentLocation = location;
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                getView().moveCameraTo(latLng, currentLocation);
            }

            @Override
            public void onLocationFailed(String errMsg) {
                ToastUtils2.showShort("获取定位信息失败，请稍后再试");
                currentLocation = null;
            }
        }).startLocation();
    }

    @Override
    public void onPoiSearched(PoiResultV2 poiResult, int i) {
        // Loading is dismissed on every callback, including error codes, before the result is
        // checked.
        getView().dismissLoading();
        // Only code 1000 with a non-null result reaches the view; any other code ends silently
        // with the loading indicator already hidden.
        if (i == 1000) {
            if (poiResult != null) {
                getView().showPoiResults(poiResult.getPois());
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItemV2 poiItemV2, int i) {

    }

    /**
     * 加载地图标签列表
     */
    public void loadMapLabels() {
        getView().showLoading();
        Observable<XiaomaResponseBody<MapLabelResponse>> call = BusTripServiceImpl.getInstance().getMapLabelList();
        RxTransformers.applySchedulersWithLifecycle(getView(), call)
                .subscribe(new RxNetObservable<MapLabelResponse>(getView()) {
                    @Override
                    public void handleData(MapLabelResponse data) {
                        // A null response, a null index or an empty index shows no labels, and no
                        // label packages are built.
                        if (data == null || data.getIndex() == null
                                || data.getIndex().isEmpty()) {
                            getView().showLabels(null);
                        } else {

                            //加载地图标签列表成功
                            getView().showLabels(data.getIndex());

                            //构造标签列表
                            ArrayList<LabelItemPackage> labelItems = new ArrayList<>();
                            // Eight packages are built in a fixed order, each pairing a key string
                            // with the matching category list from the response; the index list
                            // goes to the view first, then all packages in one call.
                            LabelItemPackage pack1 = new LabelItemPackage("hot", data.getHot());
                            labelItems.add(pack1);

                            LabelItemPackage pack2 = new LabelItemPackage("eat", data.getEat());
                            labelItems.add(pack2);

                            LabelItemPackage pack3 = new LabelItemPackage("hotel", data.getHotel());
                            labelItems.add(pack3);

                            LabelItemPackage pack4 = new LabelItemPackage("trip", data.getTrip());
                            labelItems.add(pack4);

                            LabelItemPackage pack5 = new LabelItemPackage("play", data.getPlay());
                            labelItems.add(pack5);

                            LabelItemPackage pack6 = new LabelItemPackage("travel", data.getTravel());
                            labelItems.add(pack6);

                            LabelItemPackage pack7 = new LabelItemPackage("life", data.getLife());
                            labelItems.add(pack7);

                            LabelItemPackage pack8 = new LabelItemPackage("shop", data.getShop());
                            labelItems.add(pack8);

                            getView().setLabelPackages(labelItems);
                        }

                    }

                    @Override
                    public void handleErr(String errCode, String msg) {
                        ToastUtils2.showShort(msg);
                        // On error the loading indicator is hidden and the labels are cleared with
                        // null.
                        getView().dismissLoading();
                        getView().showLabels(null);
                    }
                });
    }

    /**
     * The parameters come in as distance then lngLat, but the service call takes lngLat first; the
     * last two service arguments, null and 1, are fixed here.
     */
    public void loadNearbyStations(String distance, String lngLat) {
        getView().showLoading();
        Observable<XiaomaResponseBody<List<NearByStationResponse>>> call = BusTripServiceImpl.getInstance()
                .nearbyStations(lngLat, distance, null, 1);
        RxTransformers.applySchedulersWithLifecycle(getView(), call)
                .subscribe(new RxNetObservable<List<NearByStationResponse>>(getView(), false) {
                    @Override
                    public void handleData(List<NearByStationResponse> data) {
                        getView().dismissLoading();
                        // The station list from the server is passed on unchanged.
                        getView().showNearbyStations(data);
                    }

                    @Override
                    public void handleErr(String errCode, String msg) {

                        getView().dismissLoading();
                        ToastUtils2.showShort(msg);
                    }
                });
    }

    public void searchPois(String key) {

        try {
            getView().showLoading();
            // The category string is empty and the city code is fixed; the query does not use
            // currentLocation.
            PoiSearchV2.Query query = new PoiSearchV2.Query(key, "", "340100");
            // The search is asynchronous and its result arrives in onPoiSearched on this
            // presenter.
            PoiSearchV2 poiSearch = new PoiSearchV2(getView().hostActivity(), query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        } catch (Exception e) {
            // If an exception is thrown here it is printed and swallowed, so onPoiSearched never
            // runs for that key.
            e.printStackTrace();
        }

    }
}
