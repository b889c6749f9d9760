/*
 * The presenter contract that pairs a one-time initial fetch with paged loading by action code.
 */
package com.fenvolin.buscircle.contract;

import com.fenvolin.common.app.ViewTag;

public interface BusCirclePresenter extends ViewTag {

    void initData();

    void loadPage(int action);
}
