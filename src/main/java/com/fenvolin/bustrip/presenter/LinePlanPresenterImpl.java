/*
 * Plans bus routes with the AMap route search and turns each returned path into a list row with a
 * title, a subtitle and four measures. searchPlan copies both ends from LinePlanHomeFragment's
 * static fields into searched and starts an asynchronous query. onBusRouteSearched, called back on
 * this listener, builds the rows, tags the best ones and saves searched as a transfer history
 * entry when plans exist; it always hands the list to the view. searchPlanToSavedAddress sets the
 * static end from the saved locations and then asks the view for a plan.
 */
package com.fenvolin.bustrip.presenter;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.fenvolin.bustrip.contract.LinePlanPresenter;
import com.fenvolin.bustrip.contract.LinePlanView2;
import com.fenvolin.bustrip.database.entity.TransferHistoryEntity;
import com.fenvolin.bustrip.net.BusTripServiceImpl;
import com.fenvolin.bustrip.net.response.OftenUseLocationItem;
import com.fenvolin.bustrip.otherbean.LinePlanBean;
import com.fenvolin.bustrip.otherbean.TranferStationEntity;
import com.fenvolin.bustrip.fragment.LinePlanHomeFragment;
import com.fenvolin.bustrip.utils.DistanceFormatter;
import com.fenvolin.bustrip.utils.LinePlanUtil;
import com.fenvolin.bustrip.utils.TimeFormatUtils;
import com.fenvolin.bustrip.viewmodel.SaveTransferTask;
import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.app.WeakViewHolder;
import com.fenvolin.common.location.LocationCallback;
import com.fenvolin.common.model.CustomLocation;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.utils.LocationHelper;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

// Bus plans between LinePlanHomeFragment's two ends; each plan's right tag lists the codes of the
// measures it is best in: 0 time, 1 walking, 2 rides, 3 cost.
public class LinePlanPresenterImpl extends WeakViewHolder<LinePlanView2> implements LinePlanPresenter, RouteSearch.OnRouteSearchListener {
    /**
     * The query of the latest searchPlan call; onBusRouteSearched stamps and saves it, so
     * searchPlan must run before the callback, and a newer search replaces it.
     */
    private TransferHistoryEntity searched;

    public LinePlanPresenterImpl(LinePlanView2 view) {
        super(view);
    }

    // Code 11 plans to the saved home (type 1), 12 to the saved company (type 2).
    @Override
    public void searchPlanToSavedAddress(int code) {
        // Any code other than 11 falls to type 2.
        int type = code == 11 ? 1 : 2;
        RxTransformers.applySchedulersWithLifecycle(getView(), BusTripServiceImpl.getInstance().getOftenUseLocationList())
                .subscribe(new RxNetObservable<List<OftenUseLocationItem>>(getView(), false) {
                    @Override
                    public void handleData(List<OftenUseLocationItem> data) {
                        // The end is cleared before the scan so an end from an earlier plan never
                        // survives; if several items share the type, the last one wins.
                        LinePlanHomeFragment.endStation = null;
                        for (OftenUseLocationItem item : data) {
                            if (item.getLocationType() == type) {
                                LinePlanHomeFragment.endStation = new TranferStationEntity(2);
                                LinePlanHomeFragment.endStation.setAddressName(item.getLocationName());
                                LinePlanHomeFragment.endStation.setLatLng(new LatLng(Double.parseDouble(item.getLatitudeInfo()),
                                        Double.parseDouble(item.getLongitudeInfo())));
                            }
                        }
                        getView().updateStopNames();
                        getView().requestPlan(0);
                    }

                    @Override
                    public void handleErr(String errCode, String msg) {
                        ToastUtils2.showShort(msg);
                    }
                });
    }

    @Override
    public void getMyLocation() {
        new LocationHelper(new LocationCallback() {
            @Override
            public void onLocationSuccess(CustomLocation location) {
                getView().onLocationReceived(location);
            }

            @Override
            public void onLocationFailed(String error) {
                getView().showLocationFailed();
            }
        }).startLocation();
    }

