/*
 * Shows a page whose location, storage and camera rows and its settings link all open the same
 * screen. That screen is this app's details page in system settings, reached through a package:
 * URI built from the app's own package name. No permission is requested or checked in this class.
 */
package com.fenvolin.me.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.fenvolin.common.base.BaseBindingActivity;
import com.fenvolin.common.base.BaseViewModel;
import com.fenvolin.me.R;
import com.fenvolin.me.databinding.ActivityAuthorityListBinding;

/**
 * Lists the permissions the app asks for (location, storage, camera); each opens the app's system
 * settings, where they are granted or withdrawn.
 */
public class AuthorityListActivity extends BaseBindingActivity<ActivityAuthorityListBinding, BaseViewModel> {

    @Override
    public int getLayoutRes() {
        return R.layout.activity_authority_list;
    }

    @Override
    public int getInitVariableId() {
        return 0;
    }

    @Override
    public String getDefaultTitle() {
        return "系统权限管理";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ActivityAuthorityListBinding b = getMBinding();
        // One listener serves all four views, so each click starts
        // Settings.ACTION_APPLICATION_DETAILS_SETTINGS for the package that getPackageName()
        // returns.
        View.OnClickListener openSettings = v -> startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName())));
        b.llLocation.setOnClickListener(openSettings);
        b.llStorage.setOnClickListener(openSettings);
        b.llCamera.setOnClickListener(openSettings);
        b.tvSettings.setOnClickListener(openSettings);
    }
}
