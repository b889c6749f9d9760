/*
 * Shows one bus line on a map and in a bottom panel: the start and end stations, the running time
 * and fare, the two nearest approaching buses, the station list, and the collect and remind
 * toggles. When the map loads, the presenter is asked for the line detail, and it answers through
 * updateLineDetail. That method stores the response, redraws the header and the list, and asks for
 * transfer data, real-time buses, a history entry and a bus-line search. Selecting a station from
 * the list, from a map marker or through updateLineResponse moves the selection through
 * presenter.selectStation and then redraws with updateLineInfo. The shared state is the current
 * response, the line and station ids, the station coordinates and the measured panel height, and a
 * Handler re-requests the line on a timer.
 */
package com.fenvolin.bustrip.activity;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.busline.BusStationItem;
import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.adapter.LineStationsAdapter;
import com.fenvolin.bustrip.contract.LineDetailOldPresenter;
import com.fenvolin.bustrip.contract.LineDetailOldView;
import com.fenvolin.bustrip.net.response.LineDetailBus;
import com.fenvolin.bustrip.net.response.LineDetailLine;
import com.fenvolin.bustrip.net.response.LineDetailResponse;
import com.fenvolin.bustrip.net.response.LineDetailStation;
import com.fenvolin.bustrip.presenter.LineDetailOldPresenterImpl;
import com.fenvolin.bustrip.utils.MapUtils;
import com.fenvolin.bustrip.utils.LineUtils;
import com.fenvolin.bustrip.utils.PanelAnimUtils;
import com.fenvolin.bustrip.widget.CenterLayoutManager;
import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.utils.AppNavigator;
import com.fenvolin.common.utils.AppSettingsUtils;
import com.fenvolin.common.utils.EncryptUtils;
import com.fenvolin.common.utils.ToastUtils2;
import com.fenvolin.common.utils.UserManager;
import com.fenvolin.common.widget.DebouncedClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

@Deprecated
public class LineDetailActivityOld extends BaseActivity<LineDetailOldPresenter> implements LineDetailOldView {
    private final String TAG = LineDetailActivityOld.class.getSimpleName();

    /**
     * Keys read from the launching Intent. The line name becomes the title, and an empty line id
     * closes the screen. The station id and coordinates preselect a station, and the coordinates
     * default to 0 when they are absent.
     */
    public static final String EXTRA_LINE_NAME = "line_name";
    public static final String EXTRA_LINE_ID = "line_id";
    public static final String EXTRA_STATION_ID = "station_id";
    public static final String EXTRA_STATION_LATITUDE = "station_latitude";
    public static final String EXTRA_STATION_LONGITUDE = "station_longitude";
    public static final String EXTRA_FROM_NOTIFICATION = "from_notification";

    private MapView mMapView;
    private ImageView ivTakeBus;
    private TextView tvStartStation;
    private TextView tvEndStation;
    private TextView tvTimePrice;
    private ImageView ivSwitchDir;
    private AppCompatImageView ivSignal1, ivSignal2;
    private TextView tvFirstDistance, tvSecondDistance;
    private ImageView ivMyLocation, ivRefresh;
    private ImageView ivCollect, ivRemind;
    private LinearLayout llCollect, llRemind, llReportErr, llRefresh;
    private RecyclerView rvStations;
    private LineStationsAdapter mAdapter;

    /**
     * The latest line detail. updateLineDetail and presenter.selectStation replace it, and every
     * reader checks isLineDetailValid first, except the collect-cancel path and
     * getSelectedStationName's fallback.
     */
    private LineDetailResponse mLineDetailResponse;
    /**
     * mLineId is overwritten from each valid response. An empty mReverseLineId makes the switch
     * button show a toast instead of loading. mStationId is the selected station sent with every
     * reload.
     */
    private String mLineId, mReverseLineId, mStationId;
    /**
     * Coordinates of the selected station, 0 when the Intent gave none. In the list-click
     * fallback, a 0 in either value skips the camera move.
     */
    private double mStationLatitude, mStationLongitude;
    /**
     * mContentHeight is the panel height in pixels and stays 0 until the posted measurement runs,
     * so camera offsets made earlier move nothing. mRefreshInterval is in seconds, and 0 turns off
     * automatic refresh.
     */
    private int mContentHeight, mRefreshInterval;
    /**
     * Created while the activity is being built, so posted runnables run on the main thread and
     * may update views.
     */
    private Handler mHandler = new Handler();

