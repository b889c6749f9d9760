/*
 * Shows the user's collected bus lines and lets the user toggle collection and reminders for each
 * one. The presenter reloads the lines each time the fragment becomes visible and whenever an
 * event with the key home_data_refresh arrives. showCollectedLines then fills the adapter and, for
 * a non-empty list, asks the presenter for real-time data. That data comes back through
 * showRealTimeData and updates distances in the same adapter. Row taps reach the presenter through
 * the CollectedLineListener built in initViews.
 */
package com.fenvolin.bustrip.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.adapter.CollectedLineAdapter;
import com.fenvolin.bustrip.callback.CollectedLineListener;
import com.fenvolin.bustrip.contract.CollectedLineContract;
import com.fenvolin.bustrip.contract.CollectedLineView;
import com.fenvolin.bustrip.database.entity.CollectedLine;
import com.fenvolin.bustrip.net.response.FavoriteLinesRealTimeDataResponse;
import com.fenvolin.bustrip.presenter.CollectedLinePresenter;
import com.fenvolin.common.app.BaseLazyFragment;
import com.fenvolin.common.app.NamedValue;
import com.fenvolin.common.utils.ToastUtils2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectedLineFragment extends BaseLazyFragment<CollectedLineContract> implements CollectedLineView {

    private CollectedLineAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.bustrip_fragment_collected_line_for_home;
    }

    @Override
    protected void initData() {
        presenter = new CollectedLinePresenter(this);
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        recyclerView = contentView.findViewById(R.id.rv_collected_line);
        // Vertical scrolling is turned off in the layout manager, so the list never scrolls by
        // itself; setHasFixedSize tells RecyclerView that adapter changes do not alter its own
        // size.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setHasFixedSize(true);
        CollectedLineListener listener = new CollectedLineListener() {
            @Override
            public void onToggleCollect(CollectedLine collectedLine, int position, boolean isCollected) {
                // isCollected is the state before the tap, so true removes the line; the toast is
                // shown at once, without waiting for the presenter's result.
                if (isCollected) {
                    presenter.removeCollectedLine(collectedLine);
                    ToastUtils2.showShort("收藏取消");
                } else {
                    presenter.collectLine(collectedLine, false);
                    ToastUtils2.showShort("收藏成功");
                }
            }

            @Override
            public void onToggleRemind(CollectedLine collectedLine, int position) {
                // Only remind == 1 counts as on, so any other value turns the reminder on; both
                // calls pass the line id together with the collection station id.
                if (collectedLine.remind == 1) {
                    ToastUtils2.showShort(R.string.bustrip_cancel_remind);
                    presenter.removeRemindLine(collectedLine.lineId, collectedLine.collectionStationId);
                } else {
                    ToastUtils2.showShort("开启提醒");
                    presenter.addRemindLine(collectedLine.lineId, collectedLine.collectionStationId);
                }
            }
        };
        adapter = new CollectedLineAdapter(this, listener);
        recyclerView.setAdapter(adapter);
        emptyView = contentView.findViewById(R.id.ll_bus_collect_default);
    }

    @Override
    public void showRealTimeData(List<FavoriteLinesRealTimeDataResponse> realTimeData) {
        adapter.updateDistances(realTimeData);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showCollectedLines(List<CollectedLine> data) {
        // A null or empty list is still handed to the adapter so that stale rows disappear, and no
        // real-time request is made.
        if (data == null || data.isEmpty()) {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
            presenter.loadFavoriteRealTimeData(data);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters only if registered, which pairs with the register call in initViews, so
        // events stop arriving once the views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    protected void onVisible(boolean isFirst) {
        super.onVisible(isFirst);
        // Reloads each time the fragment is shown.
        presenter.reloadCollectedLines();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNofityEvent(NamedValue event) {
        // TextUtils.equals returns false for a null key, so every other event is ignored.
        if (TextUtils.equals(event.getKey(), "home_data_refresh")) {
            presenter.reloadCollectedLines();
        }
    }
}
