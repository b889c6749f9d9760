/*
 * Shows transit route plans between a start and an end point, and lets the user change either
 * point, swap them, or pick one of five plan tabs. Both points live in the static startStation and
 * endStation fields of LinePlanHomeFragment, so this screen reads and replaces state it shares
 * with that fragment. Every search goes through requestPlan, which needs both points set. When
 * either point has type 1, requestPlan first asks the presenter for a location, keeps the strategy
 * in pendingStrategy, and the search runs from onLocationReceived. The presenter answers through
 * showPlanList, showLocationFailed and onLocationReceived, and plans are shown by an
 * XiaomaLinePlanAdapter whose start and destination names are kept equal to the two header text
 * views.
 */
package com.fenvolin.bustrip.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.adapter.XiaomaLinePlanAdapter;
import com.fenvolin.bustrip.contract.LinePlanPresenter;
import com.fenvolin.bustrip.contract.LinePlanView2;
import com.fenvolin.bustrip.fragment.LinePlanHomeFragment;
import com.fenvolin.bustrip.callback.TransferHistoryListener;
import com.fenvolin.bustrip.database.entity.TransferHistoryEntity;
import com.fenvolin.bustrip.presenter.LinePlanPresenterImpl;
import com.fenvolin.bustrip.otherbean.LinePlanBean;
import com.fenvolin.bustrip.otherbean.TranferStationEntity;
import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.common.model.CustomLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view, and as the listener handed to the adapter in initViews, so picks
 * from that list arrive in onTransferSelected.
 */
public class LinePlanResultActivity extends BaseActivity<LinePlanPresenter> implements LinePlanView2, TransferHistoryListener {

    private RecyclerView planList;
    private XiaomaLinePlanAdapter planAdapter;
    private ConstraintLayout contentLayout;
    private TextView upStopNameView;
    private TextView downStopNameView;
    /**
     * Inflated once and reused: showLocationFailed adds it as the adapter footer, and requestPlan
     * removes it before each new search.
     */
    private View locationFailView;
    // Strategy of the search that waits for a location fix.
    private int pendingStrategy = 0;