    /**
     * Tracks whether the panel is shown. moveToPos offsets the camera by half the panel height
     * only while this is true.
     */
    private boolean mAsExpanded = true;

    @Override
    protected int getLayoutId() {
        return R.layout.bustrip_activity_line_detail_old;
    }

    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra(EXTRA_LINE_NAME);
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.map_station);
        ivMyLocation = (ImageView) findViewById(R.id.iv_my_location);
        tvStartStation = (TextView) findViewById(R.id.tv_start_station);
        tvEndStation = (TextView) findViewById(R.id.tv_end_station);
        tvTimePrice = (TextView) findViewById(R.id.tv_time_price);
        ivSwitchDir = (ImageView) findViewById(R.id.iv_switch_dir);
        ivSignal1 = (AppCompatImageView) findViewById(R.id.iv_signal_1);
        tvFirstDistance = (TextView) findViewById(R.id.tv_first_distance);
        ivSignal2 = (AppCompatImageView) findViewById(R.id.iv_signal_2);
        tvSecondDistance = (TextView) findViewById(R.id.tv_second_distance);
        ivCollect = (ImageView) findViewById(R.id.iv_collect);
        llCollect = (LinearLayout) findViewById(R.id.ll_collect);
        ivRemind = (ImageView) findViewById(R.id.iv_remind);
        llRemind = (LinearLayout) findViewById(R.id.ll_remind);
        llReportErr = (LinearLayout) findViewById(R.id.ll_switch_dir);
        ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
        llRefresh = (LinearLayout) findViewById(R.id.ll_refresh);
        rvStations = (RecyclerView) findViewById(R.id.rv_stations);
        ivTakeBus = (ImageView) findViewById(R.id.iv_take_bus);

        final View rlLineDetail = findViewById(R.id.rl_line_detail);

        // The MapView needs its lifecycle calls forwarded, and onCreate must run before initMap
        // reads its map.
        mMapView.onCreate(savedInstanceState);
        initMap();
        // Posting defers the read until after layout, when the measured height is real rather than
        // 0.
        rlLineDetail.post(new Runnable() {
            @Override
            public void run() {
                mContentHeight = rlLineDetail.getMeasuredHeight();
            }
        });

        // Shows the panel and then scrolls the map by half the panel height. For example, an 800
        // px panel gives a 400 px scroll over 500 ms.
        findViewById(R.id.iv_expand).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                PanelAnimUtils.showPanel(rlLineDetail, ivMyLocation);
                mAsExpanded = true;
                moveCameraByScrollY(true);
            }
        });

        // Mirrors the expand handler with a negative scroll, so an expand followed by a collapse
        // returns the camera to where it started.
        findViewById(R.id.iv_collapse).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                PanelAnimUtils.hidePanel(rlLineDetail, ivMyLocation);
                mAsExpanded = false;
                moveCameraByScrollY(false);
            }
        });

        ivMyLocation.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                presenter.locateMyPosition();
            }
        });

        // These extras are read only after the listeners are registered. The onMapLoaded callback
        // set in initMap reads mLineId and mStationId, so both must be assigned here.
        mLineId = getIntent().getStringExtra(EXTRA_LINE_ID);
        mStationId = getIntent().getStringExtra(EXTRA_STATION_ID);
        mStationLatitude = getIntent().getDoubleExtra(EXTRA_STATION_LATITUDE, 0);
        mStationLongitude = getIntent().getDoubleExtra(EXTRA_STATION_LONGITUDE, 0);
        // A missing or empty line id ends the screen, and the return also skips the adapter setup
        // and the refresh timer.
        if (TextUtils.isEmpty(mLineId)) {
            ToastUtils2.showShort("站点Id为空");
            finish();
            return;
        }

        // station list
        rvStations.setLayoutManager(new CenterLayoutManager(this));
        // Tapping a station re-selects it through the presenter and redraws. If focusStation
        // returns false, the camera falls back to framing that single station. onDetailClick does
        // nothing.
        LineStationsAdapter.OnStationClickListener stationClickListener = new LineStationsAdapter.OnStationClickListener() {
            @Override
            public void onDetailClick(View view, int position) {
            }

            @Override
            public void onItemClick(View view, int position) {
                // Scrolling happens before the validity check, so the list moves even when no data
                // has loaded yet.
                rvStations.smoothScrollToPosition(position);
                if (isLineDetailValid()) {
                    // The presenter returns a response whose selection is moved to position, and
                    // the stations read below come from that returned object.
                    mLineDetailResponse = presenter.selectStation(mLineDetailResponse, position);
                    LineDetailStation station = mLineDetailResponse.getStations().get(position);
                    mStationId = station.getStationId();
                    mStationLatitude = station.getLatitude();
                    mStationLongitude = station.getLongitude();
                    // update line info
                    updateLineInfo(mLineDetailResponse, position + 1);

                    // update station list
                    mAdapter.replaceStations(mLineDetailResponse.getStations());

                    // 获取实时公交数据 获取换乘公交数据
                    presenter.loadRealTimeBuses(mLineId, LineUtils.getSelectedStation(mLineDetailResponse).getStationId());
                    presenter.loadTransferInfo(mLineId, LineUtils.getSelectedStation(mLineDetailResponse).getStationId());

                    // If focusStation returns false, the camera frames the single station.
                    // Paddings are 200 px left and right, 20 dp on top, and the panel height at
                    // the bottom, so the point lands above the panel; coordinates of 0 are treated
                    // as unknown.
                    if (!presenter.focusStation(getSelectedStationName(), mStationLatitude, mStationLongitude, true)) {
                        if (station.getLatitude() != 0 && station.getLongitude() != 0) {
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            LatLng latLng = new LatLng(station.getLatitude(), station.getLongitude());
                            builder.include(latLng);
                            Application context = LauncherApplicationAgent.getInstance().getApplicationContext();
                            mMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(),
                                    200, 200, DensityUtil.dip2px(context, 20), mContentHeight));
                        }
                    }
                }
            }
        };
        // Starts empty and is filled by replaceStations whenever a response or a selection
        // arrives.
        mAdapter = new LineStationsAdapter(new ArrayList<>(), null, this);
        mAdapter.setListener(stationClickListener);
        rvStations.setAdapter(mAdapter);

        // Logged-out users are sent to login. A selected icon cancels the collection for the line
        // and its selected station, and otherwise a valid response is added with false as the
        // second argument.
        llCollect.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (UserManager.isLoggedIn()) {
                    if (ivCollect.isSelected()) {
                        // 只取消收藏线路
                        presenter.cancelCollect(mLineId, LineUtils.getSelectedStation(mLineDetailResponse).getStationId());
                    } else {
                        if (isLineDetailValid()) {
                            presenter.addCollectedLine(mLineDetailResponse, false);
                        }
                    }
                } else {
                    AppNavigator.login();
                }
            }
        });

        // Follows the same login gate. Cancelling passes false, and adding passes whether the line
        // is currently collected, as read from the collect icon's selected state.
        llRemind.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (UserManager.isLoggedIn()) {
                    if (ivRemind.isSelected()) {
                        if (isLineDetailValid()) {
                            presenter.cancelRemind(mLineId, LineUtils.getSelectedStation(mLineDetailResponse).getStationId(), false);
                        }
                    } else {
                        if (isLineDetailValid()) {
                            presenter.addRemind(mLineDetailResponse, ivCollect.isSelected());
                        }
                    }
                } else {
                    AppNavigator.login();
                }
            }
        });

        // Loads the reverse line but keeps the current station id. The presenter's answer comes
        // back through updateLineDetail, which replaces mLineId with the reverse line.
        ivSwitchDir.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (TextUtils.isEmpty(mReverseLineId)) {
                    ToastUtils2.showShort("该线路无反向线路");
                } else {
                    presenter.loadLineDetail(mReverseLineId, mStationId);
                }
            }
        });

        // Spins the refresh icon and reloads the current line and station, using the same
        // three-argument call as the first load in onMapLoaded.
        llRefresh.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                rotateRefresh();
                presenter.loadLineDetail(mLineId, mStationId, true);
            }
        });

        // A logged-out user is sent to login.
        ivTakeBus.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (!UserManager.isLoggedIn()) {
                    AppNavigator.login();
                }
            }
        });

        // live
        ((AnimationDrawable) Objects.requireNonNull(ivSignal1).getDrawable()).start();
        ((AnimationDrawable) Objects.requireNonNull(ivSignal2).getDrawable()).start();

        // The interval is in seconds and is converted to milliseconds, so 15 schedules the first
        // tick 15000 ms later. With 0, the runnable is never posted.
        mRefreshInterval = AppSettingsUtils.getUserCenterRefresh(this);
        if (mRefreshInterval != 0) {
            mHandler.postDelayed(mRefreshRunnable, 1000 * mRefreshInterval);
        }
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // Every listener and callback in this class calls through this presenter, which receives
        // this view.
        presenter = new LineDetailOldPresenterImpl(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded so the map resumes drawing along with the activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map pauses before super.onPause, which is the reverse of the resume order.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its own state in the same Bundle that initViews later hands to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Pending refresh ticks are removed first so none runs against a destroyed map or
        // activity.
        mHandler.removeCallbacks(mRefreshRunnable);
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Configures the map through MapUtils and registers two listeners. The first line load waits
     * for the map, and marker taps are tied to list selection.
     */
    private void initMap() {
        AMap aMap = mMapView.getMap();
        MapUtils.setupMap(getApplicationContext(), aMap);

        // The first data request is made here, so it starts only once the map is ready. If a
        // current location is known, the camera moves there first.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                Location mLocation = mMapView.getMap().getMyLocation();
                if (mLocation != null) {
                    LatLng latlng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                    moveToPos(latlng);
                }
                presenter.loadLineDetail(mLineId, mStationId, true);
            }
        });

        // 地图坐标图标点击事件
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                BusStationItem busStationItem = (BusStationItem) marker.getObject();
                String stationName = busStationItem.getBusStationName();
                presenter.focusStation(stationName, busStationItem.getLatLonPoint().getLatitude(),
                        busStationItem.getLatLonPoint().getLongitude(), false);
                selectStation(stationName);
                // Returning true marks the tap as handled, so the map does not run its default
                // marker handling.
                return true;
            }
        });
    }

    /**
     * Called by the presenter with new data. An invalid response is still stored but changes
     * nothing on screen. The presenter's selected order is 0-based for list scrolling and 1-based
     * for updateLineInfo.
     */
    @Override
    public void updateLineDetail(LineDetailResponse lineDetailResponse, boolean fullLoad) {
        mLineDetailResponse = lineDetailResponse;

        if (isLineDetailValid()) {
            mLineId = mLineDetailResponse.getLine().getLineId();
            mReverseLineId = mLineDetailResponse.getLine().getReverseId();

            int stationOrder = presenter.getSelectedStationOrder();
            updateLineInfo(mLineDetailResponse, stationOrder + 1);

            mAdapter.replaceStations(mLineDetailResponse.getStations());
            // Only a load that is not full scrolls the list to the selected station, so a full
            // load leaves the list where it is.
            if (!fullLoad) {
                rvStations.smoothScrollToPosition(stationOrder);
            }

            // Later requests use the station that the response marks as selected, not necessarily
            // mStationId.
            String stationId = LineUtils.getSelectedStation(mLineDetailResponse).getStationId();
            presenter.loadTransferInfo(mLineId, stationId);
            presenter.loadRealTimeBuses(mLineId, stationId);
            presenter.addHistoryLine(mLineDetailResponse.getLine());
            presenter.searchBusLine(mLineDetailResponse.getLine().getLineNum());
        }
    }

    @Override
    public void updateCollectIcon(boolean isCollected) {
        // The selected state drives both the icon and which branch the collect click takes.
        ivCollect.setSelected(isCollected);
    }

    @Override
    public void updateRemindIcon(boolean isReminded) {
        // Like the collect icon, this state decides whether a remind tap cancels or adds a
        // reminder.
        ivRemind.setSelected(isReminded);
    }

    @Override
    public void moveToPos(LatLng position) {
        // Centers on the position at zoom 16. While the panel is expanded, it then scrolls by half
        // the panel height to allow for the panel.
        mMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
        if (mAsExpanded) {
            mMapView.getMap().animateCamera(CameraUpdateFactory.scrollBy(0, mContentHeight / 2));
        }
    }

    @Override
    public MapView getMapView() {
        return mMapView;
    }

    @Override
    public String getSelectedStationName() {
        // Starts with the first station's name and replaces it with the first station whose id
        // equals mStationId. With stations A (id 1) and B (id 2) and mStationId "2", it returns B,
        // and an unknown id returns A.
        String stationName;
        if (isLineDetailValid()) {
            stationName = mLineDetailResponse.getStations().get(0).getStationName();
            for (LineDetailStation lineDetailStation : mLineDetailResponse.getStations()) {
                if (lineDetailStation.getStationId().equals(mStationId)) {
                    stationName = lineDetailStation.getStationName();
                    break;
                }
            }
            return stationName;
        } else {
            return mLineDetailResponse.getStations().get(0).getStationName();
        }
    }

    @Override
    public int getContentHeight() {
        return mContentHeight;
    }

    @Override
    public double getStationLatitude() {
        return mStationLatitude;
    }

    @Override
    public double getStationLongitude() {
        return mStationLongitude;
    }

    /**
     * The presenter pushes the selected station id here, and later reloads use it.
     */
    @Override
    public void updateSelectSeationId(String stationId) {
        mStationId = stationId;
    }

    /**
     * 移动地图内容，使选中的站点处于中间
     */
    private void moveCameraByScrollY(boolean delta) {
        // A true value scrolls by plus half the panel height and false by minus half, each over
        // 500 ms. A 600 px panel gives 300 px.
        if (delta) {
            mMapView.getMap().animateCamera(CameraUpdateFactory.
                    scrollBy(0, mContentHeight / 2), 500, null);
        } else {
            mMapView.getMap().animateCamera(CameraUpdateFactory.
                    scrollBy(0, -mContentHeight / 2), 500, null);

        }
    }

    /**
     * 刷新旋转
     */
    private void rotateRefresh() {
        // The animation is loaded fresh on every call, and the linear interpolator keeps the spin
        // at a constant speed.
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.bustrip_image_rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);
        ivRefresh.startAnimation(animation);
    }

    /**
     * 判断当前数据是否有效
     */
    private boolean isLineDetailValid() {
        // Data counts as usable only with a non-null line and at least one station. The bus list
        // is not checked here.
        return mLineDetailResponse != null
                && mLineDetailResponse.getLine() != null
                && mLineDetailResponse.getStations() != null
                && mLineDetailResponse.getStations().size() > 0;
    }

    /**
     * The parameter named stationId carries the 1-based order of the selected station, which is
     * compared against each bus's order.
     */
    private void updateLineInfo(LineDetailResponse lineDetailResponse, int stationId) {
        LineDetailLine line = lineDetailResponse.getLine();
        // top
        tvStartStation.setText(line.getStartStation());
        tvEndStation.setText(line.getEndStation());

        // Three cases show text and the rest hide it. When both station names are present, the
        // times are shown, with the fare added if a price exists. When both names are empty and a
        // price exists, only the fare is shown.
        if (!TextUtils.isEmpty(line.getStartStation()) && !TextUtils.isEmpty(line.getEndStation())
                && !TextUtils.isEmpty(line.getPrice())) {
            tvTimePrice.setVisibility(View.VISIBLE);
            tvTimePrice.setText(String.format("运行时间 %s-%s · 票价约%s元",
                    line.getStartTime(), line.getEndTime(), line.getPrice()));
        } else if (!TextUtils.isEmpty(line.getStartStation()) && !TextUtils.isEmpty(line.getEndStation())
                && TextUtils.isEmpty(line.getPrice())) {
            tvTimePrice.setVisibility(View.VISIBLE);
            tvTimePrice.setText(String.format("运行时间 %s-%s",
                    line.getStartTime(), line.getEndTime()));
        } else if (TextUtils.isEmpty(line.getStartStation()) && TextUtils.isEmpty(line.getEndStation())
                && !TextUtils.isEmpty(line.getPrice())) {
            tvTimePrice.setVisibility(View.VISIBLE);
            tvTimePrice.setText(String.format("票价约%s元", line.getPrice()));
        } else {
            tvTimePrice.setVisibility(View.GONE);
        }

        // Copying lets buses be removed without changing the response's own list.
        List<LineDetailBus> busList = new ArrayList(lineDetailResponse.getBusInfo().size());
        busList.addAll(lineDetailResponse.getBusInfo());
        if (busList.size() > 0) {
            // 剔除游标之后的公交
            Iterator lineDetailBusIterator = busList.iterator();
            LineDetailBus lineDetailBus;
            while (lineDetailBusIterator.hasNext()) {
                lineDetailBus = (LineDetailBus) lineDetailBusIterator.next();
                if (lineDetailBus != null && Integer.parseInt(lineDetailBus.getBusOrder()) > stationId) {
                    lineDetailBusIterator.remove();
                }
            }

            // sort
            Collections.sort(busList, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return compareBuses((LineDetailBus) o1, (LineDetailBus) o2);
                }

                public int compareBuses(LineDetailBus o1, LineDetailBus o2) {
                    if (o1 != null && o2 != null)
                        return Integer.valueOf(o2.getBusOrder()) - Integer.valueOf(o1.getBusOrder());
                    else
                        return 0;
                }
            });

            // p1 p2
            if (busList.size() > 1) {
                LineDetailBus b1 = busList.get(0);
                LineDetailBus b2 = busList.get(1);
                if (b1 != null && b2 != null) {
                    updateDistance(tvFirstDistance, b1, stationId);
                    updateDistance(tvSecondDistance, b2, stationId);
                }
            } else if (busList.size() > 0) {
                LineDetailBus b1 = busList.get(0);
                if (b1 != null) {
                    updateDistance(tvFirstDistance, b1, stationId);
                }
                tvSecondDistance.setText("暂无数据");
            } else {
                tvFirstDistance.setText("暂无数据");
                tvSecondDistance.setText("暂无数据");
            }
        } else {
            tvFirstDistance.setText("暂无数据");
            tvSecondDistance.setText("暂无数据");
        }
    }

    /**
     * A bus at the selected order shows arrived when getArrived is "1" and about to arrive
     * otherwise. Any other bus shows the stations remaining, for example 5 - 3 = 2.
     */
    private void updateDistance(TextView distanceView, LineDetailBus lineDetailBus, int stationId) {
        int curStationOrder = Integer.parseInt(lineDetailBus.getBusOrder());
        if (curStationOrder == stationId) {
            if (TextUtils.equals("1", lineDetailBus.getArrived())) {
                distanceView.setText("已到站");
            } else {
                distanceView.setText("即将到站");
            }
        } else {
            String stationText = String.valueOf(stationId - curStationOrder);
            distanceView.setText(String.format("%s站后", stationText));
            // The formatted text is set first and then wrapped, so the spans apply to the final
            // string starting at its first character.
            Spannable spanString = new SpannableString(distanceView.getText());
            AbsoluteSizeSpan rankSpan = new AbsoluteSizeSpan(DensityUtil.dip2px(LineDetailActivityOld.this, 18));
            // Only the digits of the count are enlarged to 18 dp and coloured; for "12站后" the span
            // covers the first two characters.
            spanString.setSpan(rankSpan, 0, stationText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4C93FF"));
            spanString.setSpan(colorSpan, 0, stationText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            distanceView.setText(spanString);
        }
    }

    /**
     * Matches by name and selects the first hit, so a repeated name always picks the earlier
     * station. No match leaves everything unchanged.
     */
    private void selectStation(String name) {
        if (!isLineDetailValid()) return;
        List<LineDetailStation> stations = mLineDetailResponse.getStations();
        for (int i = 0; i < stations.size(); i++) {
            if (TextUtils.equals(stations.get(i).getStationName(), name)) {
                updateLineResponse(i);
                return;
            }
        }
    }

    /**
     * Does the same work as a list tap, minus the camera fallback, and requests data with the
     * mStationId it has just assigned.
     */
    public void updateLineResponse(final int position) {
        rvStations.smoothScrollToPosition(position);
        if (isLineDetailValid()) {
            mLineDetailResponse = presenter.selectStation(mLineDetailResponse, position);
            LineDetailStation station = mLineDetailResponse.getStations().get(position);
            mStationId = station.getStationId();
            mStationLatitude = station.getLatitude();
            mStationLongitude = station.getLongitude();
            // update line info
            updateLineInfo(mLineDetailResponse, position + 1);
            // update station list
            mAdapter.replaceStations(mLineDetailResponse.getStations());
            // 获取实时公交数据 获取换乘公交数据
            presenter.loadTransferInfo(mLineId, mStationId);
            presenter.loadRealTimeBuses(mLineId, mStationId);
        }
    }

    /**
     * First posted from initViews only when the interval is non-zero, and removed in onDestroy.
     * With an interval of 30, each tick runs 30000 ms after the previous one.
     */
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick spins the refresh icon the same way the manual refresh button does.
            rotateRefresh();
            // Each tick refreshes with the line id passed through encryptToBase64 together with the fixed
            // string, not the plain id used by the refresh button. It reschedules itself
            // unconditionally, so it keeps polling every mRefreshInterval seconds until the
            // handler's callbacks are removed.
            presenter.loadLineDetail(EncryptUtils.encryptToBase64(
                    mLineId, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCf77gxrzwhypUvjQKsndXk3fck1NAAkF7yNMG+l4pFphNq/59+xe5N8BAfKQjQFISaykMrxbbHkNbK6uxTi8BJbXZJz6KMXcW+/Xyij7no3C9beVZzsYHBtKRcGulnFttzpJ7lspmaC8PS6HKjTpm7zwQ+Ruam+Z1prYiRAXAFaQIDAQAB"),
                    mStationId);
            mHandler.postDelayed(mRefreshRunnable, 1000 * mRefreshInterval);
        }
    };

}
