/*
 * The presenter contract for a list loaded page by page through action codes.
 */
package com.fenvolin.buscircle.contract;

import com.fenvolin.common.app.ViewTag;

public interface ArticleListPresenter extends ViewTag {

    void loadPage(int action);
}
