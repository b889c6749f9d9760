/*
 * Builds the app's home screen and keeps it in step with data from a presenter. The screen has a
 * date and weather flipper, a notice flipper, an image carousel with its own dot row, a paged 2×4
 * function grid with page dots, two waist banner images, and four bottom tabs that host child
 * fragments. initViews binds every view, wires the click, refresh and scroll handlers, and then
 * asks the presenter created in initData for config, service blocks and function blocks. Results
 * come back through the HomeView callbacks and are drawn by the private setters. EventBus is
 * registered in initViews and unregistered in onDestroyView; the fragment posts a refresh event
 * and handles jump and back-to-top events. Scrolling updates curY, and updateTopBarStyle reads it
 * to recolour the top bar and the status bar.
 */
package com.fenvolin.hefeibus.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.fenvolin.bustrip.fragment.CollectedLineFragment;
import com.fenvolin.bustrip.fragment.LinePlanHomeFragment;
import com.fenvolin.bustrip.fragment.NearByStationHomeFragment;
import com.fenvolin.bustrip.fragment.NearbySubwayStationFragment;
import com.fenvolin.bustrip.fragment.SearchFragment;
import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.app.BaseLazyFragment;
import com.fenvolin.common.app.NamedValue;
import com.fenvolin.common.costom.CustomScanActivity;
import com.fenvolin.common.costom.TwoButtonDialog;
import com.fenvolin.common.dialog.CommonAlertDialog;
import com.fenvolin.common.dialog.DialogFactoryKt;
import com.fenvolin.common.model.ModeConfigBlock;
import com.fenvolin.common.utils.AppNavigator;
import com.fenvolin.common.utils.AppSettingsUtils;
import com.fenvolin.common.utils.DensityUtils;
import com.fenvolin.common.utils.GlideUtils;
import com.fenvolin.common.utils.ScheduleUtils;
import com.fenvolin.common.utils.SpUtils;
import com.fenvolin.common.utils.UserManager;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.common.widget.pagerlayoutmanager.GridSnapHelper;
import com.fenvolin.common.widget.pagerlayoutmanager.PagerGridLayoutManager;
import com.fenvolin.hefeibus.R;
import com.fenvolin.hefeibus.activity.MyFlutterActivity;
import com.fenvolin.hefeibus.adapter.HomeFuncAdapter;
import com.fenvolin.hefeibus.contract.HomePresenter;
import com.fenvolin.hefeibus.contract.HomeView;
import com.fenvolin.hefeibus.net.response.HomeConfigDataResponse;
import com.fenvolin.hefeibus.net.response.WeatherResponse;
import com.fenvolin.hefeibus.presenter.HomePresenterImpl;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view and as page listener of the grid layout manager set in
 * initGridView, so the indicator callbacks below keep the grid dots in sync.
 */
public class HomeFragment extends BaseLazyFragment<HomePresenter> implements HomeView, PagerGridLayoutManager.PageChangeListener {

