/*
 * Hosts the main screen, with a bottom bar of five tabs. The first, fourth and fifth tabs swap
 * fragments inside one container; the second and third open uniapp pages through AppNavigator, or
 * send the user to login. initViews binds the views, fills the parallel tab arrays and sets the
 * click listeners. It then starts background loads of ad and uniapp config data, a once-a-day
 * update check, and an observer that shows a navigation dialog. EventBus events trigger jumps to
 * other screens and privacy setup after login. Key presses are tracked so onPause can warn when
 * the app leaves the foreground for something other than a back or home press.
 */
package com.fenvolin.hefeibus.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenvolin.buscircle.activity.BusCircleActivity;
import com.fenvolin.buscircle.ui.BusCircleFragment;
import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.app.NamedValue;
import com.fenvolin.common.core.LiveDataBus;
import com.fenvolin.common.databinding.DialogNaviInfoBinding;
import com.fenvolin.common.dialog.AlertDialog2;
import com.fenvolin.common.dialog.CustomViewDialog;
import com.fenvolin.common.dialog.DialogFactoryKt;
import com.fenvolin.common.extension.CommonExtensionsKt;
import com.fenvolin.common.model.CommonAdModel;
import com.fenvolin.common.model.NavigationData;
import com.fenvolin.common.model.UniappInfo;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.utils.AppNavigator;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.utils.ScheduleUtils;
import com.fenvolin.common.utils.SpUtils;
import com.fenvolin.common.utils.ToastUtils2;
import com.fenvolin.common.utils.UserManager;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.common.widget.FeedbackDialog;
import com.fenvolin.hefeibus.R;
import com.fenvolin.hefeibus.fragment.HomeFragment;
import com.fenvolin.hefeibus.helper.AppUpdater;
import com.fenvolin.hefeibus.helper.PrivacyUtils;
import com.fenvolin.hefeibus.remote.HomeRepository;
import com.fenvolin.me.fragment.MeFragment;
import com.fenvolin.uniapp.network.UniServices;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    /**
     * Time in ms of the last back press that only showed the exit hint; onBackPressed measures the
     * 2000 ms window from it.
     */
    private long lastBackPressTime;

    private ImageView tabHomeIcon;
    private TextView tabHomeText;
    private ConstraintLayout tabHomeLayout;

    private ImageView tabTakeBusIcon;
    private TextView tabTakeBusText;
    private ConstraintLayout tabTakeBusLayout;

    private ImageView tabQrcodeIcon;
    private TextView tabQrcodeText;
    private ConstraintLayout tabQrcodeLayout;

    private ImageView tabBusCircleIcon;
    private TextView tabBusCircleText;
    private ConstraintLayout tabBusCircleLayout;

    private ImageView tabMeIcon;
    private TextView tabMeText;
    private ConstraintLayout tabMeLayout;

    /**
     * Fragment tags by tab index. Entries 1 and 2 share one placeholder name because those tabs'
     * click handlers never call switchTab.
     */
    private String[] tabFragmentNames;
    /**
     * Icon and label views are indexed the same as tabFragmentNames. updateTabSelection walks all
     * three arrays in step, so their orders must match.
     */
    private ImageView[] tabIcons;
    private TextView[] tabTexts;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    /**
     * Runs on the main thread and acts on three keys, each checked on its own; any other key is
     * ignored. After a login, privacy setup runs only while the stored flag is false. Setting the
     * flag afterwards makes later logins skip it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNofityEvent(NamedValue namedValue) {
        String key = namedValue.getKey();
        if (TextUtils.equals(key, "jump_to_bus_circle")) {
            // Must run before startActivity, because leaving for the new screen leads to onPause,
            // where the flag is read.
            resetState();
            startActivity(new Intent(this, BusCircleActivity.class));
        }
        if (TextUtils.equals(key, "jump_to_bus_plan")) {
            ARouter.getInstance().build("/linePlan/LinePlanActivity").withString("reverse_line", "line_plan_start").navigation();
        }
        if (TextUtils.equals(key, "login_suc") && !SpUtils.getBoolean(this, "is_agree_privacy")) {
            PrivacyUtils privacyUtils = new PrivacyUtils(getApplication());
            privacyUtils.init();
            SpUtils.putBoolean2(this, "is_agree_privacy", true);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Guarded so that a repeated initViews does not register twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        tabHomeIcon = findViewById(R.id.iv_tab_home);
        tabHomeText = findViewById(R.id.tv_tab_home);
        tabHomeLayout = findViewById(R.id.cl_tab_home);

        tabTakeBusIcon = findViewById(R.id.iv_tab_take_bus);
        tabTakeBusText = findViewById(R.id.tv_tab_take_bus);
        tabTakeBusLayout = findViewById(R.id.cl_tab_take_bus);

        tabQrcodeIcon = findViewById(R.id.iv_tab_qrcode);
        tabQrcodeText = findViewById(R.id.tv_tab_qrcode);
        tabQrcodeLayout = findViewById(R.id.cl_tab_qrcode);

        tabBusCircleIcon = findViewById(R.id.iv_tab_bus_circle);
        tabBusCircleText = findViewById(R.id.tv_tab_bus_circle);
        tabBusCircleLayout = findViewById(R.id.cl_tab_bus_circle);

        tabMeIcon = findViewById(R.id.iv_tab_me);
        tabMeText = findViewById(R.id.tv_tab_me);
        tabMeLayout = findViewById(R.id.cl_tab_me);

        // Views must be bound before initTabViews copies them into the arrays. Both arrays must
        // exist before the first switchTab call.
        initTabFragments();
        initTabViews();

        tabHomeLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Both events are posted on every tap, including when home is already showing, and
                // before the switch happens.
                EventBus.getDefault().post(new NamedValue("back_top"));
                EventBus.getDefault().post(new NamedValue("home_data_refresh"));
                switchTab(0);
            }
        });

        tabTakeBusLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Logged-in users go straight to the uniapp page through its deep link; everyone
                // else is sent to login.
                if (UserManager.isLoggedIn()) {
                    String url="hefeibus://uniapp?appId=__UNI__036138C&page=pages/checkTicket/checkTicket?auth=1&action=redirect";
                    AppNavigator.openUrl(url);
                } else {
                    AppNavigator.login();
                }
            }
        });

        tabQrcodeLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (UserManager.isLoggedIn()) {
                    String url="hefei://uniapp?appId=__UNI__18E2AC2&page=/pages/loading/loading?action=redirect";
                    AppNavigator.openUrl(url);
                } else {
                    AppNavigator.login();
                }
            }
        });

        // This separate image button runs the same flow as the QR tab. First, users for whom
        // isUserTypeOne is true are stopped with a toast.
        findViewById(R.id.iv_take_bus).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (UserManager.isUserTypeOne()) {
                    ToastUtils2.showShort("企业用户暂不支持使用乘车码");
                    return;
                }
                if (UserManager.isLoggedIn()) {
                    String url="hefei://uniapp?appId=__UNI__18E2AC2&page=/pages/loading/loading?action=redirect";
                    AppNavigator.openUrl(url);
                } else {
                    AppNavigator.login();
                }
            }
        });

        tabBusCircleLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                switchTab(3);
            }
        });

        tabMeLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                switchTab(4);
            }
        });

        // Home is the tab selected at startup, and this call also runs the upgrade-notice check
        // for index 0.
        switchTab(0);
        showDailyDialog();
        loadLauncherImage();
        loadUniappConfig();
        // Each NavigationData posted under this key opens the navigation dialog. Observing with
        // this activity as the lifecycle owner limits delivery to its active state and drops the
        // observer on destroy.
        LiveDataBus.Companion.getInstance().getLiveData("navigate_to_near_subway_station", NavigationData.class)
                .observe(this, new Observer<NavigationData>() {
                    @Override
                    public void onChanged(NavigationData navigationData) {
                        showNavigationDialog(navigationData);
                    }
                });
        // Users who agreed earlier get privacy setup on every launch. A first-time agreement is
        // handled in handleNofityEvent when login succeeds.
        if (SpUtils.getBoolean(this, "is_agree_privacy")) {
            PrivacyUtils privacyUtils = new PrivacyUtils(BaseApp.getBaseApp());
            privacyUtils.init();
        }
    }

    @Override
    public void onBackPressed() {
        // A first press, or one more than 2000 ms after the last hint, shows the hint and records
        // the time. A press inside the window goes to the default back handling. For example, a
        // hint at 10000 followed by a press at 11500 gives 1500, so the default handling runs.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime > 2000) {
            ToastUtils2.showShort("再按一次退出应用");
            lastBackPressTime = currentTime;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Makes the tab at position visible. If the manager has no fragment under its tag, one is
     * added; if it exists but is hidden, it is shown. updateTabSelection then marks the tab and
     * hides the others. The upgrade notice check runs first on every call. Position must be 0 to 4
     * because it indexes the five-slot arrays.
     */
    public void switchTab(int position) {
        showUpgradeNotice(position);
        String fragmentName = tabFragmentNames[position];
        // Fragments are looked up by their class-name tag rather than kept in fields, so each
        // tab's fragment is created once and reused on later switches.
        Fragment targetFragment = getSupportFragmentManager().findFragmentByTag(fragmentName);
        if (targetFragment == null) {
            Fragment fragment = createTabFragment(position);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_content, fragment, fragmentName);
            transaction.commit();
        } else if (targetFragment.isHidden()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(targetFragment);
            transaction.commit();
        }

        updateTabSelection(position);
    }

    /**
     * Fills each array only when it is null, so later calls keep the views stored the first time.
     */
    private void initTabViews() {
        if (tabIcons == null) {
            tabIcons = new ImageView[5];
            tabIcons[0] = tabHomeIcon;
            tabIcons[1] = tabTakeBusIcon;
            tabIcons[2] = tabQrcodeIcon;
            tabIcons[3] = tabBusCircleIcon;
            tabIcons[4] = tabMeIcon;
        }
        if (tabTexts == null) {
            tabTexts = new TextView[5];
            tabTexts[0] = tabHomeText;
            tabTexts[1] = tabTakeBusText;
            tabTexts[2] = tabQrcodeText;
            tabTexts[3] = tabBusCircleText;
            tabTexts[4] = tabMeText;
        }
    }

    private void initTabFragments() {
        if (tabFragmentNames == null) {
            tabFragmentNames = new String[5];
            tabFragmentNames[0] = HomeFragment.class.getName();
            tabFragmentNames[1] = "empty";
            tabFragmentNames[2] = "empty";
            tabFragmentNames[3] = BusCircleFragment.class.getName();
            tabFragmentNames[4] = MeFragment.class.getName();
        }
    }

    /**
     * Sets the selected state on the chosen index's icon and text and clears it everywhere else,
     * touching a view only when its state differs. Any visible fragment whose tag differs from the
     * chosen one is hidden, each in its own committed transaction.
     */
    private void updateTabSelection(int selectedIndex) {
        String currentName = tabFragmentNames[selectedIndex];
        for (int i = 0; i < tabIcons.length; i++) {
            ImageView tabIcon = tabIcons[i];
            if (i == selectedIndex && !tabIcon.isSelected()) {
                tabIcons[i].setSelected(true);
            } else if (i != selectedIndex && tabIcon.isSelected()) {
                tabIcons[i].setSelected(false);
            }
            TextView tabText = tabTexts[i];
            if (i == selectedIndex && !tabText.isSelected()) {
                tabTexts[i].setSelected(true);
            } else if (i != selectedIndex && tabText.isSelected()) {
                tabTexts[i].setSelected(false);
            }
            String name = tabFragmentNames[i];
            // Because names are compared rather than indexes, tabs that share a tag never hide
            // each other's fragment.
            if (!TextUtils.equals(name, currentName)) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(name);
                if (fragment != null && fragment.isVisible()) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.hide(fragment);
                    transaction.commit();
                }
            }
        }
    }

    /**
     * Returns a new fragment for positions 0, 3 and 4; any other position gives null.
     */
    private Fragment createTabFragment(int position) {
        switch (position){
            case 0:
                return new HomeFragment();
            case 3:
                return new BusCircleFragment();
            case 4:
                return new MeFragment();
        }
        return null;
    }

    /**
     * Fetches ad blocks through the shared schedulers. The first block is stored under
     * launcher_image, and an empty list stores null, overwriting any earlier entry. On error the
     * message is shown as a toast.
     */
    private void loadLauncherImage() {
        RxTransformers.applySchedulers(HomeRepository.getInstance().getAdBlocks()).subscribe(new RxNetObservable<List<CommonAdModel>>(null) {
            @Override
            public void handleData(List<CommonAdModel> list) {
                if (list.size() > 0) {
                    SpUtils.putObject(MainActivity.this, "launcher_image", list.get(0));
                } else {
                    SpUtils.putObject(MainActivity.this, "launcher_image", null);
                }
            }

            @Override
            public void handleErr(String errcode, String msg) {
                ToastUtils2.showShort(msg);
            }
        });
    }

    /**
     * Saves the fetched uniapp list only when it is non-null and non-empty, so an empty response
     * keeps the list already saved. Errors are ignored.
     */
    private void loadUniappConfig() {
        RxTransformers.applySchedulers(UniServices.getInstance().getCustomConfig()).subscribe(new RxNetObservable<List<UniappInfo>>(null) {
            @Override
            public void handleData(List<UniappInfo> uniappInfos) {
                if (uniappInfos != null && uniappInfos.size() > 0) {
                    UserManager.saveUniappList(uniappInfos);
                }
            }

            @Override
            public void handleErr(String errcode, String msg) {

            }
        });
    }

    /**
     * Runs the update check when the stored time_data does not fall on the same day as now in the
     * device time zone. With the default 0, the check runs. Nothing in this method writes
     * time_data.
     */
    private void showDailyDialog() {
        long timeData = SpUtils.getLong(getApplicationContext(), "time_data", 0);
        if (!ScheduleUtils.isSameDay(timeData, System.currentTimeMillis(), TimeZone.getDefault())) {
            AppUpdater.Builder builder = new AppUpdater.Builder(this);
            builder.setInstallAfterDownload(true);
            AppUpdater appUpdater = builder.build();
            appUpdater.setDismissListener(new AppUpdater.DismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            appUpdater.checkUpdate();
        }
    }

    /**
     * Shows the feedback dialog when tab 3 or 4 is opened while the int stored under oldVersion is
     * below the constant. Storing the constant right after showing makes later calls skip it. For
     * example, a stored 100 with index 4 shows the dialog; the next call reads 147, and 147 > 147
     * is false.
     */
    private void showUpgradeNotice(int index) {
        int oldVersion = 147;
        int sp = SpUtils.getInt(this, "oldVersion");
        if (oldVersion > sp && index >= 3) {
            FeedbackDialog feedbackDialog = new FeedbackDialog(this);
            feedbackDialog.setFeedbackListener(new FeedbackDialog.FeedbackListener() {
                @Override
                public void onAppStoreClick() {
                    showRateDialog();
                }

                @Override
                public void onFeedbackClick() {
                    String url="hefeibus://uniapp?appId=__UNI__036138C&page=subpackages/businessClient/feedback/feedback?action=redirect&auth=1";
                    AppNavigator.openUrl(url);
                }
            });
            feedbackDialog.show();
            SpUtils.putInt2(this, "oldVersion", oldVersion);
        }
    }

    /**
     * Confirming opens a market: URI for this app's package. If no activity can handle it,
     * startActivity throws, the catch shows a failure toast, and the dialog flow ends there.
     */
    private void showRateDialog() {
        AlertDialog2 alertDialog2 = DialogFactoryKt.createSimpleDialog("提示", "即将跳转到应用市场进行评价", "确定", "取消", new AlertDialog2.Listener() {
            @Override
            public void onPositiveClick(View v) {
                try {
                    String appPackage = getPackageName();
                    String marketUrl = "market://details?id=" + appPackage;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(marketUrl));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "打开应用商店失败",  Toast.LENGTH_SHORT ).show();
                }
            }

            @Override
            public void onNegativeClick(View v) {

            }
        });
        alertDialog2.showDialog(getSupportFragmentManager());
    }

    // Set when a key other than a first press of back or home was last seen, used by onPause to warn about an overlay
    private boolean keyDownNonBack = false;

    // Leaving for an in-app page is no overlay, so the key seen last is forgotten.
    private void resetState() {
        keyDownNonBack = false;
    }

    /**
     * Only a first, non-repeated back or home event clears the flag; any other key, or a held-down
     * back key, sets it. The event is always passed on, so default key handling is unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) && event.getRepeatCount() == 0) {
            keyDownNonBack = false;
        } else {
            keyDownNonBack = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Warns only when the app has left the foreground and the last key was not a plain back or
        // home press. Leaving with back or home therefore shows no toast.
        if (!isAppOnForeground(this) && keyDownNonBack) {
            Toast.makeText(getApplicationContext(), "您的应用界面被覆盖，请确认环境是否安全", Toast.LENGTH_SHORT).show();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the guarded registration in initViews.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Returns true only when the screen is on and the app's own process is listed with foreground
     * importance. A null process list, an off screen, or no matching process gives false. The
     * screen check means a locked or dark device counts as not in the foreground.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        if (!isScreenOn) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the dialog from the inflated layout and wires three rows. Each map row checks on an
     * io thread whether that app's package is installed, then on the main thread either opens its
     * route deep link or shows a toast. The dialog is dismissed right after the tap, before the
     * check finishes.
     */
    private void showNavigationDialog(NavigationData navigationData) {
        DialogNaviInfoBinding binding = DialogNaviInfoBinding.inflate(LayoutInflater.from(this));
        CustomViewDialog.Builder builder = new CustomViewDialog.Builder();
        builder.setContentView(binding.getRoot());
        builder.setPosition(3);
        builder.setWidth(-1);
        builder.setHeight(-2);
        CustomViewDialog dialog = (CustomViewDialog) builder.create();

        binding.tvDestination.setText("导航到 "+navigationData.getDestName());
        binding.llGaodeMap.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View v) {
                CommonExtensionsKt.isInstallApk(MainActivity.this, "com.autonavi.minimap").subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                            if(aBoolean){
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                // The six %s slots take the start latitude, longitude and name,
                                // then the same three for the destination, in that order.
                                intent.setData(Uri.parse(String.format("amapuri://route/plan/?sid=&slat=%s&slon=%s&sname=%s&did=&dlat=%s&dlon=%s&dname=%s&dev=0&t=2",
                                        navigationData.getFrom().getLatitude(), navigationData.getFrom().getLongitude(), navigationData.getStartName(),
                                        navigationData.getTo().getLatitude(), navigationData.getTo().getLongitude(), navigationData.getDestName())));
                                startActivity(intent);
                            }else{
                                ToastUtils2.showShort("未安装高德地图");
                            }
                });
                dialog.dismiss();
            }
        });
        binding.llBaiduMap.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View v) {
                CommonExtensionsKt.isInstallApk(MainActivity.this, "com.baidu.BaiduMap").subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                            if(aBoolean){
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                // Uses the same argument order as the other link; this one
                                // requests walking directions using gcj02 coordinates.
                                intent.setData(Uri.parse(String.format("baidumap://map/direction?origin=latlng:%s,%s|name:%s&destination=latlng:%s,%s|name:%s&mode=walking&coord_type=gcj02",
                                        navigationData.getFrom().getLatitude(), navigationData.getFrom().getLongitude(), navigationData.getStartName(),
                                        navigationData.getTo().getLatitude(), navigationData.getTo().getLongitude(), navigationData.getDestName())));
                                startActivity(intent);
                            }else{
                                ToastUtils2.showShort("未安装百度地图");
                            }
                        });
                dialog.dismiss();
            }
        });
        binding.llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
