/*
 * Gives the home screen's line plan view the behaviour of LinePlanHomePresenter; the class itself
 * only declares a constructor passing the view up.
 */
package com.fenvolin.bustrip.presenter;

import com.fenvolin.bustrip.contract.LinePlanForHomePresenter;
import com.fenvolin.bustrip.contract.LinePlanForHomeView;

public class LinePlanForHomePresenterImpl extends LinePlanHomePresenter implements LinePlanForHomePresenter {
    public LinePlanForHomePresenterImpl(LinePlanForHomeView view) {
        super(view);
    }
}
