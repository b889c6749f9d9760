/*
 * Shows the bus lines that serve one station and reloads them on a timer. The station comes in
 * either as a serialized LineDetailStation or as a bare id, and both are kept, with the object's
 * id taking priority when it is present. refreshTask plays a spin animation, asks the presenter to
 * load the station, and posts itself again after the user's refresh interval. Results come back
 * through onLinesLoaded, which fills the adapter and toggles the empty view, and through
 * onStationInfoLoaded, which sets the title.
 */
package com.fenvolin.bustrip.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.adapter.StationDetailAdapter;
import com.fenvolin.bustrip.contract.StationDetailPresenter;
import com.fenvolin.bustrip.contract.StationDetailView;
import com.fenvolin.bustrip.net.response.LineDetailStation;
import com.fenvolin.bustrip.net.response.StationBaseInfo;
import com.fenvolin.bustrip.net.response.StationLineInfo;
import com.fenvolin.bustrip.presenter.StationDetailPresenterImpl;
import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.utils.AppNavigator;
import com.fenvolin.common.utils.AppSettingsUtils;
import com.fenvolin.common.widget.DebouncedClickListener;

import java.util.List;

public class StationDetailActivity extends BaseActivity<StationDetailPresenter> implements StationDetailView {

    private LineDetailStation stationDetail;

    private StationDetailAdapter lineAdapter;

    private LinearLayout emptyView;

    /**
     * The handler is created on the thread that builds the activity and runs refreshTask there.
     */
    private Handler handler = new Handler();

    private String stationId;

    private ImageView backButton;

    private String stationName;

    private ImageView busPlusButton;

    private ImageView refreshButton;

    private ImageView bottomRefreshButton;

    private int refreshInterval;


    /**
     * Reposts itself every refreshInterval seconds; for example an interval of 30 schedules the
     * next run after 30000 ms, and an interval of 0 makes each run a one-off.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            startRefreshAnimation();
            if (stationDetail != null) {
                presenter.loadStationDetail(stationDetail.getStationId());
            } else {
                presenter.loadStationDetail(stationId);
            }
            if (refreshInterval != 0) {
                handler.postDelayed(this, refreshInterval * 1000);
            }
        }
    };

    private void startRefreshing() {
        // Clears any pending run first, so tapping a refresh button restarts the cycle instead of
        // starting a second loop.
        handler.removeCallbacksAndMessages(null);
        handler.post(refreshTask);
    }

    /**
     * The two starters use different extra keys; initViews reads both, so whichever starter was
     * used, the other value is null.
     */
    public static void startActivityFromIntent(Activity activity, LineDetailStation lineId) {
        Intent intent = new Intent(activity, StationDetailActivity.class);
        intent.putExtra("station_key", lineId);
        activity.startActivity(intent);
    }

    public static void startActivityFromIntent(Activity activity,String stationId) {
        Intent intent = new Intent(activity, StationDetailActivity.class);
        intent.putExtra("station_id_key", stationId);
        activity.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        // Falls back to an empty title when the intent has no name extra.
        return java.util.Objects.toString(getIntent().getStringExtra("station_name_key"), "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bustrip_activity_station_detail;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        presenter = new StationDetailPresenterImpl(this);
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        stationDetail = (LineDetailStation) getIntent().getSerializableExtra("station_key");
        stationId = getIntent().getStringExtra("station_id_key");
        // Read once here, so a changed setting takes effect only when the activity is reopened.
        refreshInterval = AppSettingsUtils.getUserCenterRefresh(this);
        //刷新按钮
        refreshButton = getTitleRightImage();
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setImageResource(R.drawable.bustrip_ic_refresh_station_detail);
        refreshButton.setOnClickListener(view -> {
            startRefreshing();
        });
        RecyclerView recycleView = findViewById(R.id.rv_station_detail);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        lineAdapter = new StationDetailAdapter(this);
        // A passed LineDetailStation fills the adapter and title directly; an id alone triggers an
        // immediate load.
        if (this.stationDetail != null) {
            lineAdapter.setStationId(stationDetail.getStationId());
            lineAdapter.onStationSelected(stationDetail);
            setTitleText(this.stationDetail.getStationName() != null ? this.stationDetail.getStationName() : "");
        } else {
            lineAdapter.setStationId(stationId);
            presenter.loadStationDetail(stationId);
        }
        recycleView.setAdapter(lineAdapter);
        emptyView = findViewById(R.id.ll_empty_station_detail);
        backButton = findViewById(R.id.iv_back_to_main);
        busPlusButton = findViewById(R.id.iv_bus_plus);
        bottomRefreshButton = findViewById(R.id.iv_bottom_refresh);
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent = new Intent();
                // Opens the main screen through an explicit component in another package, then
                // closes this screen.
                ComponentName comp = new ComponentName("com.fenvolin.hefeibus",
                        "com.fenvolin.hefeibus.activity.MainActivity");
                intent.setComponent(comp);
                startActivity(intent);
                finish();
            }
        });
        busPlusButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                String url = "hefeibus://uniapp?appId=YOUR_UNIAPP_ID&page=pages/newsBusPlus/newsBusPlus?action=redirect&auth=1";
                AppNavigator.openUrl(url);
            }
        });
        bottomRefreshButton.setOnClickListener(view -> {
            startRefreshing();
        });
        // The first run also happens here, so the refresh cycle starts as soon as the views are
        // built.
        startRefreshing();

    }


    @Override
    public void onLinesLoaded(List<StationLineInfo> stationLineInfos) {
        lineAdapter.setData(stationLineInfos);
        lineAdapter.notifyDataSetChanged();
        // A null list and an empty list both show the empty view.
        if (stationLineInfos == null || stationLineInfos.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending runs so refreshTask stops rescheduling itself after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void startRefreshAnimation() {
        // The animation is reloaded on each refresh and restarts on the title refresh button only,
        // not on the bottom one.
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.bustrip_image_rotate);
        rotate.setInterpolator(new LinearInterpolator());
        refreshButton.startAnimation(rotate);
    }

    @Override
    public void onStationInfoLoaded(StationBaseInfo stationInfo) {
        stationName = stationInfo.getStationName();
        setTitleText(stationName);
    }
}
