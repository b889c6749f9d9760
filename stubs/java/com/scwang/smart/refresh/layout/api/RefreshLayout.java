// Stand-in for SmartRefreshLayout 2.x (com.scwang.smart.refresh): the served builds extend the old
// support library, which this AndroidX app can't load. The calls the app makes on the layout.
package com.scwang.smart.refresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout setEnableLoadMore(boolean enabled);
}
