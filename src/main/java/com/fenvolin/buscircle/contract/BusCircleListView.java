/*
 * The view contract for a list screen, with a one-shot list plus a paged article list and its two
 * indicators.
 */
package com.fenvolin.buscircle.contract;

import com.fenvolin.buscircle.net.response.BusCircleArticleItem;
import com.fenvolin.common.app.IBaseView;

import java.util.List;

public interface BusCircleListView extends IBaseView {

    void showList(List<BusCircleArticleItem> list);

    void showArticles(List<BusCircleArticleItem> list, boolean append);

    void finishLoadMore();

    void finishRefresh();
}
