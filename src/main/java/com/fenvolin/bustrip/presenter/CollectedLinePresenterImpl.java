/*
 * Gives the home screen's collected-line view the behaviour of CollectedLinePresenter; the class
 * itself only declares a constructor passing the view up.
 */
package com.fenvolin.bustrip.presenter;

import com.fenvolin.bustrip.contract.CollectedLineForHomePresenter;
import com.fenvolin.bustrip.contract.CollectedLineForHomeView;

public class CollectedLinePresenterImpl extends CollectedLinePresenter implements CollectedLineForHomePresenter {
    public CollectedLinePresenterImpl(CollectedLineForHomeView view) {
        super(view);
    }
}
