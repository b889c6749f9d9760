/*
 * First-launch screen. It tells the map and location SDKs that the privacy notice is shown but not
 * agreed, and turns off JCollectionAuth. It then builds a hidden three-page image guide. If the
 * stored user_agree_privacy_version is below 147, a privacy dialog opens first; otherwise the
 * screen moves on after one second. The next screen is ImageAdActivity when a launcher_image
 * object is cached, and MainActivity otherwise.
 */
package com.fenvolin.hefeibus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import cn.jiguang.api.utils.JCollectionAuth;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.costom.TwoButtonDialog;
import com.fenvolin.common.utils.AppNavigator;
import com.fenvolin.common.utils.SpUtils;
import com.fenvolin.common.utils.UserManager;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.hefeibus.R;
import com.fenvolin.hefeibus.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GuideActivity extends BaseActivity {

    /**
     * Assigned in initViews; the launch dialog's buttons make it visible.
     */
    private ViewPager viewPager;
    /**
     * Holds one inflated page per guide image, in image order.
     */
    private List<View> pageViews = new ArrayList<>(3);

    /**
     * Opened from the enter button on the last guide page. Both buttons dismiss the dialog and
     * leave after one second. Confirm stores version 147 and sets is_agree_privacy to true, so
     * later launches skip the dialog. Cancel sets the flag to false and logs out without writing
     * the version, so the next launch shows the dialog again.
     */
    private void showPrivacyDialogAndStart(FragmentActivity context) {
        TwoButtonDialog dialog = new TwoButtonDialog(context,
                R.layout.common_dialog_user_agreement);
        ((TextView) dialog.getContentView().findViewById(R.id.tv_dialog_agreement)).setText(
                AppNavigator.buildPrivacySpan(context));
        ((TextView) dialog.getContentView().findViewById(R.id.tv_dialog_agreement)).setMovementMethod(
                LinkMovementMethod.getInstance());
        ((TextView) dialog.getContentView().findViewById(R.id.tv_dialog_agreement)).setHighlightColor(
                Color.TRANSPARENT);
        dialog.getContentView().findViewById(R.id.btn_confirm).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dialog.dismiss();
                SpUtils.putInt2(context, "user_agree_privacy_version", 147);
                SpUtils.putBoolean2(context, "is_agree_privacy", true);
                startMainDelayed();
            }
        });
        dialog.getContentView().findViewById(R.id.btn_cancel).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dialog.dismiss();
                startMainDelayed();
                SpUtils.putBoolean2(context, "is_agree_privacy", false);
                UserManager.logout();
            }
        });
        dialog.show();
    }

    /**
     * Opened on launch while the guide is hidden. Both buttons dismiss the dialog, store version
     * 147 and reveal the pager. Only confirm sets is_agree_privacy; cancel logs the user out
     * instead.
     */
    private void showPrivacyDialogAndShowGuide(FragmentActivity context) {
        TwoButtonDialog dialog = new TwoButtonDialog(context,
                R.layout.common_dialog_user_agreement);

        ((TextView) dialog.getContentView().findViewById(R.id.tv_dialog_agreement)).setText(
                AppNavigator.buildPrivacySpan(context));
        ((TextView) dialog.getContentView().findViewById(R.id.tv_dialog_agreement)).setMovementMethod(
                LinkMovementMethod.getInstance());
        ((TextView) dialog.getContentView().findViewById(R.id.tv_dialog_agreement)).setHighlightColor(
                Color.TRANSPARENT);
        dialog.getContentView().findViewById(R.id.btn_confirm).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dialog.dismiss();
                SpUtils.putInt2(context, "user_agree_privacy_version", 147);
                SpUtils.putBoolean2(context, "is_agree_privacy", true);
                viewPager.setVisibility(View.VISIBLE);
            }
        });
        dialog.getContentView().findViewById(R.id.btn_cancel).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dialog.dismiss();
                SpUtils.putInt2(context, "user_agree_privacy_version", 147);
                viewPager.setVisibility(View.VISIBLE);
                UserManager.logout();
            }
        });
        dialog.show();
    }

    /**
     * Posts to a Handler on the calling thread's looper. After a delay of
     * TimeUnit.SECONDS.toMillis(1) = 1000 ms, it chooses the next screen by whether a
     * launcher_image object is cached.
     */
    private void startMainDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SpUtils.getObject(GuideActivity.this, "launcher_image") != null) {
                    Intent intent = new Intent(GuideActivity.this, ImageAdActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                // Finishing here means Back from the next screen does not return to the guide.
                finish();
            }
        }, TimeUnit.SECONDS.toMillis(1));
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Both SDKs are told the notice is shown but agreement is false. This runs on every
        // launch, before the guide or dialog appear.
        MapsInitializer.updatePrivacyShow(BaseApp.getAppContext(), true, false);
        MapsInitializer.updatePrivacyAgree(BaseApp.getAppContext(), false);

        AMapLocationClient.updatePrivacyAgree(BaseApp.getAppContext(), false);
        AMapLocationClient.updatePrivacyShow(BaseApp.getAppContext(), true, false);

        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        int[] images = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3};
        // With three images, i runs 0..2, and only page 2 gets the enter button.
        for (int i = 0; i < images.length; i++) {
            // Inflated with no parent; ViewPagerAdapter receives the finished pages.
            View pageView = LayoutInflater.from(this).inflate(R.layout.layout_guide, null, false);
            ((ImageView) pageView.findViewById(R.id.iv_guide)).setImageResource(images[i]);
            if (i == images.length - 1) {
                Button enterButton = pageView.findViewById(R.id.btn_confirm_open);
                enterButton.setVisibility(View.VISIBLE);
                enterButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // A version below 147 (0 when nothing is stored) means the privacy dialog
                        // comes first; otherwise the screen leaves directly.
                        if (SpUtils.getIntWithDefault(GuideActivity.this,
                                "user_agree_privacy_version", 0) < 147) {
                            showPrivacyDialogAndStart(GuideActivity.this);
                        } else {
                            startMainDelayed();
                        }
                    }
                });
            }
            pageViews.add(pageView);
        }
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);

        // The pager stays GONE until a launch dialog button reveals it. When the stored version
        // already passes, the guide is never shown before startMainDelayed moves on.
        viewPager.setVisibility(View.GONE);
        JCollectionAuth.setAuth(getApplicationContext(), false);
        // Same threshold as the enter button, so reaching 147 once skips the dialog on all later
        // launches.
        if (SpUtils.getIntWithDefault(this, "user_agree_privacy_version", 0)
                < 147) {
            showPrivacyDialogAndShowGuide(this);
        } else {
            startMainDelayed();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }
}
