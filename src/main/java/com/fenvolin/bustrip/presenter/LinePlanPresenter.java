/*
 * Binds LinePlanHomePresenter's behaviour to the LinePlanView contract; only a constructor is
 * declared here.
 */
package com.fenvolin.bustrip.presenter;

import com.fenvolin.bustrip.contract.LinePlanPresenterContract;
import com.fenvolin.bustrip.contract.LinePlanView;

public class LinePlanPresenter extends LinePlanHomePresenter implements LinePlanPresenterContract {
    public LinePlanPresenter(LinePlanView view) {
        super(view);
    }
}
