/*
 * Plan results view contract: show the plan list, report a failed or received location, refresh
 * stop names, and ask for a plan by strategy.
 */
package com.fenvolin.bustrip.contract;

import com.fenvolin.bustrip.otherbean.LinePlanBean;
import com.fenvolin.common.app.IBaseView;
import com.fenvolin.common.model.CustomLocation;

import java.util.List;

public interface LinePlanView2 extends IBaseView {
    void showPlanList(List<LinePlanBean> list);

    void showLocationFailed();

    void updateStopNames();

    void onLocationReceived(CustomLocation location);

    void requestPlan(int strategy);
}
