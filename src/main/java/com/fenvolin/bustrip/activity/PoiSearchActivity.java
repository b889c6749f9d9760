/*
 * Shows places that match a label, both on an AMap map and in a bottom-sheet list. When the
 * presenter reports a location, the camera moves there, or to a location passed in the intent, and
 * a search starts with the label's code and range. The presenter answers through onPoiResult,
 * which refills three parallel lists, draws one marker per place and fits the camera around them.
 * Tapping a marker narrows the list to that place by index, so markerInfos, poiItems and latLngs
 * must stay in the same order. The activity's lifecycle callbacks are forwarded to the MapView.
 */
package com.fenvolin.bustrip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.adapter.PoiResultAdapter;
import com.fenvolin.bustrip.bean.MarkerState;
import com.fenvolin.bustrip.contract.PoiSearchView;
import com.fenvolin.bustrip.callback.UiCallback;
import com.fenvolin.bustrip.presenter.LocationPresenter;
import com.fenvolin.bustrip.net.response.LabelItem;
import com.fenvolin.bustrip.utils.MapUtils;
import com.fenvolin.bustrip.widget.TopLayoutBehavior;
import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.app.ViewTag;
import com.fenvolin.common.model.CustomLocation;
import com.fenvolin.common.utils.DensityUtils;
import com.fenvolin.common.utils.ToastUtils2;
import com.fenvolin.common.widget.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the PoiSearchView for LocationPresenter, which calls back onLocationReady and
 * onPoiResult.
 */
public class PoiSearchActivity extends BaseActivity<ViewTag> implements PoiSearchView {

