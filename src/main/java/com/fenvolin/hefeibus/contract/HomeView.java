/*
 * Callbacks the home presenter drives: show the config and each block list, and signal that a
 * config load ended; loading comes from IBaseView.
 */
package com.fenvolin.hefeibus.contract;

import com.fenvolin.common.app.IBaseView;
import com.fenvolin.common.model.ModeConfigBlock;
import com.fenvolin.hefeibus.net.response.HomeConfigDataResponse;

import java.util.List;

public interface HomeView extends IBaseView {
    void showHomeConfig(HomeConfigDataResponse response);

    void showFuncBlocks(List<ModeConfigBlock> data);

    void showServiceBlocks(List<ModeConfigBlock> data);

    void onRefreshComplete();
}
