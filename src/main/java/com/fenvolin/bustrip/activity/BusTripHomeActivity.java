/*
 * Shows a map of bus stations near the user above a tabbed list area, with a collapsible
 * station-detail panel. The presenter supplies the user's position through moveToLocation and the
 * nearby stations through showNearStations. showNearStations redraws the map markers and refreshes
 * the near-station list fragment. Location is requested once the map loads and again from the
 * my-location button. Tapping a marker opens the station detail screen, the search bar opens the
 * search screen, and the three tabs swap list fragments in one container while the map view's
 * lifecycle follows the activity callbacks.
 */
package com.fenvolin.bustrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.contract.BusTripHomePresenter;
import com.fenvolin.bustrip.contract.BusTripHomeView;
import com.fenvolin.bustrip.fragment.CollectedLineFragment;
import com.fenvolin.bustrip.fragment.HistoryLineFragment;
import com.fenvolin.bustrip.fragment.NearStationFragment;
import com.fenvolin.bustrip.presenter.BusTripHomePresenterImpl;
import com.fenvolin.bustrip.net.response.LineDetailStation;
import com.fenvolin.bustrip.net.response.NearByStationResponse;
import com.fenvolin.bustrip.utils.MapUtils;
import com.fenvolin.bustrip.utils.PanelAnimUtils;
import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.widget.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class BusTripHomeActivity extends BaseActivity<BusTripHomePresenter> implements BusTripHomeView {

    /**
     * Tab indices, also accepted through the "index_key" intent extra; any other value is treated
     * as the near-station tab.
     */
    private static final int FRAGMENT_INDEX_NEAR_STATION = 0;
    private static final int FRAGMENT_INDEX_HISTORY_LINE = 1;
    private static final int FRAGMENT_INDEX_COLLECTED_LINE = 2;
    private MapView mapView;
    /**
     * Measured height of the station-detail panel in pixels; it stays 0 until the posted
     * measurement runs, so a map shift before then moves by nothing.
     */
    private int stationDetailHeight;
    /**
     * Markers currently on the map for nearby stations, created lazily and replaced as a whole on
     * each showNearStations call.
     */
    private List<Marker> markers;
    private RelativeLayout nearStationTab;
    private RelativeLayout historyLineTab;
    private RelativeLayout collectedLineTab;
    /**
     * Starts true to match a panel that is initially shown; moveToLocation reads it to decide
     * whether to apply the half-panel offset.
     */
    private boolean stationDetailExpanded = true;
    /**
     * Tab fragments are created on first use and kept, so switching back to a tab reuses the same
     * instance.
     */
    private NearStationFragment nearStationFragment;
    private HistoryLineFragment historyLineFragment;
    private CollectedLineFragment collectedLineFragment;

    @Override
    protected String getTitleText() {
        return getString(R.string.bustrip_bus_search);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bustrip_activity_bustrip_home;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        presenter = new BusTripHomePresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mapView = findViewById(R.id.map_station);
        // MapView needs onCreate with the saved state before getMap and listener setup; the later
        // lifecycle calls are forwarded in onResume, onPause and onDestroy.
        mapView.onCreate(savedInstanceState);
        setupMapListeners();
        nearStationTab = findViewById(R.id.rl_near_station);
        historyLineTab = findViewById(R.id.rl_history_line);
        collectedLineTab = findViewById(R.id.rl_collected_line);
        final View myLocation = findViewById(R.id.iv_my_location);
        final View stationDetail = findViewById(R.id.rl_station_detail);
        // Posting defers the read until after layout, because getMeasuredHeight read directly here
        // would still be 0.
        stationDetail.post(new Runnable() {
            @Override
            public void run() {
                stationDetailHeight = stationDetail.getMeasuredHeight();
            }
        });
        findViewById(R.id.rl_search_bus_home).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                startActivity(new Intent(BusTripHomeActivity.this, BusTripSearchActivity.class));
            }
        });

        findViewById(R.id.iv_expand).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Expand and collapse set the flag and shift the camera by the same half-height in
                // opposite directions, so a collapse followed by an expand returns the map to its
                // earlier offset.
                PanelAnimUtils.showPanel(stationDetail, myLocation);
                stationDetailExpanded = true;
                animateMapScroll(true);
            }
        });

        findViewById(R.id.iv_collapse).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PanelAnimUtils.hidePanel(stationDetail, myLocation);
                stationDetailExpanded = false;
                animateMapScroll(false);
            }
        });

        myLocation.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                presenter.locateMyPosition();
            }
        });

        findViewById(R.id.rl_near_station).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                switchTab(FRAGMENT_INDEX_NEAR_STATION);
            }
        });

        findViewById(R.id.rl_history_line).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                switchTab(FRAGMENT_INDEX_HISTORY_LINE);
            }
        });

        findViewById(R.id.rl_collected_line).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                switchTab(FRAGMENT_INDEX_COLLECTED_LINE);
            }
        });
        // The caller may choose the starting tab; without the extra the near-station tab opens.
        int index = getIntent().getIntExtra("index_key", 0);
        switchTab(index);
    }

    private void setupMapListeners() {
        AMap amap = mapView.getMap();
        MapUtils.setupMap(getApplicationContext(), amap);
        // The first location request waits until the map has finished loading, so moveToLocation
        // always has a loaded map to move.
        amap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                presenter.locateMyPosition();
            }
        });
        amap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Expects every marker to carry a NearByStationResponse as its object; only the
                // name, id, latitude and longitude are copied into the LineDetailStation handed to
                // the detail screen.
                NearByStationResponse nearByStationResponse = (NearByStationResponse) marker.getObject();
                LineDetailStation lineDetailStation = new LineDetailStation();
                lineDetailStation.setStationName(nearByStationResponse.getStationName());
                lineDetailStation.setStationId(nearByStationResponse.getStationId());
                lineDetailStation.setLatitude(nearByStationResponse.getLatitude());
                lineDetailStation.setLongitude(nearByStationResponse.getLongitude());
                StationDetailActivity.startActivityFromIntent(BusTripHomeActivity.this, lineDetailStation);
                // Returning true reports the click as handled, so the map does not also run its
                // own marker-click behaviour.
                return true;
            }
        });
    }

    /**
     * Scrolls the camera over 500 ms by half the panel height, positive when expanding and
     * negative when collapsing; with a 601 px panel integer division gives 300 and -300, so the
     * two moves still cancel.
     */
    private void animateMapScroll(boolean expand) {
        if (expand) {
            AMap amap = mapView.getMap();
            amap.animateCamera(CameraUpdateFactory.scrollBy(0, stationDetailHeight / 2), 500, null);
        } else {
            AMap amap = mapView.getMap();
            amap.animateCamera(CameraUpdateFactory.scrollBy(0, -stationDetailHeight / 2), 500, null);
        }
    }

    /**
     * Highlights one tab and shows its fragment; an unknown index highlights the near-station tab,
     * and showTabFragment falls back to the same fragment.
     */
    private void switchTab(int index) {
        boolean nearStation = false;
        boolean historyLine = false;
        boolean collectedLine = false;
        switch (index) {
            case FRAGMENT_INDEX_NEAR_STATION:
                nearStation = true;
                break;
            case FRAGMENT_INDEX_HISTORY_LINE:
                historyLine = true;
                break;
            case FRAGMENT_INDEX_COLLECTED_LINE:
                collectedLine = true;
                break;
            default:
                nearStation = true;
                break;
        }
        ((TextView) nearStationTab.getChildAt(0)).setTextColor(nearStation ? 0xFF348FFF : 0xFFA8A8A8);
        nearStationTab.getChildAt(1).setVisibility(nearStation ? View.VISIBLE : View.INVISIBLE);
        ((TextView) historyLineTab.getChildAt(0)).setTextColor(historyLine ? 0xFF348FFF : 0xFFA8A8A8);
        historyLineTab.getChildAt(1).setVisibility(historyLine ? View.VISIBLE : View.INVISIBLE);
        ((TextView) collectedLineTab.getChildAt(0)).setTextColor(collectedLine ? 0xFF348FFF : 0xFFA8A8A8);
        collectedLineTab.getChildAt(1).setVisibility(collectedLine ? View.VISIBLE : View.INVISIBLE);
        showTabFragment(index);
    }

    /**
     * Returns the presenter's current nearby-station list; showNearStations asks the near-station
     * fragment to refresh whenever that list changes.
     */
    public List<NearByStationResponse> getNearByStations() {
        return presenter.getNearByStationList();
    }

    private void showTabFragment(int index) {
        switch (index) {
            case FRAGMENT_INDEX_NEAR_STATION:
                if (nearStationFragment == null) {
                    nearStationFragment = new NearStationFragment();
                }
                showFragment(nearStationFragment);
                break;
            case FRAGMENT_INDEX_HISTORY_LINE:
                if (historyLineFragment == null) {
                    historyLineFragment = new HistoryLineFragment();
                }
                showFragment(historyLineFragment);
                break;
            case FRAGMENT_INDEX_COLLECTED_LINE:
                if (collectedLineFragment == null) {
                    collectedLineFragment = new CollectedLineFragment();
                }
                showFragment(collectedLineFragment);
                break;
            default:
                if (nearStationFragment == null) {
                    nearStationFragment = new NearStationFragment();
                }
                showFragment(nearStationFragment);
                break;
        }
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whichever fragment is in the list container, so only one tab's fragment
        // is attached at a time and the kept instance is added again when its tab is picked.
        transaction.replace(R.id.fl_list_container, fragment);
        // commit is asynchronous, so the fragment is attached only after this method returns.
        transaction.commit();
    }

    @Override
    public void moveToLocation(LatLng latLng) {
        // Centering at zoom 16 discards any earlier panel offset, so the half-panel shift is
        // reapplied while the panel is expanded.
        mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        if (stationDetailExpanded) {
            animateMapScroll(true);
        }
    }

    @Override
    public void showNearStations(List<NearByStationResponse> nearByStationList) {
        // Old markers are removed from the map before the list is cleared, so a null or empty
        // station list leaves the map with no station markers.
        if (markers == null) {
            markers = new ArrayList<>();
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        if (nearByStationList != null && !nearByStationList.isEmpty()) {
            for (int i = 0; i < nearByStationList.size(); i++) {
                NearByStationResponse nearByStation = nearByStationList.get(i);
                Marker marker = MapUtils.addStationMarker(getApplicationContext(), mapView, nearByStation, false);
                markers.add(marker);
            }
        }
        // The fragment exists only once its tab has been opened; before that there is nothing to
        // refresh.
        if (nearStationFragment != null) {
            nearStationFragment.refreshList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded so the map resumes and pauses rendering together with the activity.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before the base class tears down the activity.
        mapView.onDestroy();
        super.onDestroy();
    }
}
