/*
 * Shows the ride QR code tab. Depending on login, the stored pay mode and the stored Alipay user
 * id and token, it either asks the presenter for a code or shows an error panel whose button leads
 * to the next step. When the presenter returns content through showQrCode, the bitmap is drawn and
 * two timers are posted on one Handler: a 3 s click cooldown and a 60 s automatic refresh. Hide,
 * pause, resume and destroy cancel or restart that refresh and switch screen brightness, and a
 * token-expiry broadcast receiver switches the view to the authorization prompt. Presenter-loaded
 * banners are shown with hand-built indicator dots.
 */
package com.fenvolin.qrcode.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.app.BaseLazyFragment;
import com.fenvolin.common.model.ModeConfigBlock;
import com.fenvolin.common.utils.DensityUtils;
import com.fenvolin.common.utils.AppNavigator;
import com.fenvolin.common.utils.GlideUtils;
import com.fenvolin.common.utils.NetworkUtils;
import com.fenvolin.common.utils.SpUtils;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.common.widget.roundcorner.RCRelativeLayout;
import com.fenvolin.qrcode.R;
import com.fenvolin.qrcode.activity.PayModeActivity;
import com.fenvolin.qrcode.contract.QrCodePresenter;
import com.fenvolin.qrcode.contract.QrCodeView;
import com.fenvolin.qrcode.presenter.QrCodePresenterImpl;
import com.fenvolin.qrcode.utils.BusTokenReceiver;
import com.fenvolin.qrcode.utils.BusTokenReceiver.BusTokenListener;
import com.fenvolin.qrcode.utils.QrCodeUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

public class QrCodeFragment extends BaseLazyFragment<QrCodePresenter> implements QrCodeView, BusTokenListener {

    /**
     * Computed once at field initialization from the application context, so it does not depend on
     * the fragment being attached; showQrCode scales every code to this size.
     */
    private int qrCodeSizePx = DensityUtils.dp2px(BaseApp.getBaseApp(), 226f);

    private LinearLayout errorLayout;

    private TextView tipsText;

    private TextView errorButton;

    private ImageView qrCodeImage;

    private ImageView refreshImage;

    private TextView refreshTipsText;

    private ConstraintLayout qrCodeLayout;

    private Banner banner;

    private LinearLayout bannerIndicatorLayout;

    private RCRelativeLayout container;

    /**
     * Created in initViews; holds both the cooldown restore and refreshRunnable, and onDestroyView
     * clears everything pending on it.
     */
    private Handler handler;

    private BusTokenReceiver busTokenReceiver;

