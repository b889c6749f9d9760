/*
 * Shows the cached launcher ad image with a countdown, then moves to MainActivity. The ad object
 * is read from preferences under launcher_image. Tapping the countdown label skips ahead. Tapping
 * the image opens its detail URL and then the main screen. The timer's onFinish goes to the main
 * screen without a tap. onDestroy cancels any running timer.
 */
package com.fenvolin.hefeibus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.model.CommonAdModel;
import com.fenvolin.common.utils.AppNavigator;
import com.fenvolin.common.utils.GlideUtils;
import com.fenvolin.common.utils.SpUtils;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.hefeibus.R;

public class ImageAdActivity extends BaseActivity {
    private CountDownTimer countDownTimer;
    private ImageView adImage;
    /**
     * 3200 ms first shows as "3秒", since integer division by 1000 drops the remainder.
     */
    private int countDownMillis = 3200;
    private TextView countDownText;

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Cleared so startCountDown's null check would build a new timer.
            countDownTimer = null;
        }
    }

    private void loadAdFromCache() {
        showAd((CommonAdModel) SpUtils.getObject(this, "launcher_image"));
    }

    private void showAd(CommonAdModel ad) {
        // Reset before startCountDown reads it to size the timer.
        countDownMillis = 3200;
        startCountDown();
        GlideUtils.loadImage(this, ad.getBannerImageUrl(), adImage);
        adImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // An ad with no detail URL ignores the tap, and the countdown keeps running.
                if (TextUtils.isEmpty(ad.getDetailUrl())) {
                    return;
                }
                AppNavigator.openUrl(ad.getDetailUrl());
                Intent intent = new Intent(ImageAdActivity.this, MainActivity.class);
                startActivity(intent);
                cancelCountDown();
                finish();
            }
        });
    }

    private void startCountDown() {
        // The null check means only one timer runs at a time.
        if (countDownTimer == null) {
            countDownText = (TextView) findViewById(R.id.tv_count_down);
            countDownText.setText(countDownMillis / 1000 + "秒");
            countDownText.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    Intent intent = new Intent(ImageAdActivity.this, MainActivity.class);
                    startActivity(intent);
                    cancelCountDown();
                    finish();
                }
            });
            // Ticks every 100 ms. millisUntilFinished / 1000 rounds down, so 2950 ms shows 2, and
            // anything under 1000 ms shows 0.
            countDownTimer = new CountDownTimer(countDownMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    countDownText.setText(millisUntilFinished / 1000 + "秒");
                }

                @Override
                public void onFinish() {
                    Intent intent = new Intent(ImageAdActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        adImage = (ImageView) findViewById(R.id.iv_ad);
        loadAdFromCache();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Cancelled before teardown so onFinish cannot start MainActivity after this activity is
        // destroyed.
        cancelCountDown();
        super.onDestroy();
    }
}
