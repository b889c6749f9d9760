/*
 * Presenter contract with one call, which loads the history lines.
 */
package com.fenvolin.bustrip.contract;

import com.fenvolin.common.app.ViewTag;

public interface HistoryLinePresenter extends ViewTag {
    void loadHistoryLines();
}