    /**
     * Kept as one instance so removeCallbacks can cancel exactly this pending refresh; it is
     * posted 60 s after each code is shown.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            //1分钟倒计时结束时
            refreshPayState();
        }
    };

    @Override
    protected void initPresenter() {
        super.initPresenter();
        presenter = new QrCodePresenterImpl(this);
    }

    @Override
    public void onBusTokenExpired() {
        // Token expiry is shown as the same state as missing authorization, the 7000 case with its
        // authorize button.
        showStatus("bus_gen_code_7000");
    }

    /**
     * 按当前扣款渠道刷新二维码或提示
     */
    private void refreshPayState() {
        // Decision order: not logged in shows no_login; mode 1 with both stored values requests a
        // code, mode 1 missing either shows 7000; mode 2 returns without touching the views; any
        // other mode shows the no-channel panel directly, with the same texts and action as
        // showStatus("no_pay_mode").
        if (NetworkUtils.isLogin()) {
            if (isPayModeSelected(1)) {
                String userId = SpUtils.getString(getContext(), "inside_userid");
                String authToken = SpUtils.getString(getContext(), "inside_auth_token");
                if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(authToken)) {
                    showStatus("bus_gen_code_7000");
                    return;
                }
                presenter.requestQrCode();
                return;
            }
            if (isPayModeSelected(2)) {
                return;
            }
            qrCodeLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            tipsText.setText("您尚未开通扣款渠道");
            errorButton.setText("前往开通");
            errorButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    startActivity(new Intent(getActivity(), PayModeActivity.class));
                }
            });
            return;
        }
        showStatus("no_login");
    }

    /**
     * Rebuilds the dots from scratch each time. One banner hides the row; for three banners it
     * adds three 6 dp square dots, the second and third each with a 7 dp start margin. showBanners
     * returns before calling this for an empty list.
     */
    private void updateBannerIndicators(int bannerSize) {
        bannerIndicatorLayout.removeAllViews();
        if (bannerSize == 1) {
            //只有一个banner，不需要指示器
            bannerIndicatorLayout.setVisibility(View.GONE);
            return;
        }
        bannerIndicatorLayout.setVisibility(View.VISIBLE);
        int indicatorSize = DensityUtils.dp2px(getContext(), 6f);
        int indicatorWidth = DensityUtils.dp2px(getContext(), 7f);
        for (int i = 0; i < bannerSize; i++) {
            View v = new View(getContext());
            v.setBackgroundResource(R.drawable.qrcode_selector_banner_indicator);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            if (i != 0) {
                params.setMarginStart(indicatorWidth);
            }
            v.setLayoutParams(params);
            bannerIndicatorLayout.addView(v);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qrcode_fragment_qrcode;
    }

    /**
     * Any argument other than 1 is checked against 2, so only 1 and 2 are meaningful here.
     */
    private boolean isPayModeSelected(int payMode) {
        if (payMode == 1) {
            return SpUtils.getInt(BaseApp.getBaseApp(), "select_pay_mode") == 1;
        } else {
            return SpUtils.getInt(BaseApp.getBaseApp(), "select_pay_mode") == 2;
        }
    }

    /**
     * Cancelling first keeps at most one pending refresh: showQrCode posts a new one, and an old
     * one left in place would fire early.
     */
    private void refreshQrCode() {
        //移除计时后重新刷新
        handler.removeCallbacks(refreshRunnable);
        refreshPayState();
    }

    /**
     * Runs on every shown code. For 3000 ms the refresh icon is selected and the code image and
     * tip text ignore clicks; then both become clickable again and the tip text is reset.
     */
    private void startRefreshCooldown() {
        //刷新后3s内不可点击，之后恢复可点击
        refreshImage.setSelected(true);
        //条码也设置不可点击
        qrCodeImage.setClickable(false);
        refreshTipsText.setClickable(false);
        refreshTipsText.setText(R.string.qrcode_refresh_complete);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshImage.setSelected(false);
                //恢复成可点击
                refreshTipsText.setClickable(true);
                refreshTipsText.setText(R.string.qrcode_click_to_refresh);
                //条码也要设置成可点击
                qrCodeImage.setClickable(true);
            }
        }, 3000);
        //60s后刷新二维码
        handler.postDelayed(refreshRunnable, 1000 * 60);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Must exist before refreshQrCode below, since that and every timer path use it.
        handler = new Handler();
        errorLayout = rootView.findViewById(R.id.ll_err);
        tipsText = rootView.findViewById(R.id.tv_tips);
        errorButton = rootView.findViewById(R.id.tv_err_btn);
        qrCodeLayout = rootView.findViewById(R.id.cl_qrcode);
        qrCodeImage = rootView.findViewById(R.id.iv_qrcode);
        refreshImage = rootView.findViewById(R.id.iv_refresh);
        refreshTipsText = rootView.findViewById(R.id.tv_refresh_tips);
        container = rootView.findViewById(R.id.cr_container);
        banner = rootView.findViewById(R.id.qrcode_banner);
        banner.setBannerStyle(0);
        banner.setDelayTime(3000);
        bannerIndicatorLayout = rootView.findViewById(R.id.ll_banner_indicator_qrcode);
        // 禁止截屏
        getActivity().getWindow().setFlags(8192, 8192);
        // Tapping anywhere on the code area forces a new code and drops the pending 60 s refresh.
        rootView.findViewById(R.id.cl_qrcode).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                refreshQrCode();
            }
        });
        rootView.findViewById(R.id.iv_menu).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ((QrCodePresenter) presenter).showMenu(rootView);
            }
        });
        rootView.findViewById(R.id.tv_take_bus_record).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // When logged in, opens an external deep link; resolveActivity guards against no
                // app handling the scheme, in which case the tap does nothing.
                if (NetworkUtils.isLogin()) {
                    //打开支付宝乘车记录
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("alipays://platformapi/startapp?appId=20000076&returnHome=NO&extReq=%7B%22cardType%22%3A%20%22T0340100%22%7D&bizSubType=75%3b107%3b116&showSearch=false&title=%E4%B9%98%E8%BD%A6%E8%AE%B0%E5%BD%95"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (getContext() != null && intent.resolveActivity(getContext().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                } else {
                    AppNavigator.login();
                }
            }
        });
        rootView.findViewById(R.id.tv_pay_mode).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (NetworkUtils.isLogin()) {
                    startActivity(new Intent(getActivity(), PayModeActivity.class));
                } else {
                    AppNavigator.login();
                }
            }
        });
        // The first refresh and banner load happen here, which is why onResume skips its first
        // call; the receiver registered next is unregistered in onDestroyView.
        refreshQrCode();
        presenter.loadBanners();
        busTokenReceiver = new BusTokenReceiver(getContext(), this);
        busTokenReceiver.register();
    }

    @Override
    public void showQrCode(String qrCodeContent) {
        // Content is encoded to a bitmap, scaled to qrCodeSizePx, then the cooldown starts, which
        // also schedules the next refresh.
        Bitmap bitmap = QrCodeUtils.createQrCode(qrCodeContent);
        bitmap = QrCodeUtils.scaleBitmap(bitmap, qrCodeSizePx);
        qrCodeImage.setImageBitmap(bitmap);
        startRefreshCooldown();
        errorLayout.setVisibility(View.GONE);
        qrCodeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStatus(String retryCode) {
        // The error panel replaces the code for every retry code, including unknown ones.
        qrCodeLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        // Maps the retry code to a flag. Codes 8000 and 8001 map to 4 and 5, which have no case
        // below, so they share the default timeout panel with unknown codes. retryCode must not be
        // null, since a switch on a null String throws NullPointerException.
        int flag = -1;
        switch (retryCode) {
            case "no_login": {
                flag = 0;
                break;
            }
            case "no_pay_mode": {
                flag = 1;
                break;
            }
            case "bus_gen_code_7000": {
                flag = 2;
                break;
            }
            case "bus_gen_code_7001": {
                flag = 3;
                break;
            }
            case "bus_gen_code_8000": {
                flag = 4;
                break;
            }
            case "bus_gen_code_8001": {
                flag = 5;
                break;
            }
        }
        // Each case replaces the button's listener, so the button always performs the action of
        // the last shown state.
        switch (flag) {
            case 0: {
                tipsText.setText("您尚未登录，请先登录~");
                errorButton.setText("前往登录");
                errorButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        AppNavigator.login();
                    }
                });
                break;
            }
            case 1: {
                tipsText.setText("您尚未开通扣款渠道");
                errorButton.setText("前往开通");
                errorButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        startActivity(new Intent(getActivity(), PayModeActivity.class));
                    }
                });
                break;
            }
            case 2: {
                tipsText.setText("请前往支付宝授权");
                errorButton.setText("立即授权");
                errorButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        ((QrCodePresenter) presenter).requestAlipayAuth();
                    }
                });
                break;
            }
            case 3: {
                tipsText.setText("领取支付宝电子公交卡");
                errorButton.setText("立即前往");
                errorButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        ((QrCodePresenter) presenter).openElectronicBusCard();
                    }
                });
                break;
            }
            default: {
                tipsText.setText("网络连接超时，请刷新重试");
                errorButton.setText("刷新");
                errorButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // Retries the whole decision, not just the network call, so a login or
                        // mode change since the failure is picked up.
                        refreshPayState();
                    }
                });
                break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the 3 s restore as well as the refresh, since the views they touch are going
        // away.
        handler.removeCallbacksAndMessages(null);
        busTokenReceiver.unregister();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden: stop the auto refresh and return brightness to system control. Shown: refresh
        // the code, force full brightness and reload banners.
        if (hidden) {
            //调整亮度
            handler.removeCallbacks(refreshRunnable);
            setScreenBrightness(getActivity(), -1);
        } else {
            //1.调整亮度
            //2.刷新二维码等
            refreshQrCode();
            setScreenBrightness(getActivity(), 1.0f);
            presenter.loadBanners();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the auto refresh so no request runs in the background; onResume restarts
        // it.
        handler.removeCallbacks(refreshRunnable);
        setScreenBrightness(getActivity(), -1);
    }

    /**
     * False until the first onResume, which follows initViews that has already refreshed.
     */
    private boolean resumedOnce = false;

    @Override
    public void onResume() {
        super.onResume();
        // Full brightness only for a visible tab; a hidden one keeps the system level set in
        // onHiddenChanged.
        if (!isHidden()) {
            setScreenBrightness(getActivity(), 1.0f);
        }
        //第一次进入时initViews里已刷新过数据和二维码，这里不需要重新刷新
        if (!resumedOnce) {
            resumedOnce = true;
        } else if (isVisible()) {
            refreshQrCode();
            presenter.loadBanners();
        }
    }

    /**
     * 设置屏幕亮度
     *
     * @param brightness 屏幕亮度值0-1，-1表示跟随系统
     */
    private void setScreenBrightness(Activity activity, float brightness) {
        // Writing the modified params back with setAttributes is what applies the new brightness
        // to the window.
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }

    @Override
    public void showBanners(final List<ModeConfigBlock> banners) {
        // A null or empty list hides the whole banner container and leaves the old indicators in
        // place.
        if (banners == null || banners.size() <= 0) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        updateBannerIndicators(banners.size());
        // The banner passes each item from setImages as path, so the cast to ModeConfigBlock
        // relies on the list given below.
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                GlideUtils.loadRoundedFragment(QrCodeFragment.this, ((ModeConfigBlock) path).getBannerImageUrl(), imageView,
                        10, R.drawable.common_img_def_banner, R.drawable.common_img_def_banner);
            }
        });
        //设置图片集合
        banner.setImages(banners);
        //设置banner点击监听器
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position indexes the same list given to setImages, so the click opens the block
                // that was displayed.
                AppNavigator.openModeBlock(banners.get(position));
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selects the dot at the new position and clears the others, changing state only
                // when it differs: with three dots and position 2, dot 2 is selected and dots 0
                // and 1 cleared. With one banner the row has no children and the loop does
                // nothing.
                for (int i = 0; i < bannerIndicatorLayout.getChildCount(); i++) {
                    View indicatorView = bannerIndicatorLayout.getChildAt(i);
                    if (position == i && !indicatorView.isSelected()) {
                        indicatorView.setSelected(true);
                    } else if (position != i && indicatorView.isSelected()) {
                        indicatorView.setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });
        // Started only after the loader, images and listeners are set, so the first page is drawn
        // with them.
        banner.start();
    }
}
