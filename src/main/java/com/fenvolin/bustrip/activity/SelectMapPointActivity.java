/*
 * Lets the user pick a point by panning an AMap map under a pin that stays at the screen center,
 * then returns that point to the caller. Once the map loads, each finished camera move stores the
 * new center in cameraCenter and asks the presenter for a reverse geocode. The presenter's answer
 * arrives in onPoiSearched, which keeps the first place found, fills the bottom panel and rebuilds
 * the pin with that place as its title and attached object. The confirm button then packs the
 * chosen coordinates, and the place when there is one, into the result intent.
 */
package com.fenvolin.bustrip.activity;

import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.contract.MapPointPresenter;
import com.fenvolin.bustrip.contract.MapPointView;
import com.fenvolin.bustrip.presenter.GeocodePresenter;
import com.fenvolin.bustrip.utils.MapUtils;
import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.utils.ToastUtils2;
import com.fenvolin.common.widget.DebouncedClickListener;

import java.util.List;

public class SelectMapPointActivity extends BaseActivity<MapPointPresenter> implements MapPointView {

    private MapView mapView;
    private AMap aMap;
    private Button confirmButton;
    private TextView titleText;
    private TextView detailText;
    private LinearLayout bottomLayout;
    private TextView tipsText;

    private int pickType;
    private LatLonPoint selectedPoint;
    private Marker marker;
    private LatLonPoint cameraCenter;
    private boolean locationCentered = false;

    /**
     * Maps the pickType from the intent to the label used in the tips line and the confirm button;
     * 6 and any value outside 1 to 6 share the last label.
     */
    private String getPointTypeText() {
        switch (pickType) {
            case 1:
                return "起点";
            case 2:
                return "终点";
            case 3:
                return "家的地址";
            case 4:
                return "公司的地址";
            case 5:
                return "常用地址";
            case 6:
            default:
                return "其他地址";
        }
    }

