/*
 * Home page actions: reload the config, and load the service and function blocks.
 */
package com.fenvolin.hefeibus.contract;

import com.fenvolin.common.app.ViewTag;

public interface HomePresenter extends ViewTag {
    void refreshHomeConfig(boolean isRefresh);

    void loadServiceBlocks();

    void loadFuncBlocks();
}
