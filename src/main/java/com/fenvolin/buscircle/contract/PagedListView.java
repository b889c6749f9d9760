/*
 * The view contract for one paged list that can be appended or replaced, plus its refresh and
 * load-more indicators.
 */
package com.fenvolin.buscircle.contract;

import com.fenvolin.buscircle.net.response.BusCircleArticleItem;
import com.fenvolin.common.app.IBaseView;

import java.util.List;

public interface PagedListView extends IBaseView {

    void showPage(List<BusCircleArticleItem> list, boolean append);

    void finishLoadMore();

    void finishRefresh();
}
