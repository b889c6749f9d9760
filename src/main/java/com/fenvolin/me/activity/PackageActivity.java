/*
 * Shows a screen with the base title bar, a fixed title and a static layout, and adds no views or
 * logic of its own.
 */
package com.fenvolin.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.me.R;

public class PackageActivity extends BaseActivity {


    /**
     * Starts this screen from any activity with a plain explicit intent.
     */
    public static void startActivity(Activity activity){
        Intent intent = new Intent(activity,PackageActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return "卡包";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_package;
    }
}
