/*
 * Lets the home panel implement only three callbacks. Transfer history, home location and company
 * location arrive through the base interface's show methods, which forward them by default.
 */
package com.fenvolin.bustrip.contract;

import com.fenvolin.bustrip.database.entity.TransferHistoryEntity;
import com.fenvolin.bustrip.net.response.OftenUseLocationItem;
import com.fenvolin.bustrip.otherbean.TranferStationEntity;

import java.util.List;

// ILinePlanHomeView under the home panel's names; the panel asks for no geocoding or locating.
public interface LinePlanForHomeView extends ILinePlanHomeView {
    void handleTransferHistory(List<TransferHistoryEntity> transferHistoryEntities);

    void updateHomeData(OftenUseLocationItem item);

    void updateCompanyData(OftenUseLocationItem item);

    /**
     * Passes the list through unchanged; a null list reaches handleTransferHistory as null.
     */
    @Override
    default void showTransferHistory(List<TransferHistoryEntity> historyEntityList) {
        handleTransferHistory(historyEntityList);
    }

    @Override
    default void showHomeLocation(OftenUseLocationItem homeItem) {
        updateHomeData(homeItem);
    }

    @Override
    default void showCompanyLocation(OftenUseLocationItem companyItem) {
        updateCompanyData(companyItem);
    }

    /**
     * Empty on purpose, so start and end station changes reach this view and are ignored unless an
     * implementer overrides them.
     */
    @Override
    default void onStartStationChanged(TranferStationEntity tranferStationEntity) {
    }

    /**
     * Like the start-station default above, this ignores the event.
     */
    @Override
    default void onEndStationChanged(TranferStationEntity tranferStationEntity) {
    }
}
