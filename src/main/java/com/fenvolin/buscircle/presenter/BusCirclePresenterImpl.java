/*
 * Feeds a BusCircleListView from two lists. initData fetches page 1 of "MODE51" once and passes it
 * to showList. loadPage pages through "MODE46" items using the same action codes as
 * ArticleListPresenterImpl. pageNo is the only state kept across calls: initial load and refresh
 * reset it, and load more advances it. The success, error and completion callbacks decide what the
 * view shows and which indicator stops.
 */
package com.fenvolin.buscircle.presenter;

import com.fenvolin.buscircle.contract.BusCircleListView;
import com.fenvolin.buscircle.contract.BusCirclePresenter;
import com.fenvolin.buscircle.api.BusCircleClient;
import com.fenvolin.buscircle.net.response.BusCircleArticleItem;
import com.fenvolin.common.app.WeakViewHolder;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.utils.ToastUtils2;

import java.util.List;

public class BusCirclePresenterImpl extends WeakViewHolder<BusCircleListView> implements BusCirclePresenter {

    /**
     * The 1-based number of the last "MODE46" page requested. initData neither reads nor changes
     * it.
     */
    private int pageNo = 1;

    public BusCirclePresenterImpl(BusCircleListView iBaseView) {
        super(iBaseView);
    }

    @Override
    public void initData() {
        RxTransformers.applyXiaomaSchedulersWithLifecycle(getView(),
                BusCircleClient.getInstance().getArticleList("MODE51", 1))
                .subscribeWith(new RxNetObservable<List<BusCircleArticleItem>>(getView(), false) {
                    @Override
                    public void handleData(List<BusCircleArticleItem> response) {
                        getView().showList(response);
                    }

                    @Override
                    public void handleErr(String code, String err) {
                        // On error the view still receives a showList call, with null in place of
                        // a list.
                        getView().showList(null);
                    }
                });
    }

    // action: 1 initial load, 2 pull-to-refresh, 3 load more
    @Override
    public void loadPage(int action) {
        if (action == 3) {
            // pageNo is raised before the request and rolled back if it fails, so a failed
            // load-more retries the same page on the next try.
            pageNo += 1;
        } else {
            // Initial load and refresh both restart at page 1. If the list had been paged to page
            // 4, a refresh requests page 1 and the next load more requests page 2.
            pageNo = 1;
        }
        RxTransformers.applyXiaomaSchedulersWithLifecycle(getView(),
                BusCircleClient.getInstance().getArticleList("MODE46", pageNo))
                .subscribeWith(new RxNetObservable<List<BusCircleArticleItem>>(getView(), action == 1) {
                    @Override
                    public void handleData(List<BusCircleArticleItem> response) {
                        // Unlike ArticleListPresenterImpl, a null or empty page here raises a
                        // toast and leaves the list unchanged. pageNo keeps its increment in this
                        // case.
                        if (response == null || response.isEmpty()) {
                            ToastUtils2.showShort("没有更多数据了");
                        } else {
                            // append is true only for load more, so refresh and initial load
                            // replace the whole list.
                            getView().showArticles(response, action == 3);
                        }
                    }

                    @Override
                    public void handleErr(String code, String err) {
                        if (action == 3) {
                            pageNo -= 1;
                        }
                        ToastUtils2.showShort(err);
                    }

                    @Override
                    public void onHandleComplete() {
                        super.onHandleComplete();
                        // Closes the indicator that matches the action; the initial load closes
                        // none.
                        if (action == 3) {
                            getView().finishLoadMore();
                        } else if (action == 2) {
                            getView().finishRefresh();
                        }
                    }
                });
    }
}
