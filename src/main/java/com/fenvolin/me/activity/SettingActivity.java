/*
 * Settings screen that shows and edits the user preferences stored through AppSettingsUtils: the
 * refresh interval, how many stops ahead to send the arrival reminder, and the reminder ringtone.
 * It also reports whether notifications and location are enabled, and links to system settings,
 * account screens and web pages. initViews wires the rows, creates the shared MediaPlayer, fills
 * the status labels, then builds three option pickers whose confirm callbacks write the chosen
 * value back. The ringtone picker previews each highlighted entry through the MediaPlayer and
 * stops it on confirm or dismiss. System settings screens report back through onActivityResult
 * with request code 1 (notifications) or 2 (location), and the runtime location request uses code
 * 3.
 */
package com.fenvolin.me.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.dialog.CustomViewDialog;
import com.fenvolin.common.utils.AppNavigator;
import com.fenvolin.common.utils.AppSettingsUtils;
import com.fenvolin.common.utils.UserManager;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.me.R;
import com.fenvolin.me.databinding.MeDialogChangePasswordBinding;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity {

    private TextView tvNotificationStatus;
    private LinearLayout llNotification;
    private LinearLayout llLocation;
    private TextView tvLocationStatus;

    private TextView tvRefreshFrequency;
    private LinearLayout llRefreshFrequency;

    private TextView tvArrivalRemind;
    private LinearLayout llArrivalRemind;
    private TextView tvArrivalMusic;
    private LinearLayout llArrivalMusic;
    private TextView tvUnregister;
    /**
     * Log tag shared by the MediaPlayer error logs.
     */
    private final String tag = SettingActivity.class.getSimpleName();

    /**
     * All three pickers are built at the end of initViews, and the row click listeners only call
     * show() on them.
     */
    private OptionsPickerView musicPicker;
    private OptionsPickerView arrivalRemindPicker;
    private OptionsPickerView refreshPicker;
    /**
     * Parallel lists: the picker position indexes both, so index i in musicNames and musicPaths
     * describe the same ringtone. Index 0 is always the default entry, whose path is empty.
     */
    private List<String> musicNames = new ArrayList<>();
    private List<String> musicPaths = new ArrayList<>();

    /**
     * Picker positions map to stored values in the confirm callbacks. Reminder position n stores
     * n; refresh positions 0, 1 and 2 store 0, 20 and 30.
     */
    private List<String> arrivalRemindOptions = new ArrayList<>(4);
    private List<String> refreshOptions = new ArrayList<>(3);

    /**
     * Created in initViews before initMusicPicker, so the preview listener and stopMusic always
     * have a player to use.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Appends to musicNames and musicPaths rather than replacing them, so it must run only once
     * per picker build. The display name is everything before the last dot, so "a.b.mp3" gives
     * name "a.b" and path "mp3/a.b.mp3". If listing fails, only the default entry remains.
     */
    private void loadMusicAssets() {
        musicNames.add("默认铃声");
        musicPaths.add("");
        AssetManager assets = getAssets();
        try {
            String[] mp3s = assets.list("mp3");
            if (mp3s != null) {
                for (String mp3 : mp3s) {
                    musicNames.add(mp3.substring(0, mp3.lastIndexOf(".")));
                    String path = "mp3" + "/" + mp3;
                    musicPaths.add(path);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads this package's targetSdkVersion and returns 0 if the package info cannot be found.
     */
    private int getTargetSdkVersion(Context context) {
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    /**
     * List positions 0–3 are also the stored reminder values, so this order must match the switch
     * in initArrivalRemindPicker and the one in updateStatusTexts.
     */
    private void initArrivalRemindOptions() {
        arrivalRemindOptions.add("不提前");
        arrivalRemindOptions.add("提前一站");
        arrivalRemindOptions.add("提前两站");
        arrivalRemindOptions.add("提前三站");
    }

    /**
     * On confirm, the picked label is shown and the position is saved as the reminder count. The
     * switch maps 0–3 to themselves, so position 2 stores 2; any other position keeps 0.
     */
    private void initArrivalRemindPicker() {
        OptionsPickerBuilder builder = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            tvArrivalRemind.setText(arrivalRemindOptions.get(options1));
            int remind = 0;
            switch (options1) {
                case 0:
                    remind = 0;
                    break;
                case 1:
                    remind = 1;
                    break;
                case 2:
                    remind = 2;
                    break;
                case 3:
                    remind = 3;
                    break;
                default:
                    break;
            }
            AppSettingsUtils.setUserCenterRemind(SettingActivity.this, remind);
        });
        builder.setTitleText("选择到站提醒");
        builder.setCancelColor(ContextCompat.getColor(this, R.color.me_gray_ad));
        builder.setSubmitColor(ContextCompat.getColor(this, R.color.me_light_default));
        arrivalRemindPicker = builder.build();
        arrivalRemindPicker.setPicker(arrivalRemindOptions);//添加数据源.
    }

    private void initRefreshOptions() {
        refreshOptions.add("手动刷新");
        refreshOptions.add("自动刷新（20秒）");
        refreshOptions.add("自动刷新（30秒）");
    }

    /**
     * On confirm, position 1 stores 20 and position 2 stores 30, matching the seconds in the
     * labels. Position 0, or any other value, stores 0, which updateStatusTexts shows as manual
     * refresh.
     */
    private void initRefreshPicker() {
        OptionsPickerBuilder builder = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            tvRefreshFrequency.setText(refreshOptions.get(options1));
            int refresh = 0;
            switch (options1) {
                case 0:
                    refresh = 0;
                    break;
                case 1:
                    refresh = 20;
                    break;
                case 2:
                    refresh = 30;
                    break;
                default:
                    break;
            }
            AppSettingsUtils.setUserCenterRefresh(SettingActivity.this, refresh);
        });
        builder.setTitleText("选择刷新频率");
        builder.setCancelColor(ContextCompat.getColor(this, R.color.me_gray_ad));
        builder.setSubmitColor(ContextCompat.getColor(this, R.color.me_light_default));
        refreshPicker = builder.build();
        refreshPicker.setPicker(refreshOptions);//添加数据源.
    }

    /**
     * loadMusicAssets runs first so musicNames is filled before setPicker hands it to the picker.
     */
    private void initMusicPicker() {

        loadMusicAssets();
        OptionsPickerBuilder builder = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            stopMusic();
            tvArrivalMusic.setText(musicNames.get(options1));
            // Choosing the default entry (empty path) stores an empty value, which reads back as
            // the default ringtone.
            if (!TextUtils.isEmpty(musicPaths.get(options1))) {
                // Saved as "name,path", for example "Chime,mp3/Chime.mp3". updateStatusTexts shows
                // only the part before the first comma.
                AppSettingsUtils.setUserCenterRemindRing(SettingActivity.this, musicNames.get(options1)+","+musicPaths.get(options1));
            } else {
                AppSettingsUtils.setUserCenterRemindRing(SettingActivity.this, "");
            }
        });
        builder.setTitleText("选择铃声");
        builder.setCancelColor(ContextCompat.getColor(this, R.color.me_gray_ad));
        builder.setSubmitColor(ContextCompat.getColor(this, R.color.me_light_default));
        // Plays a preview each time the highlighted entry changes, before the user confirms.
        builder.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int option2, int options3) {
                try {
                    stopMusic();
                    // reset returns the player to the idle state. setDataSource is only allowed
                    // there, so without this every preview after the first would fail.
                    mediaPlayer.reset();
                    // An empty path marks the default entry, which is played from a raw resource
                    // instead of the mp3 asset folder.
                    if (TextUtils.isEmpty(musicPaths.get(options1))) {
                        AssetFileDescriptor assetFileDescriptor =
                                getApplication().getResources().openRawResourceFd(R.raw.bustrip_ms);
                        mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                                assetFileDescriptor.getStartOffset(),
                                assetFileDescriptor.getLength());
                    } else {
                        AssetFileDescriptor assetFileDescriptor =
                                getAssets().openFd(musicPaths.get(options1));
                        mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                                assetFileDescriptor.getStartOffset(),
                                assetFileDescriptor.getLength());
                    }
                    // prepare is synchronous, so it blocks the UI thread until the file is ready.
                    // Any failure in this block is logged and the preview is skipped.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (Exception e) {
                    Log.e(tag, "MediaPlayer err", e);
                }
            }
        });
        musicPicker = builder.build();
        // Dismissing stops the preview whether the user confirmed or cancelled.
        musicPicker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                stopMusic();
            }
        });
        musicPicker.setPicker(musicNames);//添加数据源.
    }

    /**
     * Maps each stored value back to the label the pickers use. A value the switches do not know
     * keeps the default label; a stored refresh of 25, for example, shows the manual-refresh
     * label.
     */
    private void updateStatusTexts() {
        String remindRing= AppSettingsUtils.getUserCenterRemindRing(this);
        String arriveMusic="默认铃声";
        if (remindRing != null && !remindRing.isEmpty()) {
            // Keeps the text before the first comma, so "Chime,mp3/Chime.mp3" shows "Chime".
            String[] split = remindRing.split(",");
            arriveMusic=split[0];
        }
        tvArrivalMusic.setText(arriveMusic);
        int i = AppSettingsUtils.getUserCenterRefresh(this);
        String refreshFrequency="手动刷新";
        switch (i){
            case 0:
                refreshFrequency="手动刷新";
                break;
            case 20:
                refreshFrequency="自动刷新（20秒）";
                break;
            case 30:
                refreshFrequency="自动刷新（30秒）";
                break;
            default:
                break;
        }
        tvRefreshFrequency.setText(refreshFrequency);

        int remind = AppSettingsUtils.getUserCenterRemind(this);
        String arrivalRemind="不提前";
        switch (remind){
            case 0:
                arrivalRemind="不提前";
                break;
            case 1:
                arrivalRemind="提前一站";
                break;
            case 2:
                arrivalRemind="提前两站";
                break;
            case 3:
                arrivalRemind="提前三站";
                break;
            default:
                break;
        }
        tvArrivalRemind.setText(arrivalRemind);

        if (AppSettingsUtils.isNotificationEnabled(this)) {
            tvNotificationStatus.setText("已开通");
        } else {
            tvNotificationStatus.setText(getString(R.string.me_go_setting));
        }
        // Location counts as on only when at least one provider is enabled and fine location is
        // granted.
        if (isLocationEnabled() && isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            tvLocationStatus.setText("已开通");
        } else {
            tvLocationStatus.setText(getString(R.string.me_go_setting));
        }
    }

    /**
     * The device counts as having location on if either the GPS or the network provider is
     * enabled.
     */
    private boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps_enabled || network_enabled;
    }

    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 2 makes onActivityResult re-check location when the user returns.
        startActivityForResult(intent, 2);
    }

    /**
     * Offers two ways to change the password. Each option dismisses the dialog before opening its
     * activity, so the dialog is not left behind the new screen.
     */
    private void showChangePasswordDialog() {

        MeDialogChangePasswordBinding contentBinding = MeDialogChangePasswordBinding.inflate(LayoutInflater.from(this));

        CustomViewDialog customViewDialog = new CustomViewDialog();
        customViewDialog.setContentView(contentBinding.getRoot());
        customViewDialog.setPosition(3);
        customViewDialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        customViewDialog.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        customViewDialog.setCanCancel(true);
        customViewDialog.setTouchOutSideCancel(true);


        contentBinding.ivClose.setOnClickListener(view -> customViewDialog.dismiss());

        contentBinding.tvPhoneModify.setOnClickListener(view -> {
            customViewDialog.dismiss();
            startActivity(new Intent(this, ModifyPwdActivity.class));
        });

        contentBinding.tvOldPasswordModify.setOnClickListener(view -> {
            customViewDialog.dismiss();
            startActivity(new Intent(this, CompanyModifyPwdActivity.class));
        });

        customViewDialog.showDialog(getSupportFragmentManager());


    }


    /**
     * Stops only while playing, so calling it when nothing plays does nothing. Any exception is
     * logged and swallowed so callers carry on.
     */
    private void stopMusic() {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            Log.e(tag, "stopPlayer err", e);
        }
    }


    /**
     * 跳转到应用的通知设置界面
     */
    public void openNotificationSettings() {
        // Picks the intent by API level: 26 and up opens the app's notification settings with the
        // package extra; 21–25 uses the app_package and app_uid extras; 19 opens the app details
        // page; others, including 20, open general settings. If launching throws, for example
        // because no activity handles the intent, general settings open instead. All paths use
        // request code 1.
        ApplicationInfo appInfo = getApplicationInfo();
        String pkg = getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        try {
            //8.0





            if (Build.VERSION.SDK_INT >= 26) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", pkg);
                intent.putExtra("android.provider.extra.CHANNEL_ID", uid);
                startActivityForResult(intent, 1);
            }
            //5.0
            else if (Build.VERSION.SDK_INT >= 21) {
                Intent intent = new Intent();
                intent.setAction("android.settings.NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", pkg);
                intent.putExtra("app_uid", uid);
                startActivityForResult(intent, 1);
            }

            // 4.4
            else if (Build.VERSION.SDK_INT == 19) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                Uri uri = Uri.parse("package:" + pkg);
                intent.setData(uri);
                startActivityForResult(intent, 1);
            }
            else {
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
            }
        } catch (Exception e) {
            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
        }
    }


    /**
     * 判断 Android 权限是否开启且可用
     * <p>即使 app 没有限制某权限但该权限还是有可能被系统给禁用，需要进行一次检查</p>
     *
     * @param permissionName 权限名称
     * @return true : 已开启权限且可用<br>false: 权限被禁用或者权限未允许
     */
    public boolean isPermissionGranted(Context context, String permissionName) {
        // Below API 23, permissions are granted at install time, so this always reports true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        boolean granted = false;
        //mTargetSdkVersion >= Build.VERSION_CODES.M
        if (getTargetSdkVersion(context) >= Build.VERSION_CODES.M) {
            granted = context.checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED;
        }
        //mTargetSdkVersion < Build.VERSION_CODES.M
        else {
            granted = PermissionChecker.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED;
        }
        return granted;
    }


    /**
     * Convenience launcher for callers that only have an Activity.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }


    /**
     * Order matters here. The views and listeners come first, then the MediaPlayer (needed by the
     * music picker), then the status texts. Each options list is filled before the picker that
     * passes it to setPicker. The row listeners use pickers built later in this method, which
     * works because clicks arrive only after initViews returns.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        tvNotificationStatus = findViewById(R.id.tv_notification_setting);
        llNotification = findViewById(R.id.ll_notification);
        llNotification.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openNotificationSettings();
            }
        });

        tvLocationStatus = findViewById(R.id.tv_location_setting);
        llLocation = findViewById(R.id.ll_location);
        llLocation.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openLocationSettings();
            }
        });

        tvRefreshFrequency = findViewById(R.id.tv_refresh_frequency);
        llRefreshFrequency = findViewById(R.id.ll_refresh_frequency);
        llRefreshFrequency.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                refreshPicker.show();
            }
        });

        tvArrivalRemind = findViewById(R.id.tv_arrival_remind);
        llArrivalRemind = findViewById(R.id.ll_arrival_remind);
        llArrivalRemind.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                arrivalRemindPicker.show();
            }
        });

        tvArrivalMusic = findViewById(R.id.tv_arrival_music);
        llArrivalMusic = findViewById(R.id.ll_arrival_music);
        llArrivalMusic.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                musicPicker.show();
            }
        });

        findViewById(R.id.ll_change_password).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showChangePasswordDialog();
            }
        });


        findViewById(R.id.ll_user_protocol).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AppNavigator.openUrl("https://h.transit-portal.example/1D3996263F62B957/protocol.html");
            }
        });

        findViewById(R.id.ll_privacy_protocol).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AppNavigator.openUrl("https://h.transit-portal.example/1D3996263F62B957/protocolOwner.html");
            }
        });

        findViewById(R.id.ll_privacy_abstract).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AppNavigator.openUrl("https://h.transit-portal.example/1D3996263F62B957/protocolDigest.html");
            }
        });

        findViewById(R.id.ll_user_power).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                startActivity(new Intent(SettingActivity.this, AuthorityListActivity.class));
            }
        });


        findViewById(R.id.ll_privacy_collect_list).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AppNavigator.openUrl("https://h.transit-portal.example/1D3996263F62B957/inventory.html");
            }
        });
        findViewById(R.id.ll_sdk_list).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AppNavigator.openUrl("https://h.transit-portal.example/1D3996263F62B957/sdkList.html");
            }
        });

        tvUnregister = findViewById(R.id.tv_unregister);
        // The unregister click listener is attached only when logged in at creation. onResume
        // repeats the visibility check so the rows follow login changes made on other screens.
        if (UserManager.isLoggedIn()) {
            tvUnregister.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_change_password).setVisibility(View.VISIBLE);
            tvUnregister.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    UnregisterActivity.startActivity(SettingActivity.this);
                }
            });
        }else{
            findViewById(R.id.ll_change_password).setVisibility(View.GONE);
            tvUnregister.setVisibility(View.GONE);
        }


        mediaPlayer = new MediaPlayer();

        updateStatusTexts();
        initArrivalRemindOptions();
        initRefreshOptions();
        initMusicPicker();
        initArrivalRemindPicker();
        initRefreshPicker();

    }


    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_settings;
    }

    /**
     * resultCode is ignored. Each request code re-reads the real system state instead of trusting
     * the returned result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (AppSettingsUtils.isNotificationEnabled(this)) {
                tvNotificationStatus.setText("已开通");
            } else {
                tvNotificationStatus.setText(getString(R.string.me_go_setting));
            }
        } else if (requestCode == 2) {

            if (isLocationEnabled() && isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                tvLocationStatus.setText("已开通");
            } else {
                // With providers off, the label asks the user to go to settings. With providers on
                // but the permission missing, the label is left unchanged and permission is
                // requested with code 3, which onRequestPermissionsResult handles.
                if (!isLocationEnabled()) {
                    tvLocationStatus.setText(getString(R.string.me_go_setting));
                } else if (!isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},3);
                    }
                }
            }
        }

    }

    /**
     * Scans the results for fine location. A denial shows a toast, and a grant marks location as
     * open. Empty arrays, as when the request is interrupted, change nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 3){
            if(permissions.length > 0){
                for (int i = 0; i < permissions.length; i++) {
                    if (TextUtils.equals(permissions[i], Manifest.permission.ACCESS_FINE_LOCATION)){
                        // 用户拒绝了定位权限
                        if(grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            Toast.makeText(this, "用户拒绝了应用的定位权限", Toast.LENGTH_SHORT).show();
                        }
                        // 有权限
                        else if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            tvLocationStatus.setText("已开通");
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-evaluated on every return to the screen, so logging in or out elsewhere shows or hides
     * the password and unregister rows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (UserManager.isLoggedIn()) {
            findViewById(R.id.ll_change_password).setVisibility(View.VISIBLE);
            tvUnregister.setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.ll_change_password).setVisibility(View.GONE);
            tvUnregister.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getTitleText() {
        return "设置";
    }
}
