/*
 * Shows bus stations near a point as map markers, with a detail panel listing the lines that serve
 * the selected station. When the map loads, the launch coordinates go to the nearby-stations
 * request, and showNearStations redraws the markers. It preselects the first station whose name
 * matches stationName and asks the presenter for that station's details. The presenter answers
 * through onLinesLoaded and then onStationInfoLoaded, which fill the panel. The handlers share the
 * expanded, mapHeight, markers, selectedMarker, stationName and lines fields, and camera moves
 * read expanded and mapHeight.
 */
package com.fenvolin.bustrip.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.net.BusTripServiceImpl;
import com.fenvolin.bustrip.adapter.StationDetailAdapter;
import com.fenvolin.bustrip.contract.StationDetailPresenter;
import com.fenvolin.bustrip.contract.StationDetailView;
import com.fenvolin.bustrip.presenter.StationDetailPresenterImpl;
import com.fenvolin.bustrip.net.response.LineDetailStation;
import com.fenvolin.bustrip.net.response.NearByStationResponse;
import com.fenvolin.bustrip.net.response.StationBaseInfo;
import com.fenvolin.bustrip.net.response.StationLineInfo;
import com.fenvolin.bustrip.utils.DistanceFormatter;
import com.fenvolin.bustrip.utils.LineUtils;
import com.fenvolin.bustrip.utils.MapUtils;
import com.fenvolin.bustrip.utils.PanelAnimUtils;
import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.common.utils.DensityUtils;
import com.fenvolin.common.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 站点详情
 */
@Deprecated
public class StationDetailMapActivity extends BaseActivity<StationDetailPresenter> implements StationDetailView {

    private MapView mapView;

    private StationDetailAdapter adapter;

    private RecyclerView stationList;

    private LinearLayout emptyView;

    private View myLocationButton;

    private View detailPanel;

    private TextView stationNameView;

    private TextView distanceView;

    /**
     * Tracks whether the detail panel is shown; it decides camera scroll direction, bounds padding
     * and which stations go into the zoom bounds.
     */
    private boolean expanded = true;

    /**
     * Holds the detail panel's measured height, set in initViews once layout is done; it stays 0
     * until then, so the half-height scrolls move nothing before that.
     */
    private int mapHeight;

    /**
     * Markers currently on the map; the whole list is removed and rebuilt on each successful
     * nearby-stations load.
     */
    private List<Marker> markers;

    /**
     * Marker drawn with the selected icon; refresh and repeated clicks use it to find the current
     * station.
     */
    private Marker selectedMarker;

    /**
     * Starts as the name passed in the launch Intent and is replaced by each marker click;
     * showNearStations picks the marker to preselect by matching this name.
     */
    private String stationName;

    /**
     * Lines from the latest onLinesLoaded, held until the station info arrives so both can be
     * shown together.
     */
    private List<StationLineInfo> lines;

    /**
     * 获取地图中心的坐标
     *
     * @return 地图中心的坐标
     */
    private LatLng getMapCenter() {
        int width = mapView.getLeft();
        int height = mapView.getTop();
        int width2 = mapView.getRight();
        int height2 = mapView.getBottom();
        // Takes the view's x/y plus half its width and height in whole pixels; with left 0, right
        // 1080, top 0, bottom 1600 at x=y=0 this gives (540, 800).
        int centerX = (int) (mapView.getX() + ((width2 - width) / 2));
        int centerY = (int) (mapView.getY() + ((height2 - height) / 2));
        AMap map = mapView.getMap();
        // Converts that pixel point to a coordinate through the map projection, so the result
        // depends on the current camera.
        return map.getProjection().fromScreenLocation(new Point(centerX, centerY));
    }

