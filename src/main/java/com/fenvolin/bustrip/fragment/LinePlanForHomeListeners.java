/*
 * Small View.OnClickListener classes that each keep the LinePlanForHomeFragment they serve and act
 * through it. Two of them open result and plan screens, and one swaps the trip's ends. The home
 * and company handlers choose between planning, searching for an address and logging in. The swap
 * works on static fields of LinePlanHomeFragment, so every instance sees the change, and then asks
 * this fragment to redraw its stop views.
 */
package com.fenvolin.bustrip.fragment;

import android.content.Intent;
import android.view.View;

import com.fenvolin.bustrip.activity.HomeLinePlanActivity;
import com.fenvolin.bustrip.activity.LinePlanResultActivity;
import com.fenvolin.bustrip.activity.SearchPoiActivity;
import com.fenvolin.bustrip.otherbean.TranferStationEntity;
import com.fenvolin.common.utils.AppNavigator;
import com.fenvolin.common.utils.UserManager;

// The click handlers of LinePlanForHomeFragment's views.
class UplineStopClickListener implements View.OnClickListener {
    private final LinePlanForHomeFragment fragment;

    UplineStopClickListener(LinePlanForHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), LinePlanResultActivity.class));
    }
}

/**
 * Adds nothing, so a tap on the down stop opens LinePlanResultActivity exactly as the up stop
 * does.
 */
class DownlineStopClickListener extends UplineStopClickListener {
    DownlineStopClickListener(LinePlanForHomeFragment fragment) {
        super(fragment);
    }
}

class LineChangeClickListener implements View.OnClickListener {
    private final LinePlanForHomeFragment fragment;

    LineChangeClickListener(LinePlanForHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Swaps through a temporary. Either end may be null and is swapped as it is, and the
        // fragment redraws only after both fields hold their new values.
        TranferStationEntity start = LinePlanHomeFragment.startStation;
        LinePlanHomeFragment.startStation = LinePlanHomeFragment.endStation;
        LinePlanHomeFragment.endStation = start;
        fragment.updateUpAndDownStopView();
    }
}

class HomeAddressClickListener implements View.OnClickListener {
    private final LinePlanForHomeFragment fragment;

    HomeAddressClickListener(LinePlanForHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A known home location plans at once, even when logged out. Otherwise a logged-in user
        // searches for the address under request code 2004, while the company handler uses 2005.
        if (fragment.mHomeLocation != null) fragment.planToHome();
        else if (UserManager.isLoggedIn()) fragment.startActivityForResult(new Intent(fragment.getActivity(), SearchPoiActivity.class), 2004);
        else AppNavigator.login();
    }
}

class CompanyAddressClickListener implements View.OnClickListener {
    private final LinePlanForHomeFragment fragment;

    CompanyAddressClickListener(LinePlanForHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.mCompanyLocation != null) fragment.planToCompany();
        else if (UserManager.isLoggedIn()) fragment.startActivityForResult(new Intent(fragment.getActivity(), SearchPoiActivity.class), 2005);
        else AppNavigator.login();
    }
}

class MoreLinePlanClickListener implements View.OnClickListener {
    private final LinePlanForHomeFragment fragment;

    MoreLinePlanClickListener(LinePlanForHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), HomeLinePlanActivity.class));
    }
}
