/*
 * Drives a bus line detail screen. It loads the line from the server, marks the chosen station,
 * and keeps the map's station markers and live-bus markers in two lists that later calls clear or
 * replace. searchBusLine draws the route and the station markers from the AMap bus line search.
 * loadTransferInfo then swaps a station's marker for one whose snippet lists its transfer lines,
 * and focusStation finds markers by title, so both only act after searchBusLine has filled
 * stationMarkers. Collection, reminder and viewing-history rows are local database writes done on
 * fresh worker threads, with icon updates posted back to the host activity.
 */
package com.fenvolin.bustrip.presenter;

import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.busline.BusStationItem;
import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.contract.LineDetailOldPresenter;
import com.fenvolin.bustrip.contract.LineDetailOldView;
import com.fenvolin.bustrip.database.CollectedLineDatabase;
import com.fenvolin.bustrip.database.HistoryLineDatabase;
import com.fenvolin.bustrip.database.RemindLineDatabase;
import com.fenvolin.bustrip.database.entity.CollectedLine;
import com.fenvolin.bustrip.database.entity.HistoryLine;
import com.fenvolin.bustrip.database.entity.RemindLine;
import com.fenvolin.bustrip.net.BusTripServiceImpl;
import com.fenvolin.bustrip.net.response.LineDetailBus;
import com.fenvolin.bustrip.net.response.LineDetailLine;
import com.fenvolin.bustrip.net.response.LineDetailResponse;
import com.fenvolin.bustrip.net.response.LineDetailStation;
import com.fenvolin.bustrip.net.response.StationDetailResponse;
import com.fenvolin.bustrip.utils.BusLineFormatter;
import com.fenvolin.bustrip.utils.LineUtils;
import com.fenvolin.bustrip.utils.MapUtils;
import com.fenvolin.bustrip.utils.StationAlertManager;
import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.app.WeakViewHolder;
import com.fenvolin.common.location.LocationCallback;
import com.fenvolin.common.model.CustomLocation;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.utils.LocationHelper;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.utils.ToastUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

public class LineDetailOldPresenterImpl extends WeakViewHolder<LineDetailOldView> implements LineDetailOldPresenter {
    /**
     * Scopes every collected, reminder and history row this presenter reads, writes or deletes.
     */
    private static final String APP_KEY = "YOUR_APP_KEY";
    /**
     * Station markers in the order the bus line search lists the stations; each marker's title is
     * the station name used for lookups.
     */
    private final List<Marker> stationMarkers = new ArrayList<>();
    /**
     * Markers of the live buses from the last successful loadRealTimeBuses; they are removed from
     * the map before each refresh.
     */
    private final List<Marker> busMarkers = new ArrayList<>();
    /**
     * Index into the stations list from the last selectStation call; 0 until one is made.
     */
    private int selectedOrder;

    public LineDetailOldPresenterImpl(LineDetailOldView view) {
        super(view);
    }

    /**
     * Runs work on a new single-thread executor, then posts then to the host activity's UI thread.
     * then is posted only if work returns without throwing, and getView() is read on the worker
     * after work ends.
     */
    private void background(Runnable work, Runnable then) {
        Executors.newSingleThreadExecutor().execute(() -> {
            work.run();
            getView().hostActivity().runOnUiThread(then);
        });
    }

    @Override
    public void locateMyPosition() {
        new LocationHelper(new LocationCallback() {
            @Override
            public void onLocationSuccess(CustomLocation location) {
                getView().moveToPos(new LatLng(location.getLatitude(), location.getLongitude()));
            }

            @Override
            public void onLocationFailed(String error) {
                ToastUtils2.showShort(error);
            }
        }).startLocation();
    }

    @Override
    public LineDetailResponse selectStation(LineDetailResponse response, int position) {
        List<LineDetailStation> stations = response.getStations();
        for (int i = 0; i < stations.size(); i++) {
            stations.get(i).setNearest(i == position);
            stations.get(i).setPassed(i > position);
        }
        selectedOrder = position;
        return response;
    }

    @Override
    public int getSelectedStationOrder() {
        return selectedOrder;
    }

    @Override
    public void loadLineDetail(String lineId, String stationId) {
        loadLineDetail(lineId, stationId, false);
    }

