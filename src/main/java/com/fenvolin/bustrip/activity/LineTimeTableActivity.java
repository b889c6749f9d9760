/*
 * Shows one bus line's departure times in a four-column grid, with the line name and start time
 * above it. initViews reads the line key from the intent, builds the grid and asks the presenter
 * for both the plan times and the line detail. The presenter answers through showTimeTable and
 * showLineInfo. showLineInfo also stores the reverse line id, which the switch button later passes
 * to the same two requests to load the opposite direction.
 */
package com.fenvolin.bustrip.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.adapter.TimeTableAdapter;
import com.fenvolin.bustrip.contract.LineDetailContract;
import com.fenvolin.bustrip.contract.LineDetailView;
import com.fenvolin.bustrip.presenter.LineDetailPresenter;
import com.fenvolin.bustrip.utils.GridDividerDecoration;
import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.utils.DensityUtils;
import com.fenvolin.common.utils.ToastUtils2;
import com.fenvolin.common.widget.DebouncedClickListener;

import java.util.List;

public class LineTimeTableActivity extends BaseActivity<LineDetailContract> implements LineDetailView {

    private RecyclerView timeTableView;
    private LinearLayout emptyView;
    private TimeTableAdapter timeTableAdapter;
    // 获取数据的id，有的需要反向查询，传的是reverseLineId
    private String lineKey;
    /**
     * Set only by showLineInfo, so it stays null until the line detail has arrived.
     */
    private String reverseLineId;

    /**
     * Stores the key under "line_key", the same extra name that initViews reads back.
     */
    public static void startActivityFromIntent(Activity activity, String lineKey) {
        Intent intent = new Intent(activity, LineTimeTableActivity.class);
        intent.putExtra("line_key", lineKey);
        activity.startActivity(intent);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        lineKey = getIntent().getStringExtra("line_key");
        timeTableView = findViewById(R.id.rv_plan_time);
        emptyView = findViewById(R.id.ll_empty_view);
        LinearLayout lineReverse = findViewById(R.id.ll_switch);
        timeTableView.setLayoutManager(new GridLayoutManager(this, 4));
        timeTableAdapter = new TimeTableAdapter(this);

        // Adds a one-dp divider between the grid cells.
        GridDividerDecoration decoration = new GridDividerDecoration(this, DensityUtils.dp2px(this, 1.0F), Color.parseColor("#08000000"));
        timeTableView.addItemDecoration(decoration);
        timeTableView.setAdapter(timeTableAdapter);

        lineReverse.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // isEmpty covers both a null id (detail not loaded yet) and an empty one, so the
                // switch does nothing but show a toast in either case.
                if (TextUtils.isEmpty(reverseLineId)) {
                    ToastUtils2.showShort("该线路无反向线路");
                    return;
                }
                // Both requests use the same reverse id, so the timetable and the header change
                // together; showLineInfo then overwrites reverseLineId with whatever the new
                // detail carries.
                presenter.loadPlanTimes(reverseLineId);
                presenter.loadLineDetail(reverseLineId, 1);
            }
        });
        presenter.loadPlanTimes(lineKey); // 发车时刻表
        presenter.loadLineDetail(lineKey, 1); // 公交线路详情
    }

    @Override
    public void showLineInfo(String lineName,String startTime, String reverseLineId) {
        TextView tvLineName = findViewById(R.id.tv_line_name);
        TextView tvDestination = findViewById(R.id.tv_destination);
        // Kept in a field because the switch button's listener reads it later; the startTime
        // argument is what fills the destination view.
        this.reverseLineId = reverseLineId;
        tvLineName.setText(lineName);
        tvDestination.setText(startTime);

    }

    @Override
    protected String getTitleText() {
        return "公交时刻表";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bustrip_activity_line_time_table;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // Replaces whatever super.initPresenter assigned; this presenter reports back through
        // showTimeTable and showLineInfo.
        presenter = new LineDetailPresenter(this);
    }

    @Override
    public void showTimeTable(List<String> timeTable) {
        // Only null switches to the empty view; an empty list keeps the grid visible with no
        // cells.
        if (timeTable == null) {
            timeTableView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            timeTableView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The adapter only redraws after notifyDataSetChanged, so setData alone would leave
            // the old times on screen.
            timeTableAdapter.setData(timeTable);
            timeTableAdapter.notifyDataSetChanged();
        }
    }


}
