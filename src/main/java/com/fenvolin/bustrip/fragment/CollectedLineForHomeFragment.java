/*
 * Shows the user's collected bus lines on the home screen, or an empty placeholder when there are
 * none. The presenter delivers lines to handleCollectedLine. When at least one line arrives, that
 * method asks the presenter for real-time data, which comes back through
 * updateCollectedLineRealTimeData into the same adapter. A refresh is requested on every resume
 * and whenever a "home_data_refresh" NamedValue is posted on the EventBus. The fragment listens
 * for that event from initViews until onDestroyView.
 */
package com.fenvolin.bustrip.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.contract.CollectedLineForHomePresenter;
import com.fenvolin.bustrip.contract.CollectedLineForHomeView;
import com.fenvolin.bustrip.adapter.CollectedLineForHomeAdapter;
import com.fenvolin.bustrip.presenter.CollectedLinePresenterImpl;
import com.fenvolin.bustrip.database.entity.CollectedLine;
import com.fenvolin.bustrip.net.response.FavoriteLinesRealTimeDataResponse;
import com.fenvolin.common.app.BaseLazyFragment;
import com.fenvolin.common.app.NamedValue;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectedLineForHomeFragment extends BaseLazyFragment<CollectedLineForHomePresenter> implements
        CollectedLineForHomeView {

    private RecyclerView rvCollectedLine;
    private CollectedLineForHomeAdapter mAdapter;
    private LinearLayout llNodata;

    @Override
    protected int getLayoutId() {
        return R.layout.bustrip_fragment_collected_line_for_home;
    }

    @Override
    public void handleCollectedLine(List<CollectedLine> collectedLines) {
        // Null and empty lists are handled the same way. The adapter is still given the list, null
        // included, and notified before the RecyclerView is hidden, so it does not keep the
        // previous lines.
        if (collectedLines == null || collectedLines.isEmpty()) {
            mAdapter.setData(collectedLines);
            mAdapter.notifyDataSetChanged();
            rvCollectedLine.setVisibility(View.GONE);
            llNodata.setVisibility(View.VISIBLE);
        } else {
            mAdapter.setData(collectedLines);
            mAdapter.notifyDataSetChanged();
            // Real-time data is requested only for a non-empty list. Its reply arrives later in
            // updateCollectedLineRealTimeData, which adds distances to the rows already set here.
            presenter.getRealTimeData(collectedLines);
            rvCollectedLine.setVisibility(View.VISIBLE);
            llNodata.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNofityEvent(NamedValue event) {
        String tag = event.getKey();
        // TextUtils.equals returns false when the key is null, so events with no key or any other
        // key are ignored.
        if (TextUtils.equals(tag, "home_data_refresh")) {
            presenter.refreshData();
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new CollectedLinePresenterImpl(this);
    }

    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
        // Subscribing here pairs with the isRegistered check and unregister in onDestroyView, so
        // the bus holds no reference to this fragment once its view is gone.
        EventBus.getDefault().register(this);
        rvCollectedLine = view.findViewById(R.id.rv_collected_line);
        rvCollectedLine.setLayoutManager(new CollectedLineLayoutManager(this, getContext()));
        rvCollectedLine.setHasFixedSize(true);
        CollectedLineForHomeListener listener = new CollectedLineForHomeListener(this);
        mAdapter = new CollectedLineForHomeAdapter(this, listener);
        rvCollectedLine.setAdapter(mAdapter);
        llNodata = view.findViewById(R.id.ll_bus_collect_default);
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded each time the fragment resumes, so lines collected or removed
        // elsewhere show up on return.
        presenter.refreshData();
    }

    @Override
    public void updateCollectedLineRealTimeData(List<FavoriteLinesRealTimeDataResponse> distances) {
        // Distances are stored in the adapter apart from the lines. A full notify redraws every
        // row with them.
        mAdapter.setDistances(distances);
        mAdapter.notifyDataSetChanged();
    }
}