    @Override
    public void searchPlan(int strategy) {
        // Both static ends must be set with coordinates before this runs. Their values are copied
        // into searched first, so the entity saved later describes this query even if the
        // fragment's fields change in the meantime.
        TranferStationEntity start = LinePlanHomeFragment.startStation, end = LinePlanHomeFragment.endStation;
        searched = new TransferHistoryEntity();
        searched.startPosition = start.getAddressName();
        searched.startLat = start.getLatLng().latitude;
        searched.startLng = start.getLatLng().longitude;
        searched.startType = start.getType();
        searched.endPosition = end.getAddressName();
        searched.endLat = end.getLatLng().latitude;
        searched.endLng = end.getLatLng().longitude;
        searched.endType = end.getType();
        // A new RouteSearch per call, with this presenter as listener, so the result arrives in
        // onBusRouteSearched.
        RouteSearch routeSearch = new RouteSearch(BaseApp.getAppContext());
        routeSearch.setRouteSearchListener(this);
        routeSearch.calculateBusRouteAsyn(new RouteSearch.BusRouteQuery(new RouteSearch.FromAndTo(
                new LatLonPoint(searched.startLat, searched.startLng), new LatLonPoint(searched.endLat, searched.endLng)),
                strategy, "340100", 1));
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
        // Starts empty so that a failed or empty search still reaches the view as an empty list,
        // after dismissLoading.
        List<LinePlanBean> plans = new ArrayList<>();
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.getPaths() != null) {
            // The plan detail screen reads the paths from here by the index of the tapped plan.
            LinePlanUtil.INSTANCE.setRouteResult(result);
            for (BusPath path : result.getPaths()) {
                plans.add(toPlan(path));
            }
            // Lowest value of each measure over all plans, indexed by the codes 0 to 3; the values
            // stay at MAX_VALUE only when there are no plans, and then nothing is tagged.
            float[] best = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
            for (LinePlanBean plan : plans) {
                for (int i = 0; i < 4; i++) {
                    best[i] = Math.min(best[i], measure(plan, i));
                }
            }
            for (LinePlanBean plan : plans) {
                StringBuilder tag = new StringBuilder();
                for (int i = 0; i < 4; i++) {
                    // Exact float equality works because both sides come from the same measure
                    // call, and a tie gives the code to every tied plan. Example: plans with
                    // (time, walk, rides, cost) of (30, 400, 1, 2), (25, 800, 2, 3) and (25, 300,
                    // 2, 2) get the tags "2-3", "0" and "0-1-3".
                    if (measure(plan, i) == best[i]) {
                        tag.append(tag.length() > 0 ? "-" : "").append(i);
                    }
                }
                plan.setRightTag(tag.toString());
            }
            if (!plans.isEmpty()) {
                // The history entry is saved only when at least one plan came back, with the time
                // of the result as its last query time.
                searched.lastQueryTimes = System.currentTimeMillis();
                Executors.newSingleThreadExecutor().execute(new SaveTransferTask(searched));
            }
        }
        getView().dismissLoading();
        getView().showPlanList(plans);
    }

    private static float measure(LinePlanBean plan, int code) {
        // Maps a tag code to the plan's value for it; any code other than 0, 1 or 2 yields the
        // cost.
        return code == 0 ? plan.getTimeMinutes() : code == 1 ? plan.getWalkDistance() : code == 2 ? plan.getSteps() : plan.getCost();
    }

    // Title: the rides' line names (alternatives joined by "/") with the way icon between rides.
    private static LinePlanBean toPlan(BusPath path) {
        StringBuilder title = new StringBuilder();
        // Counts only steps that have bus lines; walking-only steps add nothing to the title or to
        // rides.
        int rides = 0;
        for (BusStep step : path.getSteps()) {
            if (step.getBusLines() == null || step.getBusLines().isEmpty()) {
                continue;
            }
            // The separator goes before every ride except the first, e.g. rides K1/K2 and 5 give
            // "K1/K2", the icon markup, then "5".
            title.append(rides++ > 0 ? " <img src=''></img> " : "");
            for (int i = 0; i < step.getBusLines().size(); i++) {
                String name = step.getBusLines().get(i).getBusLineName();
                // Text from the first "(" onward is dropped, so "K1(North Gate-South Gate)" shows
                // as "K1"; names without a bracket stay whole.
                title.append(i > 0 ? "/" : "").append(name.contains("(") ? name.substring(0, name.indexOf("(")) : name);
            }
        }
        LinePlanBean plan = new LinePlanBean();
        plan.setTitle(title.toString());
        plan.setSubTitle(TimeFormatUtils.INSTANCE.formatDuration(path.getDuration()) + " · 步行"
                + DistanceFormatter.formatDistance(path.getWalkDistance()));
        // steps holds the number of rides, not the path's step count, and that is what the rides
        // measure compares.
        plan.setSteps(rides);
        plan.setWalkDistance(path.getWalkDistance());
        // Integer division truncates, so a duration of 1790 gives 29 minutes.
        plan.setTimeMinutes(path.getDuration() / 60);
        plan.setCost(path.getCost());
        return plan;
    }

    /**
     * Only bus searches are started by this presenter, so the drive, walk and ride callbacks have
     * nothing to handle.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {
    }
}
