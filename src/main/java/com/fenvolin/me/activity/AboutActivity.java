/*
 * Older "about" screen, marked deprecated. It shows a fixed version string and a user-agreement
 * row that only pops a toast.
 */
package com.fenvolin.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.utils.ToastUtils2;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.me.R;

/**
 * @Description: 关于我们
 */
@Deprecated
public class AboutActivity extends BaseActivity {
    private TextView versionView;
    private LinearLayout userAgreementView;

    /**
     * Launches this screen from the given activity without extras or a result.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        versionView = findViewById(R.id.tv_version_code);
        // The version text is a literal here, not read from the package info.
        versionView.setText("1.4.7");
        userAgreementView = findViewById(R.id.ll_user_agreement);
        userAgreementView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The click only shows a toast with the label text. No agreement page is opened.
                ToastUtils2.showLong("用户协议");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_about;
    }

    @Override
    protected String getTitleText() {
        return "关于我们";
    }
}
