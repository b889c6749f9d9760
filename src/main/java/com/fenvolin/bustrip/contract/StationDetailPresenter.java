package com.fenvolin.bustrip.contract;

import com.fenvolin.common.app.ViewTag;

public interface StationDetailPresenter extends ViewTag {
    /**
     * The only callback here: it passes a plain text message.
     */
    void showMessage(String message);
}
