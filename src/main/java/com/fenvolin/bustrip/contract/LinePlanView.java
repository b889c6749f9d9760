/*
 * Lets the plan home screen implement three callbacks with its own names. The base interface's
 * show methods for transfer history, home location and company location forward to them by
 * default.
 */
package com.fenvolin.bustrip.contract;

import com.fenvolin.bustrip.database.entity.TransferHistoryEntity;
import com.fenvolin.bustrip.net.response.OftenUseLocationItem;
import com.fenvolin.bustrip.otherbean.TranferStationEntity;

import java.util.List;

// ILinePlanHomeView under the plan home screen's names; the screen asks for no geocoding or locating.
public interface LinePlanView extends ILinePlanHomeView {
    void onTransferHistoryLoaded(List<TransferHistoryEntity> records);

    void onHomeLocationChanged(OftenUseLocationItem homeLocation);

    void onCompanyLocationChanged(OftenUseLocationItem companyLocation);

    /**
     * Forwards the list as is, including an empty or null one.
     */
    @Override
    default void showTransferHistory(List<TransferHistoryEntity> historyEntityList) {
        onTransferHistoryLoaded(historyEntityList);
    }

    @Override
    default void showHomeLocation(OftenUseLocationItem homeItem) {
        onHomeLocationChanged(homeItem);
    }

    @Override
    default void showCompanyLocation(OftenUseLocationItem companyItem) {
        onCompanyLocationChanged(companyItem);
    }

    /**
     * An empty default, so station-change events are dropped unless an implementer overrides them.
     */
    @Override
    default void onStartStationChanged(TranferStationEntity tranferStationEntity) {
    }

    /**
     * Like the start-station default, this ignores the event.
     */
    @Override
    default void onEndStationChanged(TranferStationEntity tranferStationEntity) {
    }
}