    /**
     * Camera, location and marker listeners are set inside onMapLoaded because addCenterMarker
     * projects the camera target to screen pixels, which needs a laid-out map.
     */
    private void initMap() {
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                findViewById(R.id.iv_my_location).setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // Without a location fix the button does nothing.
                        Location location = aMap.getMyLocation();
                        if (location == null) {
                            return;
                        }
                        LatLng lo = new LatLng(location.getLatitude(), location.getLongitude());
                        aMap.animateCamera(CameraUpdateFactory.newLatLng(lo));
                    }
                });
                addCenterMarker();
                aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(Location location) {
                        // Only the first location fix moves the camera, so later fixes never pull
                        // the map away from where the user has panned.
                        if (!locationCentered) {
                            locationCentered = true;
                            LatLng lo = new LatLng(location.getLatitude(), location.getLongitude());
                            aMap.moveCamera(CameraUpdateFactory.newLatLng(lo));
                            // zoomBy adds to the current level; for example a level of 10 becomes
                            // 14.
                            aMap.moveCamera(CameraUpdateFactory.zoomBy(4F));
                        }
                    }
                });

                aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        if (marker != null) {
                            // The place name would be stale while the map moves, so it is hidden
                            // until the next lookup rebuilds the marker.
                            marker.hideInfoWindow();
                        }
                    }

                    @Override
                    public void onCameraChangeFinish(CameraPosition cameraPosition) {
                        // getCameraCenter exposes this value to the presenter through the view
                        // interface.
                        cameraCenter = new LatLonPoint(cameraPosition.target.latitude,
                                cameraPosition.target.longitude);
                        presenter.reverseGeocode();

                    }
                });
                // Requests a lookup for the initial view once, before the user has moved the map.
                presenter.reverseGeocode();
            }
        });
        // marker弹窗适配器
        aMap.setInfoWindowAdapter(new AMap.ImageInfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null makes the SDK wrap getInfoContents in its default window frame.
                return null;
            }


            @Override
            public long getInfoWindowUpdateTime() {
                return 0;
            }

            @Override
            public View getInfoContents(Marker marker) {
                View infoView = LayoutInflater.from(SelectMapPointActivity.this).inflate(R.layout.bustrip_layout_map_tips, null);
                TextView tv_location = infoView.findViewById(R.id.tv_location);
                // The title comes from the marker built in onPoiSearched, so the popup shows the
                // place name.
                tv_location.setText(marker.getTitle());
                return infoView;
            }
        });

        // 缩放按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);

        // 定位当前位置
        aMap.setMyLocationEnabled(true);
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(6);
        myLocationStyle.showMyLocation(true);
        aMap.setMyLocationStyle(myLocationStyle);
        // Rotation and tilt are off, which keeps the screen-center pixel matched to a fixed map
        // point.
        UiSettings uiSettings = mapView.getMap().getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
    }

    /**
     * Without a location fix, only the snippet is shown and the distance is left out.
     */
    private void showPoiDetail(PoiItem poiItem) {
        bottomLayout.setVisibility(View.VISIBLE);
        tipsText.setText(String.format("将此处设为%s", getPointTypeText()));
        titleText.setText(poiItem.getTitle());
        Location location = aMap.getMyLocation();
        if (location == null) {
            detailText.setText(poiItem.getSnippet());
        } else {
            // MapUtils.distanceMeters takes longitude before latitude for each point, so the
            // argument order here matters.
            int distance = MapUtils.distanceMeters(location.getLongitude(),
                    location.getLatitude(),
                    poiItem.getLatLonPoint().getLongitude(),
                    poiItem.getLatLonPoint().getLatitude());
            detailText.setText(String.format("%s %s", MapUtils.formatDistance(distance), poiItem.getSnippet()));
        }
        confirmButton.setText(String.format("设为%s", getPointTypeText()));
    }

    private void addCenterMarker() {
        // Pins the marker to the pixel of the current camera target, which keeps it at the screen
        // center as the map moves under it.
        LatLng latLng = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);

        //实例化一个marker
        marker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.bustrip_ic_purple_pin))
        );
        marker.setPositionByPixels(screenPosition.x, screenPosition.y);
        // The z-index puts the pin above other map overlays.
        marker.setZIndex(1.0f);
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // A failed code and an empty list both show the same toast; a null result or query shows
        // nothing.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                List<PoiItem> poiItems = result.getPois();// 取得第一页的
                if (poiItems != null && poiItems.size() > 0) {
                    if (poiItems.get(0) != null) {
                        // The new marker is placed at the current center's pixel, not at the
                        // place's own coordinates, so the pin stays put on screen.
                        LatLng latLng = aMap.getCameraPosition().target;
                        Point markerPoint = aMap.getProjection().toScreenLocation(latLng);
                        // Only the first place is used; selectedPoint takes its coordinates for
                        // the confirm button.
                        selectedPoint = poiItems.get(0).getLatLonPoint();
                        showPoiDetail(poiItems.get(0));
                        // The old marker is removed and replaced so the new one can carry the
                        // title, snippet and PoiItem that the info window and confirm button read.
                        marker.remove();
                        // marker弹窗标记
                        //实例化一个marker
                        marker = aMap.addMarker(new MarkerOptions()
                                .title(TextUtils.isEmpty(poiItems.get(0).getTitle()) ? "" : poiItems.get(0).getTitle())
                                .snippet(TextUtils.isEmpty(poiItems.get(0).getSnippet()) ? "" : poiItems.get(0).getSnippet())
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.bustrip_ic_purple_pin))
                        );
                        marker.setObject(poiItems.get(0));
                        marker.setPositionByPixels(markerPoint.x, markerPoint.y);
                        marker.setZIndex(1.0f);
                        marker.showInfoWindow();
                    }
                } else {
                    ToastUtils2.showShort("地图选点失败，请重新选点或者使用搜索位置功能");
                }
            }
        } else {
            ToastUtils2.showShort("地图选点失败，请重新选点或者使用搜索位置功能");
        }
    }

    @Override
    public LatLonPoint getCameraCenter() {
        return cameraCenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bustrip_activity_select_map_point;
    }

    @Override
    protected String getTitleText() {
        return "地图选点";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Without the extra, pickType defaults to 6.
        pickType = getIntent().getIntExtra("location_pick_type", 6);
        mapView = findViewById(R.id.map_select_point);
        // MapView needs its lifecycle calls forwarded, starting here with onCreate and continuing
        // in the overrides below.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        initMap();
        confirmButton = findViewById(R.id.button);
        bottomLayout = findViewById(R.id.cl_bottom);
        tipsText = findViewById(R.id.tv_location_tips);
        titleText = findViewById(R.id.tv_location_title);
        detailText = findViewById(R.id.tv_location_detail);
        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent = new Intent();
                // The coordinates come from selectedPoint, which only onPoiSearched sets.
                intent.putExtra("line_plan_lalng", new LatLng(selectedPoint.getLatitude(), selectedPoint.getLongitude()));
                intent.putExtra("line_plan_address_name", marker.getTitle());
                // Only a marker built from a search result carries a PoiItem, so city fields and
                // the full place are added only after a lookup has succeeded.
                if (marker.getObject() != null && marker.getObject() instanceof PoiItem) {
                    PoiItem poiItem = (PoiItem) marker.getObject();
                    intent.putExtra("line_plan_city_name", poiItem.getCityName());
                    intent.putExtra("line_plan_city_code", poiItem.getCityCode());
                    intent.putExtra("map_location_pick_result", poiItem);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        presenter = new GeocodePresenter(this);
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before the base class tears down the activity.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


}
