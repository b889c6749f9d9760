/*
 * Shows a single point on a map with a location marker, for coordinates passed in through
 * startActivity. Missing extras fall back to 0 for both latitude and longitude. The map view's
 * lifecycle calls are forwarded from the activity callbacks.
 */
package com.fenvolin.bustrip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.utils.MapUtils;
import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.utils.DensityUtils;

public class CustomBusMapActivity extends BaseActivity {

    private static final String EXTRA_LATITUDE = "extra_latitude";
    private static final String EXTRA_LONGITUDE = "extra_longitude";
    private MapView mapView;
    private double latitude;
    private double longitude;

    /**
     * Entry point that sets the two extras initViews reads back.
     */
    public static void startActivity(Activity activity, double latitude, double longitude) {
        Intent intent = new Intent(activity, CustomBusMapActivity.class);
        intent.putExtra(EXTRA_LATITUDE, latitude);
        intent.putExtra(EXTRA_LONGITUDE, longitude);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bustrip_activity_custom_bus_map;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        latitude = getIntent().getDoubleExtra(EXTRA_LATITUDE, 0);
        longitude = getIntent().getDoubleExtra(EXTRA_LONGITUDE, 0);
        mapView = findViewById(R.id.map_custom_bus);
        // The MapView must receive onCreate before getMap is used.
        mapView.onCreate(savedInstanceState);
        AMap amap = mapView.getMap();
        MapUtils.setupMap(getApplicationContext(), amap);
        amap.addMarker(MapUtils.createLocationMarker(this, latitude, longitude));
        // Frames a one-point bounds with 20 dp padding on every side, then zoomTo(15) sets the
        // final zoom, leaving the camera centered on the point.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(new LatLng(latitude, longitude));
        amap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), DensityUtils.dp2px(this, 20), DensityUtils.dp2px(this, 20), DensityUtils.dp2px(this, 20), DensityUtils.dp2px(this, 20)));
        amap.moveCamera(CameraUpdateFactory.zoomTo(15));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded so map rendering follows the activity's lifecycle.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
