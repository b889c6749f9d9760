/*
 * Loads pages of "MODE43" items for a PagedListView and keeps the current page number between
 * calls. Each loadPage call picks the page from the action and requests it through
 * BusCircleClient, bound to the view's lifecycle. It then hands the items to the view or rolls the
 * page back. Finally it stops the view's refresh or load-more indicator.
 */
package com.fenvolin.buscircle.presenter;

import com.fenvolin.buscircle.contract.ArticleListPresenter;
import com.fenvolin.buscircle.contract.PagedListView;
import com.fenvolin.buscircle.api.BusCircleClient;
import com.fenvolin.buscircle.net.response.BusCircleArticleItem;
import com.fenvolin.common.app.WeakViewHolder;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.utils.ToastUtils2;

import java.util.List;

public class ArticleListPresenterImpl extends WeakViewHolder<PagedListView> implements ArticleListPresenter {

    /**
     * The 1-based number of the page last requested. Only load more moves it forward.
     */
    private int pageNo = 1;

    public ArticleListPresenterImpl(PagedListView iBaseView) {
        super(iBaseView);
    }

    // action: 1 initial load, 2 pull-to-refresh, 3 load more
    @Override
    public void loadPage(int action) {
        // Load more asks for the next page: after pages 1 and 2 have loaded, pageNo becomes 3.
        // Initial load and refresh restart at page 1.
        if (action == 3) {
            pageNo += 1;
        } else {
            pageNo = 1;
        }
        RxTransformers.applyXiaomaSchedulersWithLifecycle(getView(),
                BusCircleClient.getInstance().getArticleList("MODE43", pageNo))
                .subscribeWith(new RxNetObservable<List<BusCircleArticleItem>>(getView(), action == 1) {
                    @Override
                    public void handleData(List<BusCircleArticleItem> response) {
                        // A null or empty page is dropped without calling the view, so the view
                        // keeps whatever it already shows.
                        if (response != null && !response.isEmpty()) {
                            getView().showPage(response, action == 3);
                        }
                    }

                    @Override
                    public void handleErr(String code, String err) {
                        // A failed load more undoes its increment, taking 3 back to 2, so the next
                        // attempt asks for page 3 again.
                        if (action == 3) {
                            pageNo -= 1;
                        }
                        ToastUtils2.showShort(err);
                    }

                    @Override
                    public void onHandleComplete() {
                        super.onHandleComplete();
                        // Only the refresh and load-more indicators are closed here; the initial
                        // load (action 1) closes neither.
                        if (action == 3) {
                            getView().finishLoadMore();
                        } else if (action == 2) {
                            getView().finishRefresh();
                        }
                    }
                });
    }
}