    /**
     * Parallel lists filled in the same order in initViews, so index i holds the title and the
     * indicator of the same tab; highlightTab relies on this pairing.
     */
    private List<TextView> tabTitles = new ArrayList<>();
    private List<View> tabIndicators = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.bustrip_activity_line_plan;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.bustrip_line_plan);
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // The presenter gets this activity as its view, so its callbacks land in the overridden
        // view methods below.
        presenter = new LinePlanPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle bundle) {
        planList = findViewById(R.id.rv_line_plan);
        contentLayout = findViewById(R.id.cl_item_content);
        // Kept hidden until showPlanList first receives plans.
        contentLayout.setVisibility(View.GONE);

        planAdapter = new XiaomaLinePlanAdapter(this);
        planAdapter.setmAsHistory(false);
        planAdapter.setmTransferOnCliclListener(this);
        // No parent is given, so the view is not attached here; it only appears once it is set as
        // the adapter footer.
        locationFailView = getLayoutInflater().inflate(R.layout.bustrip_line_plan_location_fail, null);

        initViews();

        planList.setLayoutManager(new LinearLayoutManager(this));
        planList.setAdapter(planAdapter);

        // Runs last because it can call updateStopNames and requestPlan, which use the header
        // views and the adapter set up above.
        loadPlanFromIntent();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        upStopNameView = findViewById(R.id.upline_stopName_tv);
        downStopNameView = findViewById(R.id.downline_stopName_tv);
        ImageView lineChangeView = findViewById(R.id.line_change);

        downStopNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LinePlanResultActivity.this, SearchPoiActivity.class);
                intent.putExtra("is_form_home", false);
                // Request code 2008 marks the end point and 2007 the start point; onActivityResult
                // tells the two apart by these codes.
                startActivityForResult(intent, 2008);
            }
        });
        upStopNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LinePlanResultActivity.this, SearchPoiActivity.class);
                intent.putExtra("is_form_home", false);
                startActivityForResult(intent, 2007);
            }
        });

        lineChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This swaps the shared LinePlanHomeFragment endpoints, including their type. Type 1
                // therefore moves with its end and is located again in requestPlan.
                TranferStationEntity temp = LinePlanHomeFragment.startStation;
                LinePlanHomeFragment.startStation = LinePlanHomeFragment.endStation;
                LinePlanHomeFragment.endStation = temp;
                updateStopNames();
                // After a swap a search only runs when both ends are set; otherwise only the
                // header names change.
                if (LinePlanHomeFragment.startStation != null && LinePlanHomeFragment.endStation != null) {
                    highlightTab(0);
                    requestPlan(0);
                }
            }
        });

        TextView itemOne = findViewById(R.id.tv_item_one);
        View itemOneVline = findViewById(R.id.v_item_one_line);
        tabTitles.add(itemOne);
        tabIndicators.add(itemOneVline);

        TextView itemTwo = findViewById(R.id.tv_item_two);
        View itemTwoVline = findViewById(R.id.v_item_two_line);
        tabTitles.add(itemTwo);
        tabIndicators.add(itemTwoVline);

        TextView itemThree = findViewById(R.id.tv_item_three);
        View itemThreeVline = findViewById(R.id.v_item_three_line);
        tabTitles.add(itemThree);
        tabIndicators.add(itemThreeVline);


        TextView itemFour = findViewById(R.id.tv_item_four);
        View itemFourVline = findViewById(R.id.v_item_four_line);
        tabTitles.add(itemFour);
        tabIndicators.add(itemFourVline);


        TextView itemFive = findViewById(R.id.tv_item_five);
        View itemFiveVline = findViewById(R.id.v_item_five_line);
        tabTitles.add(itemFive);
        tabIndicators.add(itemFiveVline);

        // The first tab is selected at start, matching the strategy 0 search that
        // loadPlanFromIntent issues.
        highlightTab(0);
        // 各标签对应的方案策略
        findViewById(R.id.cl_item_one).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Tab index and strategy number differ: tabs 0 and 2 both search strategy 0, tab 1
                // uses 2, tab 3 uses 1 and tab 4 uses 3. highlightTab takes the tab index and
                // requestPlan takes the strategy.
                highlightTab(0);
                requestPlan(0);
            }
        });
        findViewById(R.id.cl_item_two).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                highlightTab(1);
                requestPlan(2);
            }
        });
        findViewById(R.id.cl_item_three).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                highlightTab(2);
                requestPlan(0);
            }
        });
        findViewById(R.id.cl_item_four).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                highlightTab(3);
                requestPlan(1);
            }
        });
        findViewById(R.id.cl_item_five).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                highlightTab(4);
                requestPlan(3);
            }
        });
    }

    /**
     * 从Intent中加载出行方案
     */
    private void loadPlanFromIntent() {

        //判断是否是从第一页home那边进来的 如果是则直接使用我的位置
        if (TextUtils.equals(getIntent().getStringExtra("line_plan_from_main_page_type"),
                "line_plan_activity_for_home")) {
            // Home and company entries both set the start to type 1 with the current-location hint
            // text and leave the end point to searchPlanToSavedAddress, called with 11 or 12 for
            // the two cases.
            LinePlanHomeFragment.startStation = new TranferStationEntity(1);
            LinePlanHomeFragment.startStation.setAddressName(getString(R.string.bustrip_trans_current_hint));
            presenter.searchPlanToSavedAddress(11);
            // Returns before updateStopNames and requestPlan, so this path shows and searches
            // nothing further in this method.
            return;
        } else if (TextUtils.equals(getIntent().getStringExtra("line_plan_from_main_page_type"),
                "line_plan_activity_for_company")) {
            LinePlanHomeFragment.startStation = new TranferStationEntity(1);
            LinePlanHomeFragment.startStation.setAddressName(getString(R.string.bustrip_trans_current_hint));
            presenter.searchPlanToSavedAddress(12);
            return;
        }


        // Searches from the user's position to the address in the extras: the start is type 1, and
        // the end is type 2 with the extras' name and coordinates.
        if (getIntent().getBooleanExtra("type_plan_from_my_location", false)) {
            LinePlanHomeFragment.startStation = new TranferStationEntity(1);
            LinePlanHomeFragment.startStation.setAddressName(getString(R.string.bustrip_trans_current_hint));
            LinePlanHomeFragment.endStation = new TranferStationEntity(2);
            LinePlanHomeFragment.endStation.setAddressName(getIntent().getStringExtra("line_plan_address_name"));
            LinePlanHomeFragment.endStation.setLatLng(getIntent().getParcelableExtra("line_plan_lalng"));
        } else {
            // Only one side is replaced here; the other keeps whatever the static field already
            // held. If that is null, requestPlan returns without searching.
            if (TextUtils.equals(getIntent().getStringExtra("line_plan_type"),
                    "line_plan_start")) {
                LinePlanHomeFragment.startStation = new TranferStationEntity(2);
                LinePlanHomeFragment.startStation.setAddressName(getIntent().getStringExtra("line_plan_address_name"));
                LinePlanHomeFragment.startStation.setLatLng(getIntent().getParcelableExtra("line_plan_lalng"));

            } else if (TextUtils.equals(getIntent().getStringExtra("line_plan_type"),
                    "line_plan_end")) {
                LinePlanHomeFragment.endStation = new TranferStationEntity(2);
                LinePlanHomeFragment.endStation.setAddressName(getIntent().getStringExtra("line_plan_address_name"));
                LinePlanHomeFragment.endStation.setLatLng(getIntent().getParcelableExtra("line_plan_lalng"));
            }
        }

        updateStopNames();
        requestPlan(0);
    }

    /**
     * Starts a search with the given strategy. It returns with no loading shown if either endpoint
     * is null. Otherwise it shows loading and either searches at once or, when an endpoint is type
     * 1, defers the search until a location arrives.
     */
    public void requestPlan(int strategy) {
        if (LinePlanHomeFragment.startStation == null || LinePlanHomeFragment.endStation == null) {
            return;
        }
        if (planAdapter != null) {
            // Clears a location-failure footer left by an earlier attempt before the new search.
            planAdapter.removeFooterView();
        }
        showLoading();
        // 类型1表示我的位置，需要先定位
        if (LinePlanHomeFragment.startStation.getType() == 1 ||
                LinePlanHomeFragment.endStation.getType() == 1) {

            if (LinePlanHomeFragment.startStation != null && LinePlanHomeFragment.startStation.getType() == 1) {
                upStopNameView.setText("定位中");
            }
            if (LinePlanHomeFragment.endStation != null && LinePlanHomeFragment.endStation.getType() == 1) {
                downStopNameView.setText("定位中");
            }

            // Saved so onLocationReceived, which receives no strategy, searches with the tab that
            // asked for the location. A later requestPlan before the fix arrives overwrites it.
            pendingStrategy = strategy;
            presenter.getMyLocation();
        } else {
            presenter.searchPlan(strategy);
        }
    }


    @Override
    public void showPlanList(List<LinePlanBean> list) {
        // Shows the plan area, then replaces the adapter's plans rather than appending;
        // clearLinePlan runs before setLinePlans so old plans do not stay listed.
        contentLayout.setVisibility(View.VISIBLE);
        planAdapter.clearLinePlan();
        planAdapter.setLinePlans(list);
        planAdapter.setmAsHistory(false);
        planAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLocationFailed() {
        // Ends the loading state from requestPlan and puts the retry footer under the list.
        dismissLoading();
        planAdapter.removeFooterView();
        planAdapter.removeFooterView();
        planAdapter.setFooterView(locationFailView);
        locationFailView.findViewById(R.id.rl_location_fail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying only asks for the location again; on success onLocationReceived
                // searches with the pendingStrategy kept from the last requestPlan.
                presenter.getMyLocation();
            }
        });

        // Marks just one header as failed: if both ends are type 1, only the start text changes.
        if (LinePlanHomeFragment.startStation != null && LinePlanHomeFragment.startStation.getType() == 1) {
            upStopNameView.setText("定位失败");
        } else if (LinePlanHomeFragment.endStation != null && LinePlanHomeFragment.endStation.getType() == 1) {
            downStopNameView.setText("定位失败");
        }
    }

    private void highlightTab(int pos) {
        // Returns without any change for a position past the five tabs, so an unknown index leaves
        // the current highlight as it is.
        if (tabTitles.size() <= pos || tabIndicators.size() <= pos) {
            return;
        }
        for (int i = 0; i < tabTitles.size(); i++) {
            TextView tv = tabTitles.get(i);
            View v = tabIndicators.get(i);
            if (pos == i) {
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                v.setVisibility(View.VISIBLE);
            } else {
                tv.setTypeface(Typeface.DEFAULT);
                v.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * 给头部的起点和终点赋值
     */
    @Override
    public void updateStopNames() {
        // A missing endpoint shows an empty text; the end view also gets the hint "终点" so the
        // empty field still says what it is for.
        downStopNameView.setText(LinePlanHomeFragment.endStation != null ? LinePlanHomeFragment.endStation.getAddressName() : "");
        upStopNameView.setText(LinePlanHomeFragment.startStation != null ? LinePlanHomeFragment.startStation.getAddressName() : "");
        if (LinePlanHomeFragment.endStation == null) {
            downStopNameView.setHint("终点");
        }

        if (null != planAdapter) {
            // Passes the header texts just set to the adapter, so its names follow the header,
            // including the empty text for a missing point.
            planAdapter.setDestStopName(downStopNameView.getText().toString());
            planAdapter.setStartStopName(upStopNameView.getText().toString());
        }
    }

    @Override
    public void onLocationReceived(CustomLocation location) {
        // Clears the old plans at once, so a result for the earlier points is not shown while the
        // new search runs.
        planAdapter.clearLinePlan();
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Both ends are checked separately, so if both are type 1 each gets the same coordinates.
        if (LinePlanHomeFragment.startStation != null && LinePlanHomeFragment.startStation.getType() == 1) {
            LinePlanHomeFragment.startStation.setLatLng(latLng);
            upStopNameView.setText("我的位置");
        }
        if (LinePlanHomeFragment.endStation != null && LinePlanHomeFragment.endStation.getType() == 1) {
            LinePlanHomeFragment.endStation.setLatLng(latLng);
            downStopNameView.setText("我的位置");
        }

        updateStopNames();

        // Location results search with the strategy that requestPlan kept when it deferred to
        // getMyLocation.
        presenter.searchPlan(pendingStrategy);
    }

    @Override
    public void onTransferSelected(TransferHistoryEntity item) {
        // Rebuilds both endpoints from a saved trip, keeping their saved types, so a saved type 1
        // end is located again by requestPlan instead of using the stored coordinates.
        LatLng startLatLng = new LatLng(item.getStartLat(), item.getStartLng());
        LatLng endLatLng = new LatLng(item.getEndLat(), item.getEndLng());
        LinePlanHomeFragment.startStation = new TranferStationEntity(item.startType);
        LinePlanHomeFragment.startStation.setLatLng(startLatLng);
        LinePlanHomeFragment.startStation.setAddressName(item.getStartPosition());

        LinePlanHomeFragment.endStation = new TranferStationEntity(item.endType);
        LinePlanHomeFragment.endStation.setAddressName(item.getEndPosition());
        LinePlanHomeFragment.endStation.setLatLng(endLatLng);
        // Searches with strategy 0 but leaves the tab highlight as it is.
        requestPlan(0);
        updateStopNames();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without a result intent there is no address or coordinates, so neither endpoint is
        // changed.
        if (data == null) {
            return;
        }
        String address = data.getStringExtra("line_plan_address_name");
        LatLng latLng = data.getParcelableExtra("line_plan_lalng");
        switch (requestCode) {
            case 2007: {
                upStopNameView.setText(address);
                if (planAdapter != null) {
                    planAdapter.setStartStopName(address);
                }
                // The chosen place becomes a type 2 endpoint with fixed coordinates, so the search
                // that follows needs no location fix for this side.
                LinePlanHomeFragment.startStation = new TranferStationEntity(2);
                LinePlanHomeFragment.startStation.setLatLng(latLng);
                LinePlanHomeFragment.startStation.setAddressName(address);

                highlightTab(0);
                // A new point always restarts at the first tab and strategy 0.
                requestPlan(0);
                break;
            }
            case 2008: {
                downStopNameView.setText(address);
                if (planAdapter != null) {
                    planAdapter.setDestStopName(address);
                }
                // Same as for the start point: a type 2 endpoint built from the result, then a
                // strategy 0 search on the first tab.
                LinePlanHomeFragment.endStation = new TranferStationEntity(2);
                LinePlanHomeFragment.endStation.setAddressName(address);
                LinePlanHomeFragment.endStation.setLatLng(latLng);

                highlightTab(0);
                requestPlan(0);
                break;
            }
            default:
                break;
        }
    }
}
