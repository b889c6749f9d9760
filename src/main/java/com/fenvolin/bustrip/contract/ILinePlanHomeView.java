/*
 * Callbacks for a route-planning home screen. Start and end station changes arrive through
 * separate methods. Transfer history and the saved home and company locations are each delivered
 * through their own method, so any of them can be updated alone.
 */
package com.fenvolin.bustrip.contract;

import com.fenvolin.bustrip.database.entity.TransferHistoryEntity;
import com.fenvolin.bustrip.net.response.OftenUseLocationItem;
import com.fenvolin.bustrip.otherbean.TranferStationEntity;
import com.fenvolin.common.app.IBaseView;

import java.util.List;

public interface ILinePlanHomeView extends IBaseView {
    void onStartStationChanged(TranferStationEntity tranferStationEntity);
    void showTransferHistory(List<TransferHistoryEntity> historyEntityList);
    void showHomeLocation(OftenUseLocationItem homeItem);
    void showCompanyLocation(OftenUseLocationItem companyItem);
    void onEndStationChanged(TranferStationEntity tranferStationEntity);
}