    @Override
    public void loadLineDetail(String lineId, String stationId, boolean fullLoad) {
        RxTransformers.applySchedulersWithLifecycle(getView(), BusTripServiceImpl.getInstance().lineDetail(lineId))
                .subscribe(new RxNetObservable<LineDetailResponse>(getView(), false) {
                    @Override
                    public void handleData(LineDetailResponse data) {
                        List<LineDetailStation> stations = data.getStations();
                        // With no stations there is nothing to select, so the view gets the data
                        // without a selected id and no icon check runs.
                        if (stations == null || stations.isEmpty()) {
                            getView().updateLineDetail(data, fullLoad);
                            return;
                        }
                        // A stationId that matches nothing leaves position at 0, the first
                        // station; if the id occurs more than once, the last match wins because
                        // the loop does not stop.
                        int position = 0;
                        for (int i = 0; i < stations.size(); i++) {
                            if (TextUtils.equals(stations.get(i).getStationId(), stationId)) {
                                position = i;
                            }
                        }
                        // Flags are set before the view is updated, so updateLineDetail sees the
                        // selection. The id sent to the view is the resolved one, which differs
                        // from stationId when nothing matched.
                        selectStation(data, position);
                        String selectedId = stations.get(position).getStationId();
                        getView().updateSelectSeationId(selectedId);
                        getView().updateLineDetail(data, fullLoad);
                        // Icons are checked for the line id from the response and the resolved
                        // station, not for the arguments as given.
                        checkCollectState(data.getLine().getLineId(), selectedId);
                    }

                    @Override
                    public void handleErr(String code, String msg) {
                        ToastUtils2.showShort(msg);
                    }
                });
    }

    private void checkCollectState(String lineId, String stationId) {
        // Lambdas can't assign locals, so the worker writes both answers into this array and the
        // UI step reads them: index 0 means collected, index 1 means a reminder is set.
        boolean[] state = new boolean[2];
        background(() -> {
            // blockingGet waits for the query on the worker thread that background provides; a
            // line counts as collected when at least one row matches line, station and key.
            state[0] = !CollectedLineDatabase.getDatabase(BaseApp.getAppContext()).collectedLineDao()
                    .getCollectedLine(lineId, stationId, APP_KEY).blockingGet().isEmpty();
            state[1] = !RemindLineDatabase.getDatabase(BaseApp.getAppContext()).remindLineDao()
                    .getRemindLine(lineId, stationId, APP_KEY).blockingGet().isEmpty();
        }, () -> {
            getView().updateCollectIcon(state[0]);
            getView().updateRemindIcon(state[1]);
        });
    }

