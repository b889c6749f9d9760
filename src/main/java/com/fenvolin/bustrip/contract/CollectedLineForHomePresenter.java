/*
 * Home-panel names for collected-line work. Each default forwards unchanged to a
 * CollectedLineContract method.
 */
package com.fenvolin.bustrip.contract;

import com.fenvolin.bustrip.database.entity.CollectedLine;

import java.util.List;

public interface CollectedLineForHomePresenter extends CollectedLineContract {
    default void getRealTimeData(List<CollectedLine> lines) {
        loadFavoriteRealTimeData(lines);
    }

    default void refreshData() {
        reloadCollectedLines();
    }
}
