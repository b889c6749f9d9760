/*
 * About screen that inserts a fixed version string into a localised template and takes its title
 * from string resources.
 */
package com.fenvolin.me.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.me.R;

/**
 * @Description: 关于我们
 */
public class AboutUsActivity extends BaseActivity {
    @Override
    protected String getTitleText() {
        return getString(R.string.me_about_title);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        TextView appVersionText = findViewById(R.id.tv_app_version);
        // "1.4.7" fills the placeholder in me_app_version.
        appVersionText.setText(getString(R.string.me_app_version, "1.4.7"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_about_us;
    }
}