    // 刷新控件
    private SmartRefreshLayout refreshLayout;
    // 天气/翻牌控件
    private ViewFlipper weatherFlipper;
    // 搜索按钮
    private TextView searchView;
    // Banner
    private Banner banner;
    // 指示器
    private LinearLayout bannerIndicatorLayout;
    // 公告面板
    private ConstraintLayout noticeLayout;
    /**
     * Holds one child page per pair of notices, rebuilt by setNoticeItems or setNoticeTitles.
     */
    private ViewFlipper noticeFlipper;
    private ImageView closeNoticeButton;
    // 底部功能tab
    private TextView nearbyStationTab;
    private View nearbyStationLine;
    private TextView linePlanTab;
    private View linePlanLine;
    private TextView busLineCollectTab;
    private View busLineCollectLine;
    private TextView nearbySubwayTab;
    private View nearbySubwayLine;
    private View emptyPlaceholderView;
    /**
     * Tab text views at indices 0 to 3, in the same order as fragmentNames. onDestroyView nulls
     * the array so that initTabViews refills it with the new view's widgets.
     */
    private TextView[] tabTextViews;
    /**
     * Underline views at the same indices as tabTextViews; only the selected index is VISIBLE.
     */
    private View[] tabContentLines;
    // 应用内切换字体大小
    private ImageView fontSizeToggle;
    // fragment 顺序
    private String[] fragmentNames;
    // 扫一扫
    private ImageView scanView;
    // 刷新
    private ImageView refreshView;
    /**
     * Time in milliseconds of the last manual refresh that was accepted. Its start value of 0 lets
     * the first tap through the 15-second gate.
     */
    private Long lastFreshTime = 0L;
    // 天气
    private TextView dateTv;
    private TextView weatherTv;
    // 吸顶
    private FrameLayout topView;
    private ImageView scUpTips;
    private NestedScrollView nestedScrollView;
    /**
     * Latest vertical scroll offset of nestedScrollView, written by the scroll listener and read
     * by updateTopBarStyle.
     */
    private int curY = 0;
    /**
     * Last grid page reported selected, so that rebuilding the grid dots marks the same page.
     */
    private int bannerIndex = 0;
    // 宫格功能
    private RecyclerView rvGridView;
    private LinearLayout indicatorLinear;
    /**
     * Number of grid pages, which equals the number of dot views in indicatorLinear after
     * setIndicatorCount.
     */
    private int totalPageSize = 0;
    private HomeFuncAdapter homeFuncAdapter;
    // 腰带广告
    private LinearLayout waistLayout;
    private ImageView waist1;
    private ImageView waist2;
    /**
     * Kept in a field because its own button listeners must reach it to dismiss it.
     */
    private TwoButtonDialog twoButtonDialog;
    // 缺省图
    private ImageView placeHolderBanner;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_new_1206;
    }

    @Override
    protected void initData() {
        super.initData();
        // initViews calls presenter at its end and in its listeners, so the presenter must be
        // assigned before the views are set up.
        presenter = new HomePresenterImpl(this);
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        // Paired with the isRegistered-guarded unregister in onDestroyView. EventBus rejects a
        // second register of the same subscriber, so each view creation must be matched by a
        // teardown.
        EventBus.getDefault().register(this);
        refreshLayout = view.findViewById(R.id.srl_home);
        weatherFlipper = view.findViewById(R.id.vf_weather);
        searchView = view.findViewById(R.id.tv_search_home);
        banner = view.findViewById(R.id.banner_home);
        bannerIndicatorLayout = view.findViewById(R.id.ll_banner_indicator_home);
        closeNoticeButton = view.findViewById(R.id.ic_close);
        noticeFlipper = view.findViewById(R.id.vf_notice);
        fontSizeToggle = view.findViewById(R.id.iv_switch_scale_type);
        rvGridView = view.findViewById(R.id.rv_home_grid_view);
        waistLayout = view.findViewById(R.id.ll_waist_banner);
        waist1 = view.findViewById(R.id.iv_waist_banner1);
        waist2 = view.findViewById(R.id.iv_waist_banner2);
        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        scUpTips = view.findViewById(R.id.iv_back_to_top);
        topView = view.findViewById(R.id.fr_top_bar);
        indicatorLinear = view.findViewById(R.id.ll_indicator);
        // Top padding equal to the status bar height keeps the top bar's content below the status
        // bar.
        topView.setPadding(0, getStatusBarHeight(), 0, 0);
        float fontScale = AppSettingsUtils.getFontScale(requireContext());
        // Only an exact scale of 1.0 counts as standard. The selected state therefore means
        // "standard is on", and the click handler reads that state to choose the target.
        if (fontScale == 1.0F) {
            fontSizeToggle.setSelected(true);
        } else {
            fontSizeToggle.setSelected(false);
        }
        fontSizeToggle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // When selected (standard), the dialog offers large text, so it passes false. When
                // unselected it offers standard and passes true.
                if (v.isSelected()) {
                    // 选中为标准版本，切换到大字版本
                    showScaleSwitchDialog(false);
                } else {
                    showScaleSwitchDialog(true);
                }
            }
        });
        noticeLayout = view.findViewById(R.id.cl_notice);
        nearbyStationTab = view.findViewById(R.id.tv_nearby_station);
        nearbyStationLine = view.findViewById(R.id.v_nearby_station_line);
        linePlanTab = view.findViewById(R.id.tv_line_plan);
        linePlanLine = view.findViewById(R.id.v_line_plan_line);
        busLineCollectTab = view.findViewById(R.id.tv_busline_collect);
        busLineCollectLine = view.findViewById(R.id.v_busline_collect_line);
        nearbySubwayTab = view.findViewById(R.id.tv_nearby_subway_station);
        nearbySubwayLine = view.findViewById(R.id.v_nearby_subway_station);
        placeHolderBanner = view.findViewById(R.id.iv_empty_banner);
        emptyPlaceholderView = view.findViewById(R.id.v_placeholder);
        // These three must run before switchTab(0) further down, because switchTab indexes
        // fragmentNames, tabTextViews and tabContentLines.
        initTabNames();
        initTabViews();
        initGridView();
        // 刷新
        refreshView = view.findViewById(R.id.iv_refresh);
        // With a single value, the animator turns the rotation toward 1080 degrees over 2000 ms.
        // It runs on every tap, whether or not the refresh was accepted.
        ObjectAnimator freshAnimation = ObjectAnimator.ofFloat(refreshView, "rotation", 1080f);
        freshAnimation.setDuration(2000);
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throttles manual refresh to once per 15 seconds. Example: an accepted tap at
                // t=20000 sets lastFreshTime to 20000. A tap at 29000 gives 9000 < 15000, so it
                // only spins the icon. A tap at 36000 gives 16000 and reloads.
                if (System.currentTimeMillis() - lastFreshTime >= 15000) {
                    lastFreshTime = System.currentTimeMillis();
                    // Passes true, as pull-to-refresh does, while the first load at the end of
                    // initViews passes false.
                    presenter.refreshHomeConfig(true);
                    // 刷新固定ui
                    presenter.loadFuncBlocks();
                    // 通知其它fragment刷新
                    EventBus.getDefault().post(new NamedValue("home_data_refresh"));
                }
                freshAnimation.start();
            }
        });
        // 横幅下拉刷新
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        // Same three refresh steps as the icon, but with no 15-second throttle. The header spins
        // until the presenter calls onRefreshComplete.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // 刷新配置
                presenter.refreshHomeConfig(true);
                // 刷新固定ui
                presenter.loadFuncBlocks();
                // 通知其它fragment刷新
                EventBus.getDefault().post(new NamedValue("home_data_refresh"));
            }
        });
        // 搜索
        searchView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // A new search fragment is created on each tap and shown through the child
                // fragment manager under a fixed tag.
                SearchFragment searchFragment = new SearchFragment();
                searchFragment.show(getChildFragmentManager(), "searchFragment");
            }
        });
        // banner
        banner.setBannerStyle(0);
        banner.setDelayTime(6000);
        // 关闭公告
        closeNoticeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the notice panel only until the next config result, because setNotices
                // sets it VISIBLE again on both of its paths.
                noticeLayout.setVisibility(View.GONE);
            }
        });
        // 附近站点
        nearbyStationTab.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Tab indices 0 to 3 here must match the order in fragmentNames, createTabFragment
                // and the two tab arrays.
                switchTab(0);
            }
        });
        linePlanTab.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                switchTab(1);
            }
        });
        busLineCollectTab.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                switchTab(2);
            }
        });
        nearbySubwayTab.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                switchTab(3);
            }
        });

        // Shows or creates the first tab's fragment and marks its text and underline as selected.
        switchTab(0);
        // 扫一扫
        scanView = view.findViewById(R.id.iv_scan);
        scanView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Scanning needs a signed-in user; otherwise the login flow opens instead.
                if (UserManager.isLoggedIn()) {
                    openScanActivity();
                } else {
                    AppNavigator.login();
                }
            }
        });

        // Shows the tip only while the stored value is below 147, then writes 147, so it appears
        // on one view creation and stays hidden after that.
        if (SpUtils.getIntWithDefault(requireContext(), "show_notify_tips", 0) < 147) {
            view.findViewById(R.id.iv_notify_tips).setVisibility(View.VISIBLE);
            SpUtils.putInt2(requireContext(), "show_notify_tips", 147);
        } else {
            view.findViewById(R.id.iv_notify_tips).setVisibility(View.GONE);
        }
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Stores the offset before restyling, since updateTopBarStyle reads curY rather
                // than taking a parameter.
                curY = scrollY;
                updateTopBarStyle();
            }
        });
        scUpTips.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // A fling with zero velocity stops any running fling, so the smooth scroll to the
                // top isn't overridden. The button is hidden at once rather than waiting for the
                // scroll listener to hide it near the top.
                nestedScrollView.fling(0);
                nestedScrollView.smoothScrollTo(0, 0);
                scUpTips.setVisibility(View.GONE);
            }
        });
        // 主动请求数据
        presenter.refreshHomeConfig(false);
        presenter.loadServiceBlocks();
        presenter.loadFuncBlocks();
    }

    /**
     * Rebuilds the flipper as two pages: date and weekday, then weather and temperature. Each text
     * is filled only when both of its parts are non-null, so a missing part leaves that page
     * blank.
     */
    private void showWeatherViews(HomeConfigDataResponse response) {
        weatherFlipper.removeAllViews();
        // A null response leaves the flipper empty. dateTv and weatherTv keep their earlier
        // values.
        if (response == null) {
            return;
        }
        View inflate = View.inflate(getActivity(), R.layout.item_weather, null);
        // Kept in a field so that updateTopBarStyle can switch this text between white and black
        // as the page scrolls.
        dateTv = inflate.findViewById(R.id.tv_weather);
        if (response.getCurrentDay() != null && response.getWeek() != null) {
            dateTv.setText(getString(R.string.main_date, response.getCurrentDay(), response.getWeek()));
        }
        weatherFlipper.addView(inflate);
        WeatherResponse weatherResponse = response.getWeather();
        inflate = View.inflate(getActivity(), R.layout.item_weather, null);
        weatherTv = inflate.findViewById(R.id.tv_weather);
        if (weatherResponse != null && weatherResponse.getWeather() != null && weatherResponse.getTemperature() != null) {
            weatherTv.setText(getString(R.string.temperature, weatherResponse.getWeather(), weatherResponse.getTemperature()));
        }
        weatherFlipper.addView(inflate);
        weatherFlipper.setFlipInterval(6000);
        // With two pages the flipper alternates every 6000 ms.
        weatherFlipper.startFlipping();
    }

    /**
     * Packs notices two per flipper page and wires each title to open its block. Example: 5 items
     * make pages at i=0, 2 and 4, holding (0,1), (2,3) and (4) alone with its second row GONE.
     * data must be non-null; setNotices guarantees this.
     */
    private void setNoticeItems(List<ModeConfigBlock> data) {
        noticeFlipper.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            if (i % 2 == 0) {
                View v = View.inflate(getActivity(), R.layout.item_notify, null);
                final TextView tvNotice = v.findViewById(R.id.tv_notice);
                final TextView tvUpdateTime = v.findViewById(R.id.tv_update_time);
                tvNotice.setText(data.get(i).getTitle());
                tvUpdateTime.setText(ScheduleUtils.formatRelativeTime(data.get(i).getUpdateTime(), true));
                // A final copy of the loop index is needed so the anonymous listener can capture
                // it.
                final int temp = i;
                tvNotice.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        AppNavigator.openModeBlock(data.get(temp));
                    }
                });
                // A second row exists only when a next item exists. With an odd count, the last
                // page shows one notice.
                if (i < data.size() - 1) {
                    v.findViewById(R.id.ll_notice2).setVisibility(View.VISIBLE);
                    final TextView tvNotice2 = v.findViewById(R.id.tv_notice2);
                    final TextView tvUpdateTime2 = v.findViewById(R.id.tv_update_time2);
                    tvNotice2.setText(data.get(i + 1).getTitle());
                    tvUpdateTime2.setText(ScheduleUtils.formatRelativeTime(data.get(i + 1).getUpdateTime(), true));
                    final int temp2 = i + 1;
                    tvNotice2.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            AppNavigator.openModeBlock(data.get(temp2));
                        }
                    });
                } else {
                    v.findViewById(R.id.ll_notice2).setVisibility(View.GONE);
                }
                noticeFlipper.addView(v);
            }
        }
        noticeFlipper.setFlipInterval(6000);
        // Flips only when there are more than two items, that is, more than one page. Two items
        // stay on a single fixed page.
        if (data.size() > 2) {
            noticeFlipper.startFlipping();
        }
    }

    /**
     * Uses the same two-per-page layout as setNoticeItems, but sets titles only, with no update
     * time and no click handling. It is used for the fallback notices.
     */
    private void setNoticeTitles(List<ModeConfigBlock> data) {
        noticeFlipper.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            if (i % 2 == 0) {
                View v = View.inflate(getActivity(), R.layout.item_notify, null);
                final TextView tvNotice = v.findViewById(R.id.tv_notice);
                tvNotice.setText(data.get(i).getTitle());
                if (i < data.size() - 1) {
                    v.findViewById(R.id.ll_notice2).setVisibility(View.VISIBLE);
                    final TextView tvNotice2 = v.findViewById(R.id.tv_notice2);
                    tvNotice2.setText(data.get(i + 1).getTitle());
                } else {
                    v.findViewById(R.id.ll_notice2).setVisibility(View.GONE);
                }
                noticeFlipper.addView(v);
            }
        }
        noticeFlipper.setFlipInterval(6000);
        if (data.size() > 2) {
            noticeFlipper.startFlipping();
        }
    }

    /**
     * A null or empty list is replaced by two fixed placeholder titles. Those fill exactly one
     * page, so the flipper does not start.
     */
    private void setNotices(List<ModeConfigBlock> data) {
        if (data == null || data.isEmpty()) {
            // 兼容无数据的展示
            ModeConfigBlock modeConfigBlock = new ModeConfigBlock();
            modeConfigBlock.setTitle("暂无最新消息通知");
            ModeConfigBlock modeConfigBlock2 = new ModeConfigBlock();
            modeConfigBlock2.setTitle("感谢关注蓝天客运，坐车就用蓝天客运App！");
            List<ModeConfigBlock> temp = new ArrayList<>();
            temp.add(modeConfigBlock);
            temp.add(modeConfigBlock2);
            setNoticeTitles(temp);
            noticeLayout.setVisibility(View.VISIBLE);
        } else {
            setNoticeItems(data);
            noticeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the carousel and both flippers and drops the tab arrays tied to the old view
     * hierarchy. fragmentNames is kept because it holds only class names.
     */
    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (banner != null) {
            banner.releaseBanner();
        }
        noticeFlipper.stopFlipping();
        weatherFlipper.stopFlipping();
        // initTabViews fills the arrays only when they are null, so nulling them makes the next
        // initViews bind the new tab views.
        tabTextViews = null;
        tabContentLines = null;
        super.onDestroyView();
    }

    @Override
    public void onRefreshComplete() {
        // Ends the pull-to-refresh header animation started by the refresh listener.
        refreshLayout.finishRefresh();
    }

    /**
     * Shows up to two waist images; items after the second are ignored. A null or empty list hides
     * the whole row.
     */
    private void setWaistBanners(List<ModeConfigBlock> data) {
        if (data == null || data.isEmpty()) {
            waistLayout.setVisibility(View.GONE);
            return;
        }
        if (data.size() == 1) {
            waistLayout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the second slot's space in the layout while only
            // the first image shows.
            waist2.setVisibility(View.INVISIBLE);
            waist1.setVisibility(View.VISIBLE);
            Glide.with(this).load(data.get(0).getBannerImageUrl()).into(waist1);
        } else {
            waistLayout.setVisibility(View.VISIBLE);
            waist2.setVisibility(View.VISIBLE);
            waist1.setVisibility(View.VISIBLE);
            Glide.with(this).load(data.get(0).getBannerImageUrl()).into(waist1);
            Glide.with(this).load(data.get(1).getBannerImageUrl()).into(waist2);
            waist2.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    AppNavigator.openModeBlock(data.get(1));
                }
            });
        }
        // The first image's click is set in both the single and the multi-item case, and always
        // opens item 0.
        waist1.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AppNavigator.openModeBlock(data.get(0));
            }
        });
    }

    /**
     * Weather, notices and waist banners are redrawn on every non-null response. The carousel and
     * grid change only when their lists are non-empty, so an empty list keeps what they already
     * show.
     */
    @Override
    public void showHomeConfig(HomeConfigDataResponse response) {
        if (response == null) {
            return;
        }
        // 天气
        showWeatherViews(response);
        // 公告
        setNotices(response.getMessageList());
        // 轮播图
        if (response.getBannerList() != null && !response.getBannerList().isEmpty()) {
            setBannerData(response.getBannerList());
        }
        // 宫格功能
        if (response.getNineLattices() != null && !response.getNineLattices().isEmpty()) {
            setGridData(response.getNineLattices());
        }
        // 腰带广告
        setWaistBanners(response.getMarketingPositions());
    }

    /**
     * An empty or null list shows a fixed remote placeholder image with a local drawable while it
     * loads. Otherwise it rebuilds the dots, hands the blocks to the carousel and starts autoplay.
     */
    private void setBannerData(List<ModeConfigBlock> data) {
        if (data == null || data.isEmpty()) {
            placeHolderBanner.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load("https://images.example/banner/home_banner.png")
                    .placeholder(R.drawable.bg_home_page_banner)
                    .into(placeHolderBanner);
            return;
        }
        placeHolderBanner.setVisibility(View.GONE);
        updateBannerIndicator(data.size());
        // The carousel passes back each object given to setImages, so every item is cast to
        // ModeConfigBlock to get its image URL. Images load with corner radius 10 and the default
        // banner drawable.
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object o, ImageView imageView) {
                GlideUtils.loadRoundedFragment(HomeFragment.this, ((ModeConfigBlock) o).getBannerImageUrl(), imageView, 10, R.drawable.common_img_def_banner, R.drawable.common_img_def_banner);
            }
        });
        banner.setImages(data);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The click position indexes the same list passed to setImages, so it maps
                // straight to the tapped block.
                AppNavigator.openModeBlock(data.get(position));
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Selects the dot whose index equals the selected page and clears the others. A
                // dot's state is touched only when it differs from the target.
                for (int j = 0; j < bannerIndicatorLayout.getChildCount(); j++) {
                    View view = bannerIndicatorLayout.getChildAt(j);
                    if (i == j && !view.isSelected()) {
                        view.setSelected(true);
                    } else if (i != j && view.isSelected()) {
                        view.setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Starts autoplay with the 6000 ms delay set in initViews.
        banner.start();
    }

    /**
     * Builds one dot per slide. A single slide hides the row with INVISIBLE, which keeps its
     * height. Dots are 6 dp square with a 7 dp start margin on all but the first, so 3 dots span
     * 3×6 + 2×7 = 32 dp.
     */
    private void updateBannerIndicator(int count) {
        bannerIndicatorLayout.removeAllViews();
        if (count == 1) {
            bannerIndicatorLayout.setVisibility(View.INVISIBLE);
            return;
        } else {
            bannerIndicatorLayout.setVisibility(View.VISIBLE);
        }
        int size = DensityUtils.dp2px(getContext(), 6);// px
        int margin = DensityUtils.dp2px(getContext(), 7);// px
        for (int i = 0; i < count; i++) {
            View itemView = new View(getContext());
            itemView.setBackgroundResource(R.drawable.selector_banner_indicator_home);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            if (i != 0) {
                lp.setMarginStart(margin);
            }
            itemView.setLayoutParams(lp);
            bannerIndicatorLayout.addView(itemView);
        }
    }

    @Override
    public void showFuncBlocks(List<ModeConfigBlock> data) {
        // Function blocks are drawn in the carousel through the same path as the config banner
        // list, so an empty result shows the placeholder image.
        setBannerData(data);
    }

    @Override
    public void setBannerIndicatorSelected(int curIndex) {
        // Stores the page so that updateGridIndicator can mark it after a rebuild. It then
        // restyles the first totalPageSize children of indicatorLinear, which setIndicatorCount
        // creates as ImageViews.
        bannerIndex = curIndex;
        for (int i = 0; i < totalPageSize; i++) {
            ImageView imageView = (ImageView) indicatorLinear.getChildAt(i);
            if (curIndex == i) {
                imageView.setImageResource(R.drawable.common_indicator_selected);
            } else {
                imageView.setImageResource(R.drawable.common_indicator_normal);
            }
        }
    }

    @Override
    public void setIndicatorCount(int indicatorCount) {
        // The count must be stored before rebuilding, because setBannerIndicatorSelected loops
        // over totalPageSize dots.
        totalPageSize = indicatorCount;
        updateGridIndicator(indicatorCount);
    }

    private void openScanActivity() {
        startActivity(new Intent(requireContext(), CustomScanActivity.class));
    }

    /**
     * Runs on the main thread because both branches touch views or start activities.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNofityEvent(NamedValue namedValue) {
        String eventType = namedValue.getKey();
        // Opens the Flutter screen at the "busInformation" route on a new engine.
        if (TextUtils.equals(eventType, "jump_to_bmxx")) {
            // 跳转班车信息
            Intent intent = MyFlutterActivity
                    .withNewEngine(MyFlutterActivity.class)
                    .initialRoute("busInformation")
                    .build(hostActivity());
            startActivity(intent);
        }
        // Scrolls to the top; the scroll listener then restyles the top bar as curY falls.
        if (TextUtils.equals(eventType, "back_top")) {
            nestedScrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Shows the service blocks in a mode dialog and opens the tapped item's detail URL. The list
     * must be non-null; an empty list shows no dialog.
     */
    @Override
    public void showServiceBlocks(List<ModeConfigBlock> data) {
        if (data.isEmpty()) {
            return;
        }
        DialogFactoryKt.createModeDialog(data, new CommonAlertDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                String detailUrl = data.get(index).getDetailUrl();
                AppNavigator.openUrl(detailUrl);
            }
        }, true, true).showDialog(getChildFragmentManager());
    }

    /**
     * Marks the tab at index as selected and shows only its underline. It hides any other tab
     * fragment that exists and is visible, each in its own committed transaction, so only the
     * target fragment stays on screen.
     */
    private void updateTabSelection(int index) {
        String targetFragmentName = fragmentNames[index];
        for (int i = 0; i < 4; i++) {
            TextView tabTextView = tabTextViews[i];
            if (i == index && !tabTextView.isSelected()) {
                tabTextView.setSelected(true);
            } else if (i != index && tabTextView.isSelected()) {
                tabTextView.setSelected(false);
            }
            View contentLine = tabContentLines[i];
            if (i == index) {
                contentLine.setVisibility(View.VISIBLE);
            } else {
                contentLine.setVisibility(View.INVISIBLE);
            }
            // 保证切换后只有一个fragment展示
            String fragmentName = fragmentNames[i];
            if (!TextUtils.equals(fragmentName, targetFragmentName)) {
                Fragment fragment = getChildFragmentManager().findFragmentByTag(fragmentName);
                if (fragment != null && fragment.isVisible()) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.hide(fragment);
                    transaction.commit();
                }
            }
        }
    }

    /**
     * Finds the tab fragment by its class-name tag. If none exists, it creates one and adds it
     * under that tag to the container, so later lookups find it. If it exists but is hidden, it
     * shows it. If it is already visible, it leaves it alone. The other tabs are then hidden by
     * updateTabSelection.
     */
    private void switchTab(int index) {
        String targetName = fragmentNames[index];
        Fragment fragment = getChildFragmentManager().findFragmentByTag(targetName);
        if (fragment == null) {
            fragment = createTabFragment(index);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.fl_home_container, fragment, targetName);
            ft.commit();
        } else if (fragment.isHidden()) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.show(fragment);
            ft.commit();
        }
        updateTabSelection(index);
    }

    /**
     * Index-to-class map in the same order as fragmentNames. Any index outside 0 to 3 returns
     * null; the tab handlers pass only 0 to 3.
     */
    private Fragment createTabFragment(int index) {
        switch (index) {
            case 0:
                return new NearByStationHomeFragment();
            case 1:
                return new LinePlanHomeFragment();
            case 2:
                return new CollectedLineFragment();
            case 3:
                return new NearbySubwayStationFragment();
            default:
                return null;
        }
    }

    /**
     * Fills each array only when it is null, so it runs after the view lookups above and again
     * after onDestroyView clears the arrays.
     */
    private void initTabViews() {
        if (tabTextViews == null) {
            tabTextViews = new TextView[4];
            tabTextViews[0] = nearbyStationTab;
            tabTextViews[1] = linePlanTab;
            tabTextViews[2] = busLineCollectTab;
            tabTextViews[3] = nearbySubwayTab;
        }

        if (tabContentLines == null) {
            tabContentLines = new View[4];
            tabContentLines[0] = nearbyStationLine;
            tabContentLines[1] = linePlanLine;
            tabContentLines[2] = busLineCollectLine;
            tabContentLines[3] = nearbySubwayLine;
        }
    }

    /**
     * Splits the scroll offset into three zones around pos, the carousel height minus the status
     * bar and 44 dp. Up to the status bar plus 44 dp it uses light status bar icons, white texts
     * and white icons, and hides the back-to-top button. Past that it switches to dark styling and
     * shows the button.
     */
    private void updateTopBarStyle() {
        int pos = banner.getHeight() - getStatusBarHeight() - DensityUtils.dp2px(requireContext(), 44);
        // A negative pos, for example when the carousel has not been laid out and its height is 0,
        // falls back to 150 px.
        if (pos < 0) {
            pos = 150;
        }
        topView.setBackgroundColor(Color.parseColor("#F7F7F7"));
        if (curY <= pos) {
            if (curY <= getStatusBarHeight() + DensityUtils.dp2px(requireContext(), 44)) {
                ImmersionBar.with(this).statusBarDarkFont(false).init();
                if (dateTv != null && weatherTv != null) {
                    dateTv.setTextColor(Color.WHITE);
                    weatherTv.setTextColor(Color.WHITE);
                }
                scUpTips.setVisibility(View.GONE);
                scanView.setImageResource(R.drawable.icon_scan);
                fontSizeToggle.setImageResource(R.drawable.selector_home_switch_scale);
            } else {
                ImmersionBar.with(this).statusBarDarkFont(true).init();
                if (dateTv != null && weatherTv != null) {
                    dateTv.setTextColor(Color.BLACK);
                    weatherTv.setTextColor(Color.BLACK);
                }
                scUpTips.setVisibility(View.VISIBLE);
                scanView.setImageResource(R.drawable.icon_scan_black);
                fontSizeToggle.setImageResource(R.drawable.selector_home_switch_scale_black);
            }
            // The background alpha ramps linearly up to pos. Example: carousel 600 px, status bar
            // 60 px and 44 dp = 132 px give pos = 408. curY = 204 then gives (204/408)×255 = 127,
            // and curY = 0 gives 0.
            int alpha = (int) ((float) curY / pos * 255);
            if (alpha < 0) {
                alpha = 0;
            }
            // mutate keeps the alpha change on this background rather than on drawables that may
            // share its state.
            topView.getBackground().mutate().setAlpha(alpha);
        } else {
            // Beyond pos the alpha is not set again, so the background keeps the last value set in
            // the ramp branch.
            ImmersionBar.with(this).statusBarDarkFont(true).init();
            if (dateTv != null && weatherTv != null) {
                dateTv.setTextColor(Color.BLACK);
                weatherTv.setTextColor(Color.BLACK);
            }
            scUpTips.setVisibility(View.VISIBLE);
            scanView.setImageResource(R.drawable.icon_scan_black);
            fontSizeToggle.setImageResource(R.drawable.selector_home_switch_scale_black);
        }
    }

    private void initGridView() {
        homeFuncAdapter = new HomeFuncAdapter(this);
        // 2 行 4 列，横向分页
        PagerGridLayoutManager gridLayoutManager = new PagerGridLayoutManager(2, 4, 1);
        gridLayoutManager.setPageChangeListener(this);
        rvGridView.setLayoutManager(gridLayoutManager);
        // set snapHelper
        GridSnapHelper pageSnapHelper = new GridSnapHelper();
        pageSnapHelper.attachToRecyclerView(rvGridView);
        rvGridView.setAdapter(homeFuncAdapter);
    }

    private void setGridData(List<ModeConfigBlock> data) {
        // Replaces the adapter data and redraws the whole grid.
        homeFuncAdapter.setData(data);
        homeFuncAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds one dot per page, with 2 dp margins on each side, so neighbouring dots sit 4 dp
     * apart. A count of 0 or 1 hides the row while still rebuilding it. The dot at bannerIndex is
     * selected; if bannerIndex is not below number, no dot is selected.
     */
    private void updateGridIndicator(int number) {
        if (number <= 1) {
            indicatorLinear.setVisibility(View.INVISIBLE);
        } else {
            indicatorLinear.setVisibility(View.VISIBLE);
        }
        indicatorLinear.removeAllViews();
        for (int i = 0; i < number; i++) {
            ImageView imageView = new ImageView(getContext());

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(DensityUtils.dp2px(requireContext(), 2), 0, DensityUtils.dp2px(requireContext(), 2), 0);
            imageView.setLayoutParams(layoutParams);
            indicatorLinear.addView(imageView);
            if (bannerIndex == i) {
                imageView.setImageResource(R.drawable.common_indicator_selected);
            } else {
                imageView.setImageResource(R.drawable.common_indicator_normal);
            }
        }
    }

    /**
     * targetIsStandard picks both the message and the scale that is saved: true saves 1.0 and
     * false saves 1.5. Cancel only dismisses the dialog.
     */
    private void showScaleSwitchDialog(boolean targetIsStandard) {
        String desc;
        if (targetIsStandard) {
            desc = "切换到标准版需要重启应用才能生效";
        } else {
            desc = "切换到大字版需要重启应用才能生效";
        }
        twoButtonDialog = new TwoButtonDialog(requireContext(), "提示", desc, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twoButtonDialog.dismiss();
            }
        }, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 去配置，然后重启应用
                twoButtonDialog.dismiss();
                if (targetIsStandard) {
                    AppSettingsUtils.setFontScale(requireContext(), 1.0F);
                } else {
                    AppSettingsUtils.setFontScale(requireContext(), 1.5F);
                }
                // Exits the app right after saving. The new scale takes effect when the app next
                // starts, as the dialog text says.
                BaseApp.exitApp();
            }
        });
        twoButtonDialog.show();
    }

    /**
     * Class names serve as the child fragment tags, so this order must match createTabFragment and
     * the tab arrays. The array is not cleared in onDestroyView, so it is built once.
     */
    private void initTabNames() {
        if (fragmentNames == null) {
            fragmentNames = new String[4];
            fragmentNames[0] = NearByStationHomeFragment.class.getName();
            fragmentNames[1] = LinePlanHomeFragment.class.getName();
            fragmentNames[2] = CollectedLineFragment.class.getName();
            fragmentNames[3] = NearbySubwayStationFragment.class.getName();
        }
    }
}
