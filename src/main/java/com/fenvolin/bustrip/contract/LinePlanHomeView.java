package com.fenvolin.bustrip.contract;

import com.fenvolin.bustrip.database.entity.TransferHistoryEntity;
import com.fenvolin.bustrip.net.response.OftenUseLocationItem;
import com.fenvolin.bustrip.otherbean.TranferStationEntity;
import com.fenvolin.common.app.IBaseView;

import java.util.List;

/**
 * View for the route-planning home screen: transfer stations, transfer history and often-used
 * locations all arrive through these methods.
 */
public interface LinePlanHomeView extends IBaseView {
    void showTransferStation(TranferStationEntity tranferStationEntity);
    void showTransferHistory(List<TransferHistoryEntity> historyEntityList);
    void showLocationItem(OftenUseLocationItem locationItem);
    void onLocationSelected(OftenUseLocationItem item);
    void showTransferDetail(TranferStationEntity tranferStationEntity);
}
