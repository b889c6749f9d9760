/*
 * Backs a place-search screen with three sources: keyword POI searches within a city, a local
 * search-history table, and a network call that saves an often-used location. Each database write
 * runs on a new single-thread executor. History reads use the DAO's Single on the io scheduler,
 * observed on the main thread and composed with the view's lifecycle provider. Search results and
 * loaded history reach the view through onPoiResult and onHistoryLoaded, while saving or clearing
 * history makes no callback.
 */
package com.fenvolin.bustrip.presenter;

import android.annotation.SuppressLint;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.fenvolin.bustrip.contract.SearchPoiPresenter;
import com.fenvolin.bustrip.contract.SearchPoiView;
import com.fenvolin.bustrip.database.PlanHistoryDatabase;
import com.fenvolin.bustrip.database.dao.SearchPoiHistoryDao;
import com.fenvolin.bustrip.database.entity.SearchPoiHistoryEntity;
import com.fenvolin.bustrip.net.BusTripServiceImpl;
import com.fenvolin.bustrip.net.response.OftenUseLocationItem;
import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.app.NamedValue;
import com.fenvolin.common.app.WeakViewHolder;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.utils.ToastUtils2;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Executors;

public class SearchHistoryPresenter extends WeakViewHolder<SearchPoiView> implements SearchPoiPresenter, PoiSearch.OnPoiSearchListener {

    public SearchHistoryPresenter(SearchPoiView view) {
        super(view);
    }


    @Override
    public void saveSearchHistory(SearchPoiHistoryEntity searchPoiHistoryEntity) {
        // A new executor is created for each save, so successive saves may run on different
        // threads.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Trimming runs before the insert on the same worker thread, so the two steps
                // always execute in that order.
                SearchPoiHistoryDao dao = PlanHistoryDatabase.getDatabase(BaseApp.getAppContext()).searchPoiHistoryDao();
                dao.deleteAboveLimit();
                dao.insert(searchPoiHistoryEntity);
            }
        });

    }

    @SuppressLint("CheckResult")
    @Override
    public void addOftenUseLocation(OftenUseLocationItem oftenUseLocationItem) {
        RxTransformers.applyXiaomaSchedulersWithLifecycle(getView(), BusTripServiceImpl.getInstance().oftenUseLocationAdd(oftenUseLocationItem))
                .subscribe(new RxNetObservable<Object>(getView()) {
                    @Override
                    public void handleData(Object data) {
                        // Only types 1 and 2 are announced on the default EventBus before the
                        // screen closes; other types just close it.
                        if (oftenUseLocationItem.getLocationType() == 1 || oftenUseLocationItem.getLocationType() == 2) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new NamedValue("update_home_or_company_suc", oftenUseLocationItem));
                        }
                        // The host activity finishes only on success, so a failed add leaves the
                        // user on this screen.
                        getView().hostActivity().finish();
                    }

                    @Override
                    public void handleErr(String code, String errInfo) {
                        // Other location types fail without any message from this branch.
                        if (oftenUseLocationItem.getLocationType() == 1) {//添加家地址
                            ToastUtils2.showShort("添加家地址失败");
                        } else if (oftenUseLocationItem.getLocationType() == 2) {//添加公司地址
                            ToastUtils2.showShort("添加公司地址失败");
                        }
                    }
                });
    }

    @Override
    public void searchPoi(String keyword, String city) {
        try {
            PoiSearch.Query query = new PoiSearch.Query(
                    keyword,
                    "",
                    city
            );
            // Up to 100 keyword matches are returned, restricted to the city and with no distance
            // bound, unlike the category search in LocationPresenter.
            query.setPageSize(100);
            query.setCityLimit(true);
            PoiSearch poiSearch = new PoiSearch(BaseApp.getAppContext(), query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // The result is passed on whatever the code, so the view must cope with failed or null
        // results.
        getView().onPoiResult(poiResult);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void loadSearchHistory() {
        PlanHistoryDatabase
                .getDatabase(BaseApp.getAppContext())
                .searchPoiHistoryDao()
                .getAllSearchPoiHistory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getView().lifecycleProvider())
                .subscribeWith(new SingleObserver<List<SearchPoiHistoryEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(List<SearchPoiHistoryEntity> value) {
                        getView().onHistoryLoaded(value);
                    }

                    // A failed read is dropped here, so the view gets no history callback at all.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    public void clearSearchHistory() {
        // The view receives no callback when the delete finishes.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PlanHistoryDatabase
                        .getDatabase(BaseApp.getAppContext())
                        .searchPoiHistoryDao()
                        .deleteAllSearchPoiHistory();
            }
        });
    }

}
