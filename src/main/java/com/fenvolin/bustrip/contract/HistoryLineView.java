/*
 * View contract that receives the list of history lines to show.
 */
package com.fenvolin.bustrip.contract;

import com.fenvolin.bustrip.database.entity.HistoryLine;
import com.fenvolin.common.app.IBaseView;

import java.util.List;

public interface HistoryLineView extends IBaseView {
    void handleHistoryLines(List<HistoryLine> historyLines);
}