    private MapView mapView;
    private CustomLocation customLocation;
    private LabelItem labelItem;
    private PoiResultAdapter poiAdapter;
    private NestedScrollView bottomSheet;
    /**
     * Holds one entry per marker on the map, in the same order as poiItems, so a marker's index
     * identifies its place.
     */
    private final List<MarkerState> markerInfos = new ArrayList<>();
    /**
     * Positions of the current markers, used only to fit the camera around them.
     */
    private final List<LatLng> latLngs = new ArrayList<>();
    /**
     * Places from the latest non-empty search; index i here matches index i in markerInfos.
     */
    private final List<PoiItem> poiItems = new ArrayList<>();
    private LocationPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.bustrip_activity_poi_search_new;
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        // labels_key must be present, because labelItem is dereferenced below for the title and
        // for every search. custom_location is null when the one-argument startFromIntent was
        // used.
        labelItem = (LabelItem) getIntent().getSerializableExtra("labels_key");
        customLocation = (CustomLocation) getIntent().getSerializableExtra("custom_location");
        mapView = findViewById(R.id.map_view);
        final ImageView iv_back_left = findViewById(R.id.iv_back);
        final LinearLayout llList = findViewById(R.id.ll_list);
        bottomSheet = findViewById(R.id.scrollView);
        LinearLayout llLoc = findViewById(R.id.ll_location);
        View paddingView = findViewById(R.id.v_placeholder);
        TextView tvTitle = findViewById(R.id.tv_title_name);
        RecyclerView poiRecyclerView = findViewById(R.id.rv_poi_list);
        ImageView ivLoc = findViewById(R.id.iv_location);
        ImageView ivMapReturn = findViewById(R.id.iv_map_page_return);
        // The status bar height plus 44dp is used to pad the list, and the same value goes to
        // TopLayoutBehavior, which is attached to the location layout.
        int paddingTop = getStatusBarHeight() + DensityUtils.dp2px(hostActivity(), 44);
        Log.d("AAA","paddingTop: " + paddingTop + " peekHeight: " + DensityUtils.dp2px(hostActivity(), 450));
        llList.setPadding(0, paddingTop, 0, 0);
        TopLayoutBehavior topLayoutBehavior = new TopLayoutBehavior(paddingTop);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) llLoc.getLayoutParams();
        params.setBehavior(topLayoutBehavior);
        llLoc.setLayoutParams(params);
        View paddingView2 = findViewById(R.id.v_placeholder2);
        ViewGroup.LayoutParams layoutParams2 = paddingView2.getLayoutParams();
        // The placeholder views take the status bar height, so the content below them starts
        // beneath the status bar.
        layoutParams2.height = getStatusBarHeight();
        paddingView2.setLayoutParams(layoutParams2);
        // The callback has no overrides, so this screen ignores item events from the adapter.
        poiAdapter = new PoiResultAdapter(this, new UiCallback() {
        });
        poiRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        poiRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        poiRecyclerView.setAdapter(poiAdapter);
        ViewGroup.LayoutParams paddingParam = paddingView.getLayoutParams();
        paddingParam.height = getStatusBarHeight();
        paddingView.setLayoutParams(paddingParam);
        tvTitle.setText(labelItem.getLabelName());
        // The MapView must receive onCreate with the saved state before its map is used; the other
        // lifecycle calls follow in onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);
        iv_back_left.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onBackPressed();
            }
        });
        ivLoc.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Collapsing the sheet uncovers the map before the search runs again and redraws
                // the markers.
                collapseBottomSheet();
                presenter.searchPoi(labelItem.getLabelCode(), "340100", labelItem.getRange());
            }
        });
        ivMapReturn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onBackPressed();
            }
        });
        mapView.getMap().setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Walks every marker: the tapped one switches between the large icon and the
                // normal icon, and all others reset to normal. Example: with three places, tapping
                // the second sets the list to poiItems.subList(1, 2), which holds only that place.
                for (int i = 0; i < markerInfos.size(); i++) {
                    if (marker == markerInfos.get(i).getMarker()) {
                        if (!markerInfos.get(i).getSelected()) {
                            poiAdapter.setData(poiItems.subList(i, i + 1));
                            poiAdapter.notifyDataSetChanged();
                            markerInfos.get(i).getMarker().setIcon(BitmapDescriptorFactory.fromResource(R.drawable.bustrip_common_icon_marker_scale));
                        } else {
                            markerInfos.get(i).getMarker().setIcon(BitmapDescriptorFactory.fromResource(R.drawable.bustrip_common_icon_marker));
                        }
                    } else {
                        markerInfos.get(i).getMarker().setIcon(BitmapDescriptorFactory.fromResource(R.drawable.bustrip_common_icon_marker));
                    }
                }
                // Returning true marks the click as handled by this listener.
                return true;
            }
        });
        // presenter must already be set by initPresenter here; the location arrives in
        // onLocationReady, which starts the first search.
        presenter.requestLocation();
    }


    @Override
    protected void initPresenter() {
        super.initPresenter();
        presenter = new LocationPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        super.onDestroy();
        mapView.onDestroy();
    }


    /**
     * Opens the screen centred on the device location.
     */
    public static void startFromIntent(Activity activity, LabelItem labelItem) {
        Intent intent = new Intent(activity, PoiSearchActivity.class);
        intent.putExtra("labels_key", labelItem);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen with customLocation used in place of the device location in
     * onLocationReady.
     */
    public static void startFromIntent(Activity activity, LabelItem labelItem, CustomLocation customLocation) {
        Intent intent = new Intent(activity, PoiSearchActivity.class);
        intent.putExtra("labels_key", labelItem);
        intent.putExtra("custom_location", customLocation);
        activity.startActivity(intent);
    }

    private void showPoiMarkers(List<PoiItem> poiItems) {
        // clear removes every earlier marker, so the map matches the lists that onPoiResult has
        // just emptied and is refilling.
        mapView.getMap().clear();
        for (PoiItem poiItem : poiItems) {
            MarkerOptions markerOption = new MarkerOptions()
                    .position(new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.bustrip_common_icon_marker));
            Marker addMarker = mapView.getMap().addMarker(markerOption);
            latLngs.add(new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()));
            markerInfos.add(new MarkerState(false, addMarker));
        }
        // Fits the camera to all positions; latLngs was emptied in onPoiResult, so only the
        // current result counts.
        MapUtils.moveCameraToFit(latLngs, mapView.getMap());
    }

    private void collapseBottomSheet() {
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void onPoiResult(PoiResult poiResult) {
        // All three lists are emptied first so their indexes stay aligned with the new result,
        // even when that result is empty.
        markerInfos.clear();
        poiItems.clear();
        latLngs.clear();
        if (poiResult != null) {
            if (poiResult.getPois() != null && poiResult.getPois().size() > 0) {
                // poiItems is filled before the markers are drawn, so marker i and place i come
                // from the same result entry.
                poiItems.addAll(poiResult.getPois());
                showPoiMarkers(poiResult.getPois());
                poiAdapter.setData(poiResult.getPois());
                poiAdapter.notifyDataSetChanged();
            } else {
                ToastUtils2.showShort("附近没有找到哦");
            }
        } else {
            ToastUtils2.showShort("附近没有找到哦");
        }

    }

    @Override
    public void onLocationReady(LatLng currentLatLng, CustomLocation customLocation) {
        // A location from the intent overrides the device fix: it is handed to the presenter as
        // the current location, the camera centres on it at zoom 16, and then the search runs.
        if (this.customLocation != null) {
            presenter.setCurrentLocation(this.customLocation);
            LatLng latLng = new LatLng(this.customLocation.getLatitude(), this.customLocation.getLongitude());
            mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
            presenter.searchPoi(labelItem.getLabelCode(), "340100", this.labelItem.getRange());
            return;
        }
        mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16f));
        presenter.searchPoi(labelItem.getLabelCode(), "340100", this.labelItem.getRange());
    }


}