    /**
     * 初始化地图，包括添加点击事件
     */
    private void initMap() {
        AMap map = mapView.getMap();
        MapUtils.setupMap(getApplicationContext(), map);
        map.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Missing extras default to 0.0, so the nearby search still runs with (0, 0),
                // while the camera only moves when isValidLocation accepts the pair.
                double intentLat = getIntent().getDoubleExtra("latitude_key", 0.0);
                double intentLng = getIntent().getDoubleExtra("longitude_key", 0.0);
                LatLng latLng = new LatLng(intentLat, intentLng);
                loadNearStations(latLng);
                if (MapUtils.isValidLocation(intentLat, intentLng)) {
                    moveMapTo(latLng);
                }
            }
        });

        map.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Clicking the already selected marker is consumed with no reload or icon change.
                if (selectedMarker != null && selectedMarker == marker) {
                    return true;
                }
                if (selectedMarker != null) {
                    // Redraws the previous selection with the unselected icon; the casts require
                    // every marker's object to be a NearByStationResponse.
                    selectedMarker.setIcon(BitmapDescriptorFactory.fromView(MapUtils
                            .createStationMarkerView(
                                    getApplicationContext(),
                                    ((NearByStationResponse) selectedMarker
                                            .getObject()).getStationName(),
                                    false)));
                }
                marker.setIcon(BitmapDescriptorFactory.fromView(MapUtils
                        .createStationMarkerView(getApplicationContext(),
                                ((NearByStationResponse) marker.getObject())
                                        .getStationName(), true)));
                selectedMarker = marker;
                StationBaseInfo station = ((NearByStationResponse) selectedMarker
                        .getObject());
                stationNameView.setText(station.getStationName());
                onStationSelected(station);
                presenter.loadStationDetail(station.getStationId());
                stationName = station.getStationName();
                setTitleText(stationName);
                // With the panel collapsed, a click centres on the station at zoom 16, then
                // reopens the panel and shifts the map the same way the expand button does.
                if (!expanded) {
                    mapView.getMap().moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(station.getLatitude(), station
                                            .getLongitude()), 16));
                    PanelAnimUtils.showPanel(detailPanel, myLocationButton);
                    scrollMap(true);
                    expanded = true;
                }
                // Returning true marks the click as handled by this listener.
                return true;
            }
        });

    }


    /**
     * 地图按详情面板高度的一半滚动
     *
     * @param b true表示详情面板展开时的滚动方向，反之为收起时的方向
     */
    private void scrollMap(boolean b) {
        if (b) {
            // Shifts by half the panel height in a 500 ms animation, for example 400 px for an 800
            // px panel; the collapse branch shifts by the same amount the other way.
            mapView.getMap().animateCamera(
                    CameraUpdateFactory.scrollBy(0f, mapHeight / 2), 500, null);
        } else {
            mapView.getMap().animateCamera(
                    CameraUpdateFactory.scrollBy(0f, -mapHeight / 2), 500, null);
        }
    }

    /**
     * 将可视地图区域的视角缩放到包含指定点的区域
     *
     * @param b 包含了地图上多个点的区域
     */
    private void zoomToBounds(LatLngBounds.Builder b) {
        if (expanded) {
            // Padding order is left, right, top, bottom: 20 px at the sides, 20 dp on top, and the
            // panel height less 30 dp at the bottom to leave space for the open panel.
            mapView.getMap()
                    .animateCamera(
                            CameraUpdateFactory.newLatLngBoundsRect(
                                    b.build(),
                                    20,
                                    20,
                                    DensityUtils.dp2px(
                                            getApplicationContext(), 20),
                                    mapHeight
                                            - DensityUtils.dp2px(
                                            getApplicationContext(), 30)));
        } else {
            // With the panel hidden, uses fixed padding of 200 px at the sides and 150 dp above
            // and below.
            mapView.getMap().animateCamera(
                    CameraUpdateFactory.newLatLngBoundsRect(
                            b.build(),
                            200,
                            200,
                            DensityUtils.dp2px(getApplicationContext(),
                                    150), DensityUtils.dp2px(getApplicationContext(), 150))
            );
        }
    }

    /**
     * 移除地图上的标记
     *
     * @param m 需要移除的标记
     */
    private void removeMarker(Marker m) {
        m.remove();
    }

    /**
     * Intent keys here must match those read in getTitleText and onMapLoaded.
     */
    public static void startActivityWithLaLng(Activity activity, String stationName, double lat, double lng) {
        Intent intent = new Intent(activity, StationDetailMapActivity.class);
        intent.putExtra("station_name_key", stationName);
        intent.putExtra("latitude_key", lat);
        intent.putExtra("longitude_key", lng);
        activity.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        // Sets the stationName field as well as returning it, which is what seeds the preselection
        // in showNearStations.
        stationName = getIntent().getStringExtra("station_name_key");
        return stationName;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bustrip_activity_station_detail_map;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        presenter = new StationDetailPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mapView = findViewById(R.id.map_station);
        // The MapView must receive onCreate before initMap calls getMap and registers listeners on
        // it.
        mapView.onCreate(savedInstanceState);
        initMap();

        myLocationButton = findViewById(R.id.iv_my_location);
        detailPanel = findViewById(R.id.rl_station_detail);
        View expandButton = findViewById(R.id.iv_expand);
        expandButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Expand and collapse must update expanded together with the animation and scroll,
                // since later camera moves and marker clicks read that flag.
                PanelAnimUtils.showPanel(detailPanel, myLocationButton);
                scrollMap(true);
                expanded = true;
            }
        });
        View collapsButton = findViewById(R.id.iv_collapse);
        collapsButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PanelAnimUtils.hidePanel(detailPanel,
                        myLocationButton);
                scrollMap(false);
                expanded = false;
            }
        });

        stationNameView = findViewById(R.id.tv_station_name);
        distanceView = findViewById(R.id.tv_distance);

        findViewById(R.id.rl_search_near_station).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Searches around the point currently at the middle of the map view rather than
                // the user's position.
                loadNearStations(getMapCenter());
            }
        });
        findViewById(R.id.iv_my_location).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Location myLocation = mapView.getMap().getMyLocation();
                // 尚未定位成功时没有当前位置
                if (myLocation == null) {
                    return;
                }
                moveMapTo(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            }
        });

        findViewById(R.id.rl_refresh).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (selectedMarker != null) {
                    // Reloads details for the selected station; with nothing selected it only
                    // shows a hint toast.
                    presenter.loadStationDetail(((NearByStationResponse) selectedMarker.getObject()).getStationId());
                } else {
                    ToastUtils2.showShort(R.string.bustrip_empty_select_station);
                }
            }
        });

        stationList = findViewById(R.id.rv_station_detail);
        stationList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        emptyView = findViewById(R.id.ll_empty_station_detail);

        adapter = new StationDetailAdapter(this);
        stationList.setAdapter(adapter);

        // Posted so the panel is measured before its height is read; reading it directly here
        // could give 0.
        detailPanel.post(new Runnable() {
            @Override
            public void run() {
                mapHeight = detailPanel.getMeasuredHeight();
            }
        });
    }

    private void loadNearStations(LatLng latLng) {
        // The request takes longitude before latitude, both as strings; results arrive through the
        // lifecycle-bound schedulers and go to showNearStations, and errors only show their
        // message as a toast.
        RxTransformers.applySchedulersWithLifecycle(this, BusTripServiceImpl.getInstance().nearbyStations(
                String.valueOf(latLng.longitude), String.valueOf(latLng.latitude), null, 1))
                .subscribe(new RxNetObservable<List<NearByStationResponse>>(this, false) {
                    @Override
                    public void handleData(List<NearByStationResponse> data) {
                        showNearStations(data);
                    }

                    @Override
                    public void handleErr(String code, String msg) {
                        ToastUtils2.showShort(msg);
                    }
                });
    }

    private void onStationSelected(StationBaseInfo station) {
        // With no location fix yet, the distance text is cleared instead of computed.
        Location my = mapView.getMap().getMyLocation();
        showDistance(my == null ? "" : DistanceFormatter.formatDistance(AMapUtils.calculateLineDistance(
                new LatLng(my.getLatitude(), my.getLongitude()), new LatLng(station.getLatitude(), station.getLongitude()))));
    }

    @Override
    public void onLinesLoaded(List<StationLineInfo> infoList) {
        // A null list empties the panel at once; a non-null list is only stored, and
        // onStationInfoLoaded displays it.
        lines = infoList;
        if (infoList == null) showStationDetail(null, null, true);
    }

    @Override
    public void onStationInfoLoaded(StationBaseInfo baseInfo) {
        // Shows whatever lines were stored last, so this relies on onLinesLoaded having run first
        // for the same station.
        showStationDetail(baseInfo, lines, false);
    }

    public void showNearStations(List<NearByStationResponse> stations) {
        if (markers == null) {
            markers = new ArrayList<>();
        }
        // An empty result keeps the existing markers and returns before clearing them; the empty
        // panel is shown only when there are no markers.
        if (stations == null || stations.isEmpty()) {
            ToastUtils2.showShort(R.string.bustrip_empty_near_station);
            if (markers == null || markers.isEmpty()) {
                stationNameView.setText(R.string.bustrip_empty_near_station);
                showDistance("");
                showStationDetail(null, null, true);
            }
            return;
        }
        // Old markers come off the map before the new set is drawn, so successive loads never
        // stack markers.
        for (Marker m : markers) {
            removeMarker(m);
        }
        markers.clear();
        boolean existUserStation = false;
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (int i = 0; i < stations.size(); i++) {
            Marker toAdd;
            NearByStationResponse station = stations.get(i);
            // Only the first station whose name equals stationName is selected; later stations
            // with the same name get plain markers.
            if (!existUserStation && TextUtils.equals(station.getStationName(), stationName)) {
                // 选中
                toAdd = MapUtils.addStationMarker(
                        getApplicationContext(),
                        mapView,
                        station, true);
                selectedMarker = toAdd;
                presenter.loadStationDetail(station.getStationId());
                stationNameView.setText(station.getStationName());
                onStationSelected(station);
                existUserStation = true;
            } else {
                toAdd = MapUtils.addStationMarker(
                        getApplicationContext(),
                        mapView,
                        station,
                        false);
            }
            markers.add(toAdd);
            // Collapsed, the bounds include every station, so all markers fit on screen.
            if (!expanded) {
                b.include(new LatLng(stations.get(i).getLatitude(), stations.get(i)
                        .getLongitude()));
            }

        }
        // Expanded, the bounds hold only the first station, so with five results the camera fits
        // just the first one; either branch puts at least one point into the builder before build.
        if (expanded) {
            b.include(new LatLng(stations.get(0).getLatitude(), stations.get(0)
                    .getLongitude()));
        }
        zoomToBounds(b);
    }

    public void moveMapTo(LatLng center) {
        // Centres on the point at zoom 16; when the panel is open it then applies the same
        // half-height shift that scrollMap(true) uses.
        mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(center, 16));
        if (expanded) { //详情面板展开
            mapView.getMap().moveCamera(CameraUpdateFactory.scrollBy(0f, mapHeight / 2));
        }
    }

    public void showDistance(String distance) {
        distanceView.setText(distance);
    }

    public void showStationDetail(StationBaseInfo station, List<StationLineInfo> lines, boolean empty) {
        // The non-empty path requires a non-null station; the lines are sorted, and the station's
        // id, name and coordinates are copied into a LineDetailStation for the adapter before the
        // data is swapped in.
        if (!empty) {
            LineUtils.sortLines(lines);
            adapter.setStationId(station.getStationId());
            LineDetailStation lineDetailStation = new LineDetailStation();
            lineDetailStation.setLongitude(station.getLongitude());
            lineDetailStation.setLatitude(station.getLatitude());
            lineDetailStation.setStationId(station.getStationId());
            lineDetailStation.setStationName(station.getStationName());
            adapter.onStationSelected(lineDetailStation);
            adapter.setData(lines);
            adapter.notifyDataSetChanged();
        }
        // The list and the empty view are always toggled together, so exactly one of them is
        // visible.
        stationList.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView has to be given the activity's lifecycle calls by hand, here and in the
        // following overrides.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Destroys the map before the base class finishes its own teardown.
        mapView.onDestroy();
        super.onDestroy();
    }
}
