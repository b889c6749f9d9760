/*
 * Lets the user type a keyword and see matching bus lines, stations and places, or their search
 * history when the box is empty, all in one RecyclerView. Typing is debounced and sent to the
 * presenter, which answers through showSearchHistory or showSearchResults. Results show up to
 * three entries per category plus a More entry, which loadSearchItems expands to up to twenty from
 * the presenter's stored response. Tapping a line, station, place or history entry opens the
 * matching screen and asks the presenter to save it to history, while updateEmptyViews decides
 * which of the list and the two empty views is visible.
 */
package com.fenvolin.bustrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.adapter.BusTripSearchAdapter;
import com.fenvolin.bustrip.contract.BusTripSearchPresenter;
import com.fenvolin.bustrip.contract.BusTripSearchView;
import com.fenvolin.bustrip.interfaces.BusTripSearchListener;
import com.fenvolin.bustrip.database.entity.SearchHistory;
import com.fenvolin.bustrip.presenter.BusTripSearchPresenterImpl;
import com.fenvolin.bustrip.net.response.LineDetailStation;
import com.fenvolin.bustrip.net.response.SearchResponse;
import com.fenvolin.bustrip.net.response.SearchedLine;
import com.fenvolin.bustrip.net.response.SearchedStation;
import com.fenvolin.bustrip.otherbean.BusSearchLabelItem;
import com.fenvolin.bustrip.otherbean.BusSearchMoreItem;
import com.fenvolin.bustrip.otherbean.BusSearchPoiItem;
import com.fenvolin.bustrip.utils.BusLineFormatter;
import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.costom.TwoButtonDialog;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.common.widget.adapter.RecyclerItem;
import com.jakewharton.rxbinding2.widget.RxTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class BusTripSearchActivity extends BaseActivity<BusTripSearchPresenter> implements BusTripSearchView {
    private ImageView backButton;
    private EditText searchInput;
    private ImageView clearButton;
    private RecyclerView historyList;
    private LinearLayout emptyHistoryView;
    private LinearLayout emptyResultView;
    /**
     * Built on the first clear-history request and reused for every later one.
     */
    private TwoButtonDialog clearHistoryDialog;
    /**
     * One adapter serves history, summary results and expanded categories; each of them replaces
     * the whole item list.
     */
    private BusTripSearchAdapter searchAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.bustrip_activity_bustrip_search;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        presenter = new BusTripSearchPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        searchInput = findViewById(R.id.et_search);
        clearButton = findViewById(R.id.iv_clear_input);
        historyList = findViewById(R.id.rv_search_history);
        emptyHistoryView = findViewById(R.id.ll_empty_history);
        emptyResultView = findViewById(R.id.ll_empty_result);
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onBackPressed();
            }
        });
        clearButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Clearing the text goes through the text-change stream, so history reloads after
                // the debounce like any other edit.
                searchInput.setText("");
            }
        });
        // skip(1) drops the initial text emitted on subscription
        RxTextView.textChanges(searchInput).debounce(500, TimeUnit.MILLISECONDS).skip(1).observeOn(AndroidSchedulers.mainThread()).compose(this.<CharSequence>bindToLifecycle()).subscribe(new Observer<CharSequence>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CharSequence charSequence) {
                // An emptied box hides the clear button and switches back to history; any other
                // text starts a keyword search.
                if (TextUtils.isEmpty(charSequence)) {
                    clearButton.setVisibility(View.GONE);
                    presenter.loadSearchHistory();
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    presenter.searchKeyword(charSequence.toString());
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        historyList.setLayoutManager(new LinearLayoutManager(this));
        BusTripSearchListener searchItemListener = new BusTripSearchListener() {
            @Override
            public void onMoreClick(BusSearchMoreItem item) {
                // The More item's type picks the category: 1 lines, 2 stations, 3 places, matching
                // the types set in showSearchResults.
                loadSearchItems(item.getType());

            }

            @Override
            public void onPoiClick(BusSearchPoiItem item) {
                PoiItem poiItem = item.getPoiItem();
                Intent intent = new Intent(BusTripSearchActivity.this, LinePlanResultActivity.class);
                // Opens the route plan screen with the place's coordinates and title, flagged to
                // plan from the user's location, and then saves the place to history.
                intent.putExtra("line_plan_lalng", new LatLng(poiItem.getLatLonPoint().getLatitude(),
                        poiItem.getLatLonPoint().getLongitude()));
                intent.putExtra("line_plan_address_name", poiItem.getTitle());
                intent.putExtra("type_plan_from_my_location", true);
                BusTripSearchActivity.this.startActivity(intent);
                presenter.savePoiItem(poiItem);
            }

            @Override
            public void onLineClick(SearchedLine searchedLine) {
                // The line number is formatted before being passed along with the line id.
                LineDetailActivity.startActivityNoStation(BusTripSearchActivity.this, searchedLine.getLineId(), BusLineFormatter.formatLineNum(searchedLine.getLineNum()));
                presenter.saveSearchedLine(searchedLine);
            }

            @Override
            public void onStationClick(SearchedStation searchedStation) {
                LineDetailStation lineDetailStation = new LineDetailStation();
                lineDetailStation.setStationName(searchedStation.getStationName());
                lineDetailStation.setStationId(searchedStation.getStationId());
                lineDetailStation.setLatitude(searchedStation.getLatitude());
                lineDetailStation.setLongitude(searchedStation.getLongitude());
                StationDetailActivity.startActivityFromIntent(BusTripSearchActivity.this, lineDetailStation);
                presenter.saveSearchedStation(searchedStation);
            }

            @Override
            public void onHistoryLineClick(SearchHistory history) {
                onHistoryClick(history);
            }

            @Override
            public void onHistoryStationClick(SearchHistory history) {
                onHistoryClick(history);
            }

            @Override
            public void onHistoryPoiClick(SearchHistory history) {
                onHistoryClick(history);
            }

            private void onHistoryClick(SearchHistory history) {
                // The history type picks the target: 1 opens the line detail with the stored id
                // and keyword, 2 rebuilds a station from the stored id, name and coordinates, 3
                // plans a route to the stored place; any other type does nothing. Each entry that
                // opens a screen is saved again through the presenter.
                switch (history.type) {
                    case 1:
                        LineDetailActivity.startActivityNoStation(BusTripSearchActivity.this, history.id, history.keyWord);
                        presenter.saveHistory(history);
                        break;
                    case 2:
                        LineDetailStation lineDetailStation = new LineDetailStation();
                        lineDetailStation.setStationName(history.keyWord);
                        lineDetailStation.setStationId(history.id);
                        lineDetailStation.setLatitude(history.latitude);
                        lineDetailStation.setLongitude(history.longitude);
                        StationDetailActivity.startActivityFromIntent(BusTripSearchActivity.this, lineDetailStation);
                        presenter.saveHistory(history);
                        break;
                    case 3:
                        Intent intent = new Intent(BusTripSearchActivity.this, LinePlanResultActivity.class);
                        intent.putExtra("line_plan_lalng", new LatLng(history.latitude, history.longitude));
                        intent.putExtra("line_plan_address_name", history.title);
                        intent.putExtra("type_plan_from_my_location", true);
                        BusTripSearchActivity.this.startActivity(intent);
                        presenter.saveHistory(history);
                        break;
                }
            }

            @Override
            public void onClearHistory() {
                // The dialog is built on first use only; later requests show the same instance.
                if (clearHistoryDialog == null) {
                    showClearHistoryDialog();
                }
                clearHistoryDialog.show();
            }
        };
        searchAdapter = new BusTripSearchAdapter(this, searchItemListener);
        historyList.setAdapter(searchAdapter);
        // History is loaded first, before any text is typed.
        presenter.loadSearchHistory();
        findViewById(R.id.tv_search_btn).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The button ignores an empty box and otherwise calls presenter.search, a separate
                // path from the debounced searchKeyword.
                if (TextUtils.isEmpty(searchInput.getText().toString()))
                    return;
                presenter.search(searchInput.getText().toString());
            }
        });
    }

    /**
     * Shows one category alone, capped at 20 items with no label or More entry; for 35 stored
     * lines the first 20 appear. A null stored response or place list, or an unknown type, yields
     * an empty list and the empty-result view.
     */
    private void loadSearchItems(int type) {
        List<RecyclerItem> items = new ArrayList<>();
        switch (type) {
            case 1:
                if (presenter.getSearchResponse() != null) {
                    List<SearchedLine> lines = presenter.getSearchResponse().getSearchedLineList();
                    if (lines.size() > 20) {
                        items.addAll(lines.subList(0, 20));
                    } else {
                        items.addAll(lines);
                    }
                }
                break;
            case 2:
                if (presenter.getSearchResponse() != null) {
                    List<SearchedStation> stations = presenter.getSearchResponse().getSearchedStationList();
                    if (stations.size() > 20) {
                        items.addAll(stations.subList(0, 20));
                    } else {
                        items.addAll(stations);
                    }
                }
                break;
            case 3:
                if (presenter.getPoiItems() != null) {
                    if (presenter.getPoiItems().size() > 20) {
                        items.addAll(presenter.getPoiItems().subList(0, 20));
                    } else {
                        items.addAll(presenter.getPoiItems());
                    }
                }
                break;
            default:
                break;
        }
        searchAdapter.setData(items);
        searchAdapter.notifyDataSetChanged();
        if (items.isEmpty()) {
            updateEmptyViews(false, true);
        } else {
            updateEmptyViews(false, false);
        }
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Override
    public void showSearchHistory(List<SearchHistory> searchHistories) {
        // Null or empty history shows the empty-history view and leaves the adapter's previous
        // items in place, though the list itself is hidden.
        if (searchHistories == null || searchHistories.isEmpty()) {
            updateEmptyViews(true, true);
        } else {
            updateEmptyViews(true, false);
            List<RecyclerItem> items = new ArrayList<>();
            items.addAll(searchHistories);
            // One trailing item reporting item type 3 follows the history rows for the adapter to
            // render.
            items.add(new RecyclerItem() {
                @Override
                public int getItemType() {
                    return 3;
                }
            });
            searchAdapter.setData(items);
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showSearchResults(SearchResponse response, List<BusSearchPoiItem> poiItems) {
        // Each non-empty category gets a label, at most three entries and, past three, a More item
        // carrying the category type; five stations become a label, three stations and More(2).
        // Places are added even when the response is null.
        List<RecyclerItem> items = new ArrayList<>();
        if (response != null) {
            List<SearchedLine> lines = response.getSearchedLineList();
            if (lines != null && !lines.isEmpty()) {
                items.add(new BusSearchLabelItem(getString(R.string.bustrip_search_label_line)));
                if (lines.size() > 3) {
                    items.addAll(lines.subList(0, 3));
                    items.add(new BusSearchMoreItem(1, getString(R.string.bustrip_search_more_line)));
                } else {
                    items.addAll(lines);
                }
            }
            List<SearchedStation> stations = response.getSearchedStationList();
            if (stations != null && !stations.isEmpty()) {
                items.add(new BusSearchLabelItem(getString(R.string.bustrip_search_label_station)));
                if (stations.size() > 3) {
                    items.addAll(stations.subList(0, 3));
                    items.add(new BusSearchMoreItem(2, getString(R.string.bustrip_search_more_station)));
                } else {
                    items.addAll(stations);
                }
            }
        }
        if (poiItems != null && !poiItems.isEmpty()) {
            items.add(new BusSearchLabelItem(getString(R.string.bustrip_search_label_poi)));
            if (poiItems.size() > 3) {
                items.addAll(poiItems.subList(0, 3));
                items.add(new BusSearchMoreItem(3, getString(R.string.bustrip_search_more_poi)));
            } else {
                items.addAll(poiItems);
            }
        }
        searchAdapter.setData(items);
        searchAdapter.notifyDataSetChanged();
        if (items.isEmpty()) {
            updateEmptyViews(false, true);
        } else {
            updateEmptyViews(false, false);
        }
    }

    private void showClearHistoryDialog() {
        // Cancel only dismisses; confirm empties the list on screen, shows the empty-history view
        // and then asks the presenter to clear the stored history.
        clearHistoryDialog = new TwoButtonDialog(this, "提示", "是否清空历史记录？", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistoryDialog.dismiss();
            }
        }, "立即清除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistoryDialog.dismiss();
                searchAdapter.clean();
                searchAdapter.notifyDataSetChanged();
                updateEmptyViews(true, true);
                presenter.clearSearchHistory();
            }
        });
    }

    /**
     * With isEmpty false the list shows and both empty views hide; with isEmpty true the list
     * hides and isSearchHistory picks which empty view appears.
     */
    private void updateEmptyViews(boolean isSearchHistory, boolean isEmpty) {
        emptyHistoryView.setVisibility(isSearchHistory && isEmpty ? View.VISIBLE : View.GONE);
        emptyResultView.setVisibility(!isSearchHistory && isEmpty ? View.VISIBLE : View.GONE);
        historyList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }
}
