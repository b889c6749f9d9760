/*
 * Drives the trip-planning home screen. It reads and clears the local transfer history, finds a
 * start point either from a device location fix or by reverse-geocoding a map point with AMap, and
 * loads or adds the user's frequently used places through the network service. Location and
 * geocoding results both end in onStartStationChanged on the view, with a new station entity
 * holding a name and coordinates. A successful add of a home or company place posts a named event
 * on the default EventBus.
 */
package com.fenvolin.bustrip.presenter;

import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.fenvolin.bustrip.contract.ILinePlanHomePresenter;
import com.fenvolin.bustrip.contract.ILinePlanHomeView;
import com.fenvolin.bustrip.database.PlanHistoryDatabase;
import com.fenvolin.bustrip.database.entity.TransferHistoryEntity;
import com.fenvolin.bustrip.net.BusTripServiceImpl;
import com.fenvolin.bustrip.net.response.OftenUseLocationItem;
import com.fenvolin.bustrip.otherbean.TranferStationEntity;
import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.app.NamedValue;
import com.fenvolin.common.app.WeakViewHolder;
import com.fenvolin.common.location.LocationCallback;
import com.fenvolin.common.model.CustomLocation;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.net.XiaomaResponseBody;
import com.fenvolin.common.utils.LocationHelper;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.utils.ToastUtils2;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Executors;

public class LinePlanHomePresenter extends WeakViewHolder<ILinePlanHomeView> implements ILinePlanHomePresenter, GeocodeSearch.OnGeocodeSearchListener {

    private final String tag = LinePlanHomePresenter.class.getSimpleName();

    public LinePlanHomePresenter(ILinePlanHomeView linePlanHomeView) {
        super(linePlanHomeView);
    }

    @Override
    public void clearTransferHistory() {
        // The delete runs on a fresh executor thread and the reload is started after it, so the
        // history shown afterwards reflects the cleared table.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PlanHistoryDatabase database = PlanHistoryDatabase.getDatabase(BaseApp.getAppContext());
                database.transferHistoryDao().deleteAllTransferHistory();
                loadTransferHistory();
            }
        });
    }

    @Override
    public void loadTransferHistory() {
        PlanHistoryDatabase database = PlanHistoryDatabase.getDatabase(BaseApp.getAppContext());
        // The lifecycle transformer is composed before the scheduler operators; the query runs on
        // io and the list is delivered on the main thread.
        database.transferHistoryDao().getAllTransferHistory().compose(getView().lifecycleProvider())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<List<TransferHistoryEntity>>() {
                    @Override
                    public void onSuccess(List<TransferHistoryEntity> transferHistoryEntities) {
                        getView().showTransferHistory(transferHistoryEntities);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the view keeps its previous history list.
                        Log.e(tag, "queryAllTransfer err", e);
                    }
                });
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Only result code 1000 is handled; any other code leaves the start station unchanged and
        // shows no message.
        if (i == 1000) {
            // The building name is used as the label; when the point has no building name the
            // result is dropped and the view is not told.
            String addressName = regeocodeResult.getRegeocodeAddress().getBuilding();
            // Coordinates are read back from the original query, so the station keeps exactly the
            // point that was passed to reverseGeocode.
            LatLonPoint latLonPoint = regeocodeResult.getRegeocodeQuery().getPoint();
            if (!addressName.isEmpty()) {
                TranferStationEntity poiItem = new TranferStationEntity(1);
                poiItem.setAddressName(addressName);
                LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                poiItem.setLatLng(latLng);
                getView().onStartStationChanged(poiItem);
            }
        }
    }

    /**
     * This class only starts reverse searches, so the forward-geocode callback has nothing to do.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void reverseGeocode(LatLng latLng) {
        try {
            // A new search object is made per call with this presenter as listener, so the answer
            // arrives asynchronously in onRegeocodeSearched; the query uses a radius of 200 around
            // the point.
            GeocodeSearch geocodeSearch = new GeocodeSearch(getView().hostActivity());
            geocodeSearch.setOnGeocodeSearchListener(this);
            LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
            geocodeSearch.getFromLocationAsyn(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void locateCurrentPlace() {
        // Each call starts a new LocationHelper; on success the fix's POI name and coordinates
        // become the start station, and on failure only a toast appears.
        LocationHelper locationHelper = new LocationHelper(new LocationCallback() {
            @Override
            public void onLocationSuccess(CustomLocation aMapLocation) {
                TranferStationEntity poiItem = new TranferStationEntity(1);
                poiItem.setAddressName(aMapLocation.getPoiName());
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                poiItem.setLatLng(latLng);
                getView().onStartStationChanged(poiItem);
            }

            @Override
            public void onLocationFailed(String errMsg) {
                ToastUtils2.showShort("获取定位信息失败");
            }
        });
        locationHelper.startLocation();
    }

    /**
     * 添加常用地址
     */
    @Override
    public void addOftenUseLocation(final OftenUseLocationItem item) {

        Observable<XiaomaResponseBody<Object>> observable = BusTripServiceImpl.getInstance().oftenUseLocationAdd(item);
        // Unlike OftenUseLocationPresenter's add, no list reload follows a successful add here;
        // only the event in notifyLocationUpdated is posted.
        RxTransformers.applySchedulersWithLifecycle(getView(), observable)
                .subscribe(new RxNetObservable<Object>(getView()) {
                    @Override
                    public void handleData(Object data) {
                        notifyLocationUpdated(item);


                    }

                    @Override
                    public void handleErr(String errCode, String msg) {
                        ToastUtils2.showShort(msg);
                    }
                });

    }

    private void notifyLocationUpdated(OftenUseLocationItem item) {
        // Types 1 and 2 are the home and company slots, as loadOftenUseLocations shows; any other
        // type posts nothing. The event name is the same one OftenUseLocationPresenter posts, so
        // one subscriber handles changes from both screens.
        if (item.getLocationType() == 1 || item.getLocationType() == 2) {
            //用户输入刷新通知
            EventBus.getDefault().post(new NamedValue("update_home_or_company_suc", item));
        }
    }

    @Override
    public void loadOftenUseLocations() {

        Observable<XiaomaResponseBody<List<OftenUseLocationItem>>> listObservable = BusTripServiceImpl
                .getInstance().getOftenUseLocationList();

        RxTransformers.applySchedulersWithLifecycle(getView(), listObservable)
                .subscribe(new RxNetObservable<List<OftenUseLocationItem>>(getView()) {

                    @Override
                    public void handleData(List<OftenUseLocationItem> data) {
                        // Only home and company are pushed, each through its own view call, and
                        // types other than 1 and 2 are dropped. A type that is absent is shown as
                        // unset.
                        getView().showHomeLocation(null);
                        getView().showCompanyLocation(null);
                        // If the server returns two items of the same type, the later one is what
                        // the view ends up showing, because it is passed last.
                        for (OftenUseLocationItem item : data) {
                            if (item.getLocationType() == 1) {
                                getView().showHomeLocation(item);
                            } else if (item.getLocationType() == 2) {
                                getView().showCompanyLocation(item);
                            }
                        }
                    }

                    @Override
                    public void handleErr(String errCode, String msg) {
                        ToastUtils2.showShort(msg);

                    }
                });
    }

}
