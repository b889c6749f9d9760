/*
 * Plan presenter contract: plan a route to a saved address chosen by code, find the user's
 * location, or plan by strategy.
 */
package com.fenvolin.bustrip.contract;

import com.fenvolin.common.app.ViewTag;

public interface LinePlanPresenter extends ViewTag {
    void searchPlanToSavedAddress(int code);

    void getMyLocation();

    void searchPlan(int strategy);
}