    @Override
    public void loadRealTimeBuses(String lineId, String stationId) {
        RxTransformers.applySchedulersWithLifecycle(getView(), BusTripServiceImpl.getInstance().lineDetail(lineId))
                .subscribe(new RxNetObservable<LineDetailResponse>(getView(), false) {
                    @Override
                    public void handleData(LineDetailResponse data) {
                        // Old bus markers are removed before the null check, so a response without
                        // bus info clears all buses from the map; a failed request leaves them in
                        // place.
                        for (Marker marker : busMarkers) {
                            marker.remove();
                        }
                        busMarkers.clear();
                        if (data.getBusInfo() == null) {
                            return;
                        }
                        AMap map = getView().getMapView().getMap();
                        for (LineDetailBus bus : data.getBusInfo()) {
                            // Buses missing either coordinate string are skipped; the rest are
                            // parsed from their strings into a LatLng.
                            if (TextUtils.isEmpty(bus.getLatitude()) || TextUtils.isEmpty(bus.getLongitude())) {
                                continue;
                            }
                            busMarkers.add(map.addMarker(new MarkerOptions()
                                    .position(new LatLng(Double.parseDouble(bus.getLatitude()), Double.parseDouble(bus.getLongitude())))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_live_icon_bus))));
                        }
                    }

                    @Override
                    public void handleErr(String code, String msg) {
                    }
                });
    }

    @Override
    public void loadTransferInfo(String lineId, String stationId) {
        // Requests the detail of stationId; markers are then matched by the station name in the
        // response, not by id.
        RxTransformers.applySchedulersWithLifecycle(getView(), BusTripServiceImpl.getInstance().getStationsDetail(stationId))
                .subscribe(new RxNetObservable<StationDetailResponse>(getView(), false) {
                    @Override
                    public void handleData(StationDetailResponse data) {
                        // Names are compared, not ids, so every marker with that name is swapped,
                        // and set at the same index keeps stationMarkers in route order.
                        for (int i = 0; i < stationMarkers.size(); i++) {
                            Marker marker = stationMarkers.get(i);
                            if (data.getStation() != null && TextUtils.equals(marker.getTitle(), data.getStation().getStationName())
                                    && data.getLines() != null) {
                                marker.remove();
                                // The old marker is taken off the map and replaced by a new one
                                // with the same title and position, with the formatted transfer
                                // lines as its snippet.
                                stationMarkers.set(i, addStationMarker(marker.getTitle(), marker.getPosition(), BusLineFormatter.formatLines(data.getLines())));
                            }
                        }
                    }

                    @Override
                    public void handleErr(String code, String msg) {
                    }
                });
    }

    /**
     * The title doubles as the lookup key for focusStation and loadTransferInfo; lines may be
     * null, which is what searchBusLine passes when it first draws the stations.
     */
    private Marker addStationMarker(String name, LatLng position, String lines) {
        return getView().getMapView().getMap().addMarker(new MarkerOptions().title(name).snippet(lines).position(position)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.bustrip_icon_station)));
    }

    @Override
    public boolean focusStation(String stationName, double latitude, double longitude, boolean animate) {
        // Only the first marker with a matching title is focused; false means no marker carries
        // that name yet, for example before searchBusLine has finished.
        for (Marker marker : stationMarkers) {
            if (TextUtils.equals(marker.getTitle(), stationName)) {
                marker.showInfoWindow();
                getView().moveToPos(marker.getPosition());
                return true;
            }
        }
        return false;
    }

    @Override
    public void searchBusLine(String lineNum) {
        // Looks the line up by its name within a fixed city code and asks for the detailed result
        // form, which carries the station list and route coordinates used below.
        BusLineQuery query = new BusLineQuery(lineNum, BusLineQuery.SearchType.BY_LINE_NAME, "340100");
        query.setExtensions("all");
        BusLineSearch search = new BusLineSearch(getView().hostActivity(), query);
        search.setOnBusLineSearchListener((result, code) -> {
            // An empty or failed search returns early and leaves the current station markers as
            // they were.
            if (result == null || result.getBusLines() == null || result.getBusLines().isEmpty()) {
                return;
            }
            // Only the first line returned is drawn, even when the name matches several lines.
            BusLineItem line = result.getBusLines().get(0);
            AMap map = getView().getMapView().getMap();
            // Old station markers are removed before new ones are added, so stationMarkers holds
            // only this line's stations.
            for (Marker marker : stationMarkers) {
                marker.remove();
            }
            stationMarkers.clear();
            map.addPolyline(new PolylineOptions().addAll(MapUtils.toLatLngList(line.getDirectionsCoordinates())));
            for (BusStationItem station : line.getBusStations()) {
                stationMarkers.add(addStationMarker(station.getBusStationName(), MapUtils.toLatLng(station.getLatLonPoint()), null));
            }
            // Once the markers exist, the station chosen in the view is focused by its name.
            focusStation(getView().getSelectedStationName(), getView().getStationLatitude(), getView().getStationLongitude(), false);
        });
        // Runs asynchronously; the listener above does the drawing when the result arrives.
        search.searchBusLineAsyn();
    }

    /**
     * Builds the row from the line and from the station LineUtils reports as selected. needRemind
     * maps to remind 1, otherwise 2, the same values addRemind and cancelRemind write later.
     */
    private CollectedLine toCollectedLine(LineDetailResponse response, boolean needRemind) {
        LineDetailLine line = response.getLine();
        LineDetailStation station = LineUtils.getSelectedStation(response);
        // One formatted instant fills both createTime and updateTime, so a new row starts with
        // them equal.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        CollectedLine collected = new CollectedLine();
        collected.appKey = APP_KEY;
        collected.collectionStationId = station.getStationId();
        collected.collectionStation = station.getStationName();
        collected.createTime = now;
        collected.updateTime = now;
        collected.endBusStation = line.getEndStation();
        collected.latitudeInfo = String.valueOf(station.getLatitude());
        collected.longitudeInfo = String.valueOf(station.getLongitude());
        collected.lineId = line.getLineId();
        collected.lineName = line.getLineNum();
        collected.loginAccountId = "";
        collected.price = line.getPrice();
        collected.remind = needRemind ? 1 : 2;
        return collected;
    }

    @Override
    public void addCollectedLine(LineDetailResponse response, boolean needRemind) {
        CollectedLine collected = toCollectedLine(response, needRemind);
        // The collect icon turns on only after the insert has returned.
        background(() -> CollectedLineDatabase.getDatabase(BaseApp.getAppContext()).collectedLineDao()
                .insert(Collections.singletonList(collected)), () -> getView().updateCollectIcon(true));
    }

    @Override
    public void cancelCollect(String lineId, String stationId) {
        background(() -> CollectedLineDatabase.getDatabase(BaseApp.getAppContext()).collectedLineDao()
                .deleteLine(lineId, stationId, APP_KEY), () -> getView().updateCollectIcon(false));
    }

    @Override
    public void addRemind(LineDetailResponse response, boolean isCollected) {
        // Reuses the collected row built with remind 1, both for the insert when the line isn't
        // collected yet and for the ids of the reminder row.
        CollectedLine collected = toCollectedLine(response, true);
        RemindLine remind = new RemindLine();
        remind.lineId = collected.lineId;
        remind.remindStationId = collected.collectionStationId;
        remind.appKey = APP_KEY;
        background(() -> {
            // isCollected chooses between setting remind to 1 on the existing row and inserting a
            // new row, so the caller must pass the current collected state.
            if (isCollected) {
                CollectedLineDatabase.getDatabase(BaseApp.getAppContext()).collectedLineDao()
                        .updateRemind(collected.lineId, collected.collectionStationId, 1, APP_KEY);
            } else {
                CollectedLineDatabase.getDatabase(BaseApp.getAppContext()).collectedLineDao()
                        .insert(Collections.singletonList(collected));
            }
            RemindLineDatabase.getDatabase(BaseApp.getAppContext()).remindLineDao().insert(Collections.singletonList(remind));
            // The alert timer restarts only after both the collected write and the reminder write
            // are done.
            StationAlertManager.getInstance().restartTimer();
        }, () -> {
            // A reminder implies collection here, so both icons switch on together.
            getView().updateCollectIcon(true);
            getView().updateRemindIcon(true);
        });
    }

    @Override
    public void cancelRemind(String lineId, String stationId, boolean keepCollected) {
        background(() -> {
            // The collected row stays and only its remind value goes back to 2; the reminder row
            // is then deleted, and the timer restarts after both writes.
            CollectedLineDatabase.getDatabase(BaseApp.getAppContext()).collectedLineDao()
                    .updateRemind(lineId, stationId, 2, APP_KEY);
            RemindLineDatabase.getDatabase(BaseApp.getAppContext()).remindLineDao().deleteLine(lineId, stationId, APP_KEY);
            StationAlertManager.getInstance().restartTimer();
        }, () -> getView().updateRemindIcon(false));
    }

    @Override
    public void addHistoryLine(LineDetailLine line) {
        HistoryLine history = new HistoryLine();
        history.appKey = APP_KEY;
        history.startStation = line.getStartStation();
        history.endStation = line.getEndStation();
        history.lineId = line.getLineId();
        history.lineName = line.getLineNum();
        history.price = line.getPrice();
        history.startTime = line.getStartTime();
        history.endTime = line.getEndTime();
        history.viewTime = System.currentTimeMillis();
        // The view time is set before the hand-off, and insert runs before deleteAboveLimit so the
        // new line is counted when the history is trimmed.
        Executors.newSingleThreadExecutor().execute(() -> {
            HistoryLineDatabase.getDatabase(BaseApp.getAppContext()).historyLineDao().insert(history);
            HistoryLineDatabase.getDatabase(BaseApp.getAppContext()).historyLineDao().deleteAboveLimit(APP_KEY);
        });
    }
}
