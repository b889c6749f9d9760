/*
 * Map screen that shows nearby bus stations as markers on an AMap map, paired with a horizontally
 * paged list of station cards, a POI search box and a grid of category labels. Stations come from
 * the launching intent or from showNearbyStations, and each marker's index in markerHolders and
 * stationLatLngs matches the card at that position. Paging the cards highlights the matching
 * marker and centres the camera on it, and tapping a marker scrolls the pager to its card. Picking
 * a search result stores it as selectedPoi and loads stations around it. selectedPoi is also
 * passed as the search centre when a label is chosen.
 */
package com.fenvolin.bustrip.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItemV2;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.adapter.LabelAdapter;
import com.fenvolin.bustrip.adapter.PoiItemAdapter;
import com.fenvolin.bustrip.adapter.StationInfoAdapter;
import com.fenvolin.bustrip.bean.LabelItemPackage;
import com.fenvolin.bustrip.bean.MarkerState;
import com.fenvolin.bustrip.contract.MapView2;
import com.fenvolin.bustrip.callback.LabelSelectListener;
import com.fenvolin.bustrip.presenter.MapPresenter;
import com.fenvolin.bustrip.net.response.LabelItem;
import com.fenvolin.bustrip.net.response.NearByStationResponse;
import com.fenvolin.bustrip.utils.MapUtils;
import com.fenvolin.bustrip.utils.SnapPageScrollListener;
import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.app.ViewTag;
import com.fenvolin.common.model.CustomLocation;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.kingfisher.easyviewindicator.RecyclerViewIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NearByActivity extends BaseActivity<ViewTag> implements MapView2, AMap.InfoWindowAdapter {

    private RecyclerView poiView;
    private PoiItemAdapter poiAdapter;
    /**
     * Filtered copy of the last POI search; the item click handler indexes it by adapter position.
     */
    private ArrayList<PoiItemV2> poiItems;

    private RecyclerView stationInfoView;
    private RecyclerViewIndicator stationIndicator;
    private LinearLayoutManager stationLayoutManager;
    private StationInfoAdapter stationInfoAdapter;
    /**
     * Station list shared by the card adapter; it may be null when the intent carried none.
     */
    private List<NearByStationResponse> stations;
    private ConstraintLayout stationInfoLayout;

    private RecyclerView labelView;
    private LabelAdapter labelAdapter;
    private List<LabelItemPackage> labelPackages;


    private LinearLayout searchContent;
    private EditText searchInput;
    private MapPresenter presenter;
    private MapView mapView;
    private PoiItemV2 selectedPoi;
    /**
     * Parallel to markerHolders: entry i in both lists and card i all describe the same station.
     */
    private List<LatLng> stationLatLngs;

    private List<MarkerState> markerHolders = new ArrayList<>();
    /**
     * Inflated once by getInfoWindow and reused for every marker.
     */
    private View infoWindowView = null;

    /**
     * The cast needs the passed list to be a Serializable implementation such as ArrayList;
     * initViews reads it back under the same key.
     */
    public static void startActivityFromIntent(Activity activity, List<NearByStationResponse> stationResponses) {
        Intent intent = new Intent(activity, NearByActivity.class);
        intent.putExtra("nearby_station_list_key", (Serializable) stationResponses);
        activity.startActivity(intent);
    }

    private void addStationMarkers(List<NearByStationResponse> stations) {
        // New lists on each call so indices restart at 0 and line up with the new card list; old
        // markers are not removed here but by map.clear in showNearbyStations.
        markerHolders = new ArrayList<>();
        stationLatLngs = new ArrayList<>();
        for (NearByStationResponse station : stations) {
            MarkerOptions markerOption = new MarkerOptions()
                    .position(new LatLng(station.getLatitude(), station.getLongitude())).snippet(station.getStationName())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.bustrip_icon_station));

            Marker marker = mapView.getMap().addMarker(markerOption);
            stationLatLngs.add(new LatLng(station.getLatitude(), station.getLongitude()));
            markerHolders.add(new MarkerState(false, marker));
        }
        // This needs at least one station, because get(0) throws on an empty list.
        // showNearbyStations and initViews both check this first.
        // The first station is highlighted to match page 0 of the station pager.
        markerHolders.get(0).getMarker().showInfoWindow();
        markerHolders.get(0).getMarker().setIcon(BitmapDescriptorFactory.fromResource(R.drawable.bustrip_icon_station_scale));
        // Frames the camera around every station point just added.
        MapUtils.moveCameraToFit(stationLatLngs, mapView.getMap());
    }

    private void moveToMyLocation() {
        // Without a chosen POI no location marker is drawn. The POI is centred at zoom 17 and
        // marked with the my-location icon, its title as snippet.
        if (selectedPoi != null) {
            mapView.getMap().animateCamera(
                    CameraUpdateFactory.newLatLngZoom(new LatLng(selectedPoi.getLatLonPoint().getLatitude(), selectedPoi.getLatLonPoint().getLongitude())
                            , 17.0F));
            MarkerOptions markerOption = new MarkerOptions()
                    .position(new LatLng(selectedPoi.getLatLonPoint().getLatitude(), selectedPoi.getLatLonPoint().getLongitude())).snippet(selectedPoi.getTitle())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.bustrip_icon_my_location));
            mapView.getMap().addMarker(markerOption);

        }
    }

    private View createPoiHeader() {
        return LayoutInflater.from(this).inflate(R.layout.poi_list_item_header, null, false);
    }

    private void setupMapListeners() {
        AMap map = mapView.getMap();
        MapUtils.setupMap(getApplicationContext(), map);
        map.setInfoWindowAdapter(this);
        map.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
            }
        });
        map.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // Visits every marker: the tapped one switches between the scaled and normal icon
                // depending on its selected flag, all others go back to the normal icon, and the
                // pager scrolls to the tapped index.
                for (int i = 0; i < markerHolders.size(); i++) {
                    if (marker == markerHolders.get(i).getMarker()) {
                        stationInfoView.smoothScrollToPosition(i);
                        if (!markerHolders.get(i).getSelected()) {
                            markerHolders.get(i).getMarker().setIcon(BitmapDescriptorFactory.fromResource(R.drawable.bustrip_icon_station_scale));
                        } else {
                            markerHolders.get(i).getMarker().setIcon(BitmapDescriptorFactory.fromResource(R.drawable.bustrip_icon_station));
                        }
                    } else {
                        markerHolders.get(i).getMarker().setIcon(BitmapDescriptorFactory.fromResource(R.drawable.bustrip_icon_station));
                    }
                }
                // Returning true marks the click as consumed, so AMap skips its default
                // marker-click handling.
                return true;
            }
        });
    }


    private void setupLabelList() {
        labelAdapter = new LabelAdapter(this, new LabelSelectListener() {
            @Override
            public void onMoreClick() {
                // When a POI has been chosen its coordinates and title go along as the search
                // centre; otherwise null is passed.
                if (selectedPoi != null) {
                    CustomLocation location = new CustomLocation();
                    location.setLatitude(selectedPoi.getLatLonPoint().getLatitude());
                    location.setLongitude(selectedPoi.getLatLonPoint().getLongitude());
                    location.setPoiName(selectedPoi.getTitle());
                    // labelPackages is only set by setLabelPackages and is still null if that has
                    // not been called.
                    PoiSearchMoreActivity.startFromIntent(hostActivity(), labelPackages, location);
                } else {
                    PoiSearchMoreActivity.startFromIntent(hostActivity(), labelPackages, null);
                }

            }

            @Override
            public void onLabelSelected(LabelItem label) {
                if (selectedPoi != null) {
                    CustomLocation location = new CustomLocation();
                    location.setLatitude(selectedPoi.getLatLonPoint().getLatitude());
                    location.setLongitude(selectedPoi.getLatLonPoint().getLongitude());
                    location.setPoiName(selectedPoi.getTitle());
                    PoiSearchActivity.startFromIntent(hostActivity(), label, location);
                } else {
                    PoiSearchActivity.startFromIntent(hostActivity(), label, null);
                }
            }
        });

        labelView = findViewById(R.id.rv_map_label);
        // Labels are laid out four per row.
        labelView.setLayoutManager(new GridLayoutManager(this, 4));
        labelView.setAdapter(labelAdapter);
    }

    private void setupPoiList() {
        poiItems = new ArrayList<>();
        poiView = findViewById(R.id.rv_poi_list);
        poiAdapter = new PoiItemAdapter(R.layout.poi_list_item);
        poiView.setAdapter(poiAdapter);
        poiView.setLayoutManager(new LinearLayoutManager(this));
        // setHeaderWithEmptyEnable(false) hides this header while the result list is empty.
        poiAdapter.addHeaderView(createPoiHeader());
        poiAdapter.setHeaderWithEmptyEnable(false);
        poiAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The position indexes poiItems directly, the same list given to the adapter
                // through setList.
                selectedPoi = poiItems.get(position);
                String latitude = String.valueOf(poiItems.get(position).getLatLonPoint().getLatitude());
                String longitude = String.valueOf(poiItems.get(position).getLatLonPoint().getLongitude());
                // Coordinates go to the presenter as strings; the list is hidden so the map and
                // the station cards are visible again.
                presenter.loadNearbyStations(latitude, longitude);
                poiView.setVisibility(View.GONE);
            }
        });
    }

    private void setupStationList() {
        stationInfoAdapter = new StationInfoAdapter(this);
        stationInfoView = findViewById(R.id.rv_station_info);
        stationIndicator = findViewById(R.id.rv_indicator);
        stationLayoutManager = new LinearLayoutManager(this);
        // Auto-measure lets the horizontal list size itself to its cards.
        stationLayoutManager.setAutoMeasureEnabled(true);
        stationLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stationInfoView.setLayoutManager(stationLayoutManager);
        stationInfoView.setAdapter(stationInfoAdapter);
        SnapHelper pagerSnapHelper = new PagerSnapHelper();
        // The snap helper makes each fling settle on one card, which gives SnapPageScrollListener
        // a single page index to report.
        pagerSnapHelper.attachToRecyclerView(stationInfoView);
        stationIndicator.setRecyclerView(stationInfoView);
        // The indicator has to be refreshed by hand; showNearbyStations and onLocationChanged call
        // forceUpdate again after changing the data.
        stationIndicator.forceUpdate();

        stationInfoView.addOnScrollListener(new SnapPageScrollListener(pagerSnapHelper, new SnapPageScrollListener.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Forces the pager to lay out and redraw again once it settles on a new page.
                stationInfoView.requestLayout();
                stationInfoView.invalidate();
                // Uses the same index rule as the marker click: the card's marker shows its info
                // window and the scaled icon, all others the normal icon.
                for (int i = 0; i < markerHolders.size(); i++) {
                    if (i == position) {
                        markerHolders.get(i).getMarker().showInfoWindow();
                        markerHolders.get(i).getMarker().setIcon(BitmapDescriptorFactory.fromResource(R.drawable.bustrip_icon_station_scale));
                    } else {
                        markerHolders.get(i).getMarker().setIcon(BitmapDescriptorFactory.fromResource(R.drawable.bustrip_icon_station));
                    }
                }
                // position must lie inside stationLatLngs as built by addStationMarkers; it uses
                // zoom 17, the same zoom moveToMyLocation uses.
                mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(stationLatLngs.get(position).latitude, stationLatLngs.get(position).longitude), 17));
            }

            @Override
            public void onScrolled2(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged2(RecyclerView recyclerView, int newState) {

            }
        }));
    }

    private void renderInfoWindow(Marker marker, View view) {
        // The snippet holds the station name, or the POI title for the location marker, so every
        // marker's window shows that text.
        TextView stationName = view.findViewById(R.id.tv_station_name);
        stationName.setText(marker.getSnippet());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bustrip_activity_nearby;
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        presenter = new MapPresenter(this);
    }

    @Override
    public void showPoiResults(List<PoiItemV2> result) {
        // Cleared first so a null or empty result shows an empty list instead of stale entries.
        poiItems.clear();
        if (result != null && !result.isEmpty()) {
            for (PoiItemV2 poi : result) {
                // Drops results with a null snippet or one containing "停运"; for example three
                // results with one such snippet leave two rows.
                if (poi.getSnippet() != null && !poi.getSnippet().contains("停运")) {
                    poiItems.add(poi);
                }
            }
        }
        // The list is made visible even when nothing passed the filter.
        poiView.setVisibility(View.VISIBLE);
        poiAdapter.setList(poiItems);
    }

    @Override
    public void setLabelPackages(List<LabelItemPackage> result) {
        // Kept only for onMoreClick, which hands it to the more-search screen.
        labelPackages = result;
    }

    @Override
    public void showNearbyStations(List<NearByStationResponse> stationList) {
        // The field takes the new list even when it is null. clear then removes every marker,
        // including the location marker, which is why moveToMyLocation runs afterwards.
        stations = stationList;
        mapView.getMap().clear();
        if (stationList == null || stationList.isEmpty()) {
            // INVISIBLE hides the cards but keeps their space in the layout.
            stationInfoLayout.setVisibility(View.INVISIBLE);
        } else {
            addStationMarkers(stationList);
            stationInfoLayout.setVisibility(View.VISIBLE);
        }
        moveToMyLocation();
        // The adapter gets the list even when it is null or empty, which drops the old cards.
        stationInfoAdapter.setData(stations);
        stationIndicator.forceUpdate();
        stationInfoAdapter.notifyDataSetChanged();

    }

    @Override
    public void showLabels(List<LabelItem> labels) {
        // A null list leaves the current labels in place.
        if (labels != null) {
            // Appends a "更多" label to a copy of the list, so the presenter's list is not changed.
            LabelItem item = new LabelItem();
            item.setLabelName("更多");
            List<LabelItem> result = new ArrayList<>(labels);
            result.add(item);
            labelAdapter.setData(result);
            labelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLocationChanged(LatLng latLng, CustomLocation location) {
        // Only the cards are refreshed with the new location; the map and markers are left as they
        // are.
        stationInfoAdapter.setLocation(location);
        stationInfoAdapter.setData(stations);
        stationIndicator.forceUpdate();
        stationInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Inflated lazily, the first time AMap asks for a window.
        if (infoWindowView == null) {
            infoWindowView = LayoutInflater.from(this).inflate(R.layout.bustrip_custom_info_window, null);
        }
        renderInfoWindow(marker, infoWindowView);
        return infoWindowView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Null here leaves the whole window to getInfoWindow's view.
        return null;
    }

    @Override
    public void moveCameraTo(LatLng moveToLatLng, CustomLocation location) {
        // Zooms to 16, one level wider than the zoom used for stations and the chosen POI.
        mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(moveToLatLng, 16.0F));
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
        // The map view is torn down before the activity's own teardown.
        mapView.onDestroy();
        super.onDestroy();
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        mapView = findViewById(R.id.map_view);
        searchInput = findViewById(R.id.editText);
        searchContent = findViewById(R.id.ll_search_content);
        stationInfoLayout = findViewById(R.id.cl_station_info);
        ImageView location = findViewById(R.id.iv_location);
        ImageView back = findViewById(R.id.iv_back);
        View placeHolder = findViewById(R.id.v_placeholder);
        // May be null when the activity was started without the station extra.
        stations = (List<NearByStationResponse>) getIntent().getSerializableExtra("nearby_station_list_key");
        // The map view must get onCreate before getMap is used by setupMapListeners and
        // addStationMarkers below.
        mapView.onCreate(savedInstanceState);
        setupMapListeners();
        setupStationList();
        setupLabelList();
        // Creates poiItems, which showPoiResults clears, so this must run before any search result
        // arrives.
        setupPoiList();
        presenter.locateForStations();
        if (stations != null && !stations.isEmpty()) {
            addStationMarkers(stations);
        }
        presenter.loadMapLabels();
        ViewGroup.LayoutParams layoutParams = placeHolder.getLayoutParams();
        // Sizes the placeholder to the status bar height, since this screen shows no title bar.
        layoutParams.height = getStatusBarHeight();
        placeHolder.setLayoutParams(layoutParams);


        location.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                presenter.locateForNearby();
            }
        });

        back.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                onBackPressed();
            }
        });

        searchContent.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // The input only becomes focusable when the search area is tapped, and the soft
                // keyboard is then opened for it.
                searchInput.setFocusable(true);
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchInput, 0);
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String word = editable.toString();
                // Clearing the text hides the result list, yet the empty word is still sent to
                // searchPois.
                if (word.isEmpty()) {
                    poiView.setVisibility(View.GONE);
                }
                presenter.searchPois(word);
            }
        });
    }

}
