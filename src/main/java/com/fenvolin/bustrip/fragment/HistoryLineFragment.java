/*
 * Lists the bus lines the user viewed recently. The presenter loads them on every resume and hands
 * them to handleHistoryLines. That method either shows an empty view, or wraps the lines into a
 * RecyclerItem list ending with one footer item and shows the RecyclerView. Exactly one of the
 * RecyclerView and the empty view is visible after each load.
 */
package com.fenvolin.bustrip.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.contract.HistoryLinePresenter;
import com.fenvolin.bustrip.contract.HistoryLineView;
import com.fenvolin.bustrip.adapter.HistoryLineAdapter;
import com.fenvolin.bustrip.presenter.HistoryLinePresenterImpl;
import com.fenvolin.bustrip.database.entity.HistoryLine;
import com.fenvolin.common.app.BaseLazyFragment;
import com.fenvolin.common.widget.adapter.RecyclerItem;

import java.util.ArrayList;
import java.util.List;

public class HistoryLineFragment extends BaseLazyFragment<HistoryLinePresenter> implements HistoryLineView {

    private final String TAG = HistoryLineFragment.class.getSimpleName();

    private LinearLayout mLlEmptyView;
    private RecyclerView mRvHistoryLine;
    private HistoryLineAdapter mHistoryLineAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.bustrip_fragment_history_line;
    }

    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
        mLlEmptyView = view.findViewById(R.id.ll_empty_view);
        mRvHistoryLine = view.findViewById(R.id.rv_history_line);
        HistoryLineListener historyLineListener = new HistoryLineListener(this);
         mHistoryLineAdapter = new HistoryLineAdapter(this, historyLineListener);
        mRvHistoryLine.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is turned off, so this RecyclerView does not take part in nested
        // scrolling with its parent.
        mRvHistoryLine.setNestedScrollingEnabled(false);
        mRvHistoryLine.setAdapter(mHistoryLineAdapter);
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        presenter = new HistoryLinePresenterImpl(this);
    }

    @Override
    public void handleHistoryLines(List<HistoryLine> historyLines) {
        // On null or empty input the adapter is left unchanged. Any rows from an earlier load stay
        // in it but are hidden along with the RecyclerView.
        if (historyLines == null || historyLines.isEmpty()) {
            mRvHistoryLine.setVisibility(View.GONE);
            mLlEmptyView.setVisibility(View.VISIBLE);
        } else {
            // The history entries are copied into a new list and a footer is appended, so the
            // footer is always the last row. For example, three history lines give four items, the
            // footer at index 3.
            List<RecyclerItem> objects = new ArrayList<>();
            objects.addAll(historyLines);
            objects.add(new HistoryLineFooterItem(this));
            mHistoryLineAdapter.setData(objects);
            mHistoryLineAdapter.notifyDataSetChanged();
            mRvHistoryLine.setVisibility(View.VISIBLE);
            mLlEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // History is reloaded on each resume, so lines viewed on other screens are listed on
        // return.
        presenter.loadHistoryLines();
    }
}
