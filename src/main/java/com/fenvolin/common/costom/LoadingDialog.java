/*
 * Square loading dialog, 140dp on each side, that spins an image once per second for as long as it
 * is started, with an optional message. The size is set in the constructor before show, so
 * BaseDialog2 applies it in onCreate. The spin starts in onStart and is cleared in onStop.
 */
package com.fenvolin.common.costom;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.common.R;
import com.fenvolin.common.utils.DensityUtils;

public class LoadingDialog extends BaseDialog2<LoadingDialog> {

    private ImageView loadingImage;
    private TextView titleView;
    private String message = "加载中...";

    public LoadingDialog(Context context) {
        super(context);
        // dp2px scales by screen density; for example, 140dp is 420px at density 3.
        setWidth(DensityUtils.dp2px(context,140));
        setHeight(DensityUtils.dp2px(context,140));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common_loading;
    }

    @Override
    protected void initViews(View dialogView) {
        titleView = dialogView.findViewById(R.id.tv_title);
        loadingImage = dialogView.findViewById(R.id.loading_image);
        if (TextUtils.isEmpty(message)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(message);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //旋转动画
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        animation.setDuration(1000);
        loadingImage.startAnimation(animation);//开始动画
        // Repeats the setup from initViews so that a dialog shown again reflects the current
        // message.
        if (TextUtils.isEmpty(message)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(message);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        loadingImage.clearAnimation();
    }
}
