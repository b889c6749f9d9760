/*
 * Lists the user's collected bus lines and lets the reminder on each be switched on or off.
 * Loading starts in initViews through the presenter, which returns the lines via
 * showCollectedLines. A non-empty list then triggers a request for real-time data, which comes
 * back through showRealTimeData and updates the adapter's distances. A null or empty list hides
 * the list and shows a placeholder view.
 */
package com.fenvolin.bustrip.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.adapter.CollectedLineAdapter;
import com.fenvolin.bustrip.contract.CollectedLineView;
import com.fenvolin.bustrip.callback.CollectedLineListener;
import com.fenvolin.bustrip.database.entity.CollectedLine;
import com.fenvolin.bustrip.presenter.CollectedLinePresenter;
import com.fenvolin.bustrip.net.response.FavoriteLinesRealTimeDataResponse;
import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.utils.ToastUtils2;

import java.util.List;

public class CollectedLineActivity extends BaseActivity<CollectedLinePresenter> implements CollectedLineView {
    private RecyclerView collectedList;
    private CollectedLineAdapter collectedAdapter;
    private LinearLayout emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.bustrip_activity_collected_line;
    }

    @Override
    protected void initPresenter() {
        presenter = new CollectedLinePresenter(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        collectedList = findViewById(R.id.rv_collected_line);
        collectedList.setLayoutManager(new LinearLayoutManager(this));
        collectedList.setHasFixedSize(true);
        // Toggling collection does nothing here; only the remind toggle reaches the presenter.
        CollectedLineListener listener = new CollectedLineListener() {
            @Override
            public void onToggleCollect(CollectedLine collectedLine, int position, boolean isCollected) {
            }

            @Override
            public void onToggleRemind(CollectedLine collectedLine, int position) {
                // A remind value of 1 means a reminder is set, so the click removes it after a
                // toast; any other value adds one. Both calls use the line id and its collected
                // station id.
                if (collectedLine.remind == 1) {
                    ToastUtils2.showShort(R.string.bustrip_cancel_remind);
                    presenter.removeRemindLine(collectedLine.lineId, collectedLine.collectionStationId);
                } else {
                    presenter.addRemindLine(collectedLine.lineId, collectedLine.collectionStationId);
                }
            }
        };
        collectedAdapter = new CollectedLineAdapter(this, listener);
        collectedList.setAdapter(collectedAdapter);
        emptyView = findViewById(R.id.ll_bus_collect_default);

        presenter.reloadCollectedLines();
    }

    @Override
    public void showRealTimeData(List<FavoriteLinesRealTimeDataResponse> realTimeData) {
        // Distances are applied to line items already in the adapter, so showCollectedLines must
        // have set the data first.
        collectedAdapter.updateDistances(realTimeData);
        collectedAdapter.notifyDataSetChanged();
    }

    @Override
    public void showCollectedLines(List<CollectedLine> collectedLines) {
        if (collectedLines == null || collectedLines.isEmpty()) {
            // The adapter still receives the null or empty list so that stale rows are dropped.
            collectedAdapter.setData(collectedLines);
            collectedAdapter.notifyDataSetChanged();
            collectedList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            collectedAdapter.setData(collectedLines);
            collectedAdapter.notifyDataSetChanged();
            // Real-time data is requested only after the lines are in the adapter.
            presenter.loadFavoriteRealTimeData(collectedLines);
            collectedList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getTitleText() {
        return "线路收藏";
    }
}
