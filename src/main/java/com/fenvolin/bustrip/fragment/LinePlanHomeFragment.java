/*
 * Drives the route-planning home screen: it shows the chosen start and end points, the saved home
 * and company addresses, and up to three recent transfer plans. The fragment is the view of a
 * presenter created in initData. User actions call into that presenter, and results come back
 * through the ILinePlanHomeView and TransferHistoryListener callbacks, which update fields and
 * widgets. Start and end points live in static fields, so every instance of this fragment reads
 * and writes the same pair. Home and company addresses are also kept current through EventBus
 * events, subscribed in initViews and dropped in onDestroyView. Most taps open the line plan
 * screen through ARouter.
 */
package com.fenvolin.bustrip.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.activity.SearchPoiActivity;
import com.fenvolin.bustrip.adapter.HistoryPlanForHomeAdapter;
import com.fenvolin.bustrip.callback.TransferHistoryListener;
import com.fenvolin.bustrip.contract.ILinePlanHomePresenter;
import com.fenvolin.bustrip.contract.ILinePlanHomeView;
import com.fenvolin.bustrip.database.entity.TransferHistoryEntity;
import com.fenvolin.bustrip.net.response.OftenUseLocationItem;
import com.fenvolin.bustrip.otherbean.TranferStationEntity;
import com.fenvolin.bustrip.presenter.LinePlanHomePresenter;
import com.fenvolin.common.app.BaseLazyFragment;
import com.fenvolin.common.app.NamedValue;
import com.fenvolin.common.costom.TwoButtonDialog;
import com.fenvolin.common.utils.AppNavigator;
import com.fenvolin.common.utils.PermissionCallback;
import com.fenvolin.common.utils.PrivacyDialogUtil;
import com.fenvolin.common.utils.ToastUtils2;
import com.fenvolin.common.utils.UserManager;
import com.fenvolin.common.widget.DebouncedClickListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LinePlanHomeFragment extends BaseLazyFragment<ILinePlanHomePresenter> implements ILinePlanHomeView, TransferHistoryListener {

    private TextView upStopNameView;
    private ImageView lineChangeView;
    private TextView downStopNameView;
    private ConstraintLayout homeAddressLayout;
    private TextView homeAddressView;
    private ConstraintLayout companyAddressLayout;
    private TextView companyAddressView;
    private RecyclerView historyRecyclerView;
    private TextView morePlanView;
    private ConstraintLayout historyLayout;
    /**
     * Static, so the chosen start point is shared by all instances of this fragment and outlives
     * any one of them; null shows an empty start label.
     */
    public static TranferStationEntity startStation;
    public static TranferStationEntity endStation;
    /**
     * Null means no home address is known; the click handler and the label text both branch on
     * this.
     */
    private OftenUseLocationItem homeLocation;
    private OftenUseLocationItem companyLocation;
    private HistoryPlanForHomeAdapter historyAdapter;
    private TextView clearView;
    /**
     * Held in a field so the dialog's own button listeners can dismiss it; a new dialog replaces
     * it each time one is shown.
     */
    private TwoButtonDialog clearDialog;

    /**
     * 弹窗确认是否清空历史记录
     */
    private void showClearHistoryDialog() {
        // Both buttons dismiss the dialog first; only the confirm button asks the presenter to
        // clear the stored transfer history.
        clearDialog = new TwoButtonDialog(requireContext(), "提示", "是否清空历史记录？",
                "取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearDialog.dismiss();
            }
        }, "立即清除", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearDialog.dismiss();
                presenter.clearTransferHistory();
            }
        });
        clearDialog.show();
    }

    /**
     * 构建地址文案，地址名称使用主色
     *
     * @param addr    地址名称，为空时显示"我的位置"
     * @param isStart 0=起点"从XXX出发"，其他=终点"到XXX去"
     */
    private SpannableString buildAddressSpan(String addr, int isStart) {
        String displayAddr = (addr == null || addr.isEmpty()) ? "我的位置" : addr;
        String text = isStart == 0 ? String.format("从%s出发", displayAddr) : String.format("到%s去", displayAddr);
        SpannableString ss = new SpannableString(text);
        // Both templates put exactly one character before the address, so the colored range starts
        // at 1 and covers just the address. For example, "Park" gives 从Park出发 and colors indices 1
        // up to 5, end exclusive.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#0A9AFE")),
                1, 1 + displayAddr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return ss;
    }

    @Override
    protected void initData() {
        super.initData();
        // Every callback and click listener below calls presenter, so they depend on this
        // assignment having run.
        presenter = new LinePlanHomePresenter(this);
    }

    @Override
    public void onStartStationChanged(TranferStationEntity tranferStationEntity) {
        startStation = tranferStationEntity;
        // A new start point drops any earlier end point, so an old destination is not kept with
        // the new origin.
        endStation = null;
        // 地址名为空时先反向地理编码获取地址，否则直接刷新
        if (tranferStationEntity.getAddressName() == null || tranferStationEntity.getAddressName().isEmpty()) {
            // Only the else branch refreshes the labels here; after the geocode request the labels
            // keep their old text until refreshTransferStations runs again.
            presenter.reverseGeocode(tranferStationEntity.getLatLng());
        } else {
            refreshTransferStations();
        }
    }

    @Override
    public void showTransferHistory(List<TransferHistoryEntity> transferHistoryEntities) {
        if (transferHistoryEntities != null && transferHistoryEntities.size() > 0) {
            // Only the first three entries are shown; five entries, for example, show indices 0 to
            // 2. A null or empty list hides the whole history block instead.
            if (transferHistoryEntities.size() > 3) {
                historyAdapter.setData(transferHistoryEntities.subList(0, 3));
            } else {
                historyAdapter.setData(transferHistoryEntities);
            }
            historyAdapter.notifyDataSetChanged();
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void showHomeLocation(OftenUseLocationItem homeItem) {
        homeLocation = homeItem;
        // A null item shows the please-set text, while refreshCommonAddresses uses other
        // placeholder strings for the same null case.
        homeAddressView.setText(homeItem == null ? getString(R.string.bustrip_please_setting) : homeItem.getLocationName());
    }

    @Override
    public void onTransferSelected(TransferHistoryEntity transferHistoryEntity) {
        // Opens the line plan screen with the tapped history entry as the Serializable
        // history_plan extra.
        ARouter.getInstance().build("/linePlan/LinePlanActivity").withSerializable("history_plan", transferHistoryEntity).navigation();
    }

    @Override
    public void showCompanyLocation(OftenUseLocationItem companyItem) {
        companyLocation = companyItem;
        companyAddressView.setText(companyItem == null ? getString(R.string.bustrip_please_setting) : companyItem.getLocationName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusNotifyEvent(NamedValue namedValue) {
        String key = namedValue.getKey();
        // Keys are compared with TextUtils.equals, so an unknown key matches no branch and only
        // reaches the label refresh at the end.
        if (TextUtils.equals(key, "login_suc")) {
            // Login only asks the presenter to reload; the refresh below still shows the fields as
            // they are at this moment.
            presenter.loadOftenUseLocations();
        } else if (TextUtils.equals(key, "logout_suc")) {
            homeLocation = null;
            companyLocation = null;
        } else if (TextUtils.equals(key, "update_home_or_company_suc")) {
            // The value is cast without a check. Type 1 is home and type 2 is company; any other
            // type leaves both fields unchanged.
            OftenUseLocationItem item = (OftenUseLocationItem) namedValue.getValue();
            if (item.getLocationType() == 1) {
                homeLocation = item;
            }
            if (item.getLocationType() == 2) {
                companyLocation = item;
            }
        } else if (TextUtils.equals(key, "delete_home_or_company_suc")) {
            OftenUseLocationItem item = (OftenUseLocationItem) namedValue.getValue();
            if (item.getLocationType() == 1) {
                homeLocation = null;
            }
            if (item.getLocationType() == 2) {
                companyLocation = null;
            }
        }
        // Runs after every event, matched or not, so the labels match whatever the branch above
        // left in the fields.
        refreshCommonAddresses();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so the subscription lasts as long as the
        // view.
        EventBus.getDefault().register(this);
        upStopNameView = view.findViewById(R.id.upline_stopName_tv);
        lineChangeView = view.findViewById(R.id.line_change);
        downStopNameView = view.findViewById(R.id.downline_stopName_tv);
        homeAddressLayout = view.findViewById(R.id.cl_home_common_address);
        homeAddressView = view.findViewById(R.id.tv_home_common_address);
        companyAddressLayout = view.findViewById(R.id.cl_company_common_address);
        companyAddressView = view.findViewById(R.id.tv_company_common_address);
        historyRecyclerView = view.findViewById(R.id.rv_history_plan);
        morePlanView = view.findViewById(R.id.tv_more_line_plan);
        historyLayout = view.findViewById(R.id.cl_history_plan);
        clearView = view.findViewById(R.id.tv_clear);

        // Both stop labels share one rule: an empty start label sends line_plan_end as the
        // reverse_line extra, otherwise line_plan_start.
        downStopNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (upStopNameView.getText().toString().isEmpty()) {
                    ARouter.getInstance().build("/linePlan/LinePlanActivity").withString("reverse_line", "line_plan_end").navigation();
                } else {
                    ARouter.getInstance().build("/linePlan/LinePlanActivity").withString("reverse_line", "line_plan_start").navigation();
                }
            }
        });

        upStopNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (upStopNameView.getText().toString().isEmpty()) {
                    ARouter.getInstance().build("/linePlan/LinePlanActivity").withString("reverse_line", "line_plan_end").navigation();
                } else {
                    ARouter.getInstance().build("/linePlan/LinePlanActivity").withString("reverse_line", "line_plan_start").navigation();
                }
            }
        });

        lineChangeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Swaps the shared static start and end points. A null side is swapped too and
                // shows as an empty label after the refresh.
                TranferStationEntity tmp = startStation;
                startStation = endStation;
                endStation = tmp;
                refreshTransferStations();
            }
        });

        homeAddressLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // With no home address, a logged-in user picks one in SearchPoiActivity under
                // request code 2004, which onActivityResult handles; a user who is not logged in
                // is sent to login instead.
                if (homeLocation == null) {
                    if (UserManager.isLoggedIn()) {
                        Intent intent = new Intent(getActivity(), SearchPoiActivity.class);
                        startActivityForResult(intent, 2004);
                    } else {
                        AppNavigator.login();
                    }
                } else {
                    navigateToHome();
                }
            }
        });
        companyAddressLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Same flow as the home address, but with request code 2005 for the company
                // address.
                if (companyLocation == null) {
                    if (UserManager.isLoggedIn()) {
                        Intent intent = new Intent(getActivity(), SearchPoiActivity.class);
                        startActivityForResult(intent, 2005);
                    } else {
                        AppNavigator.login();
                    }
                } else {
                    navigateToCompany();
                }
            }
        });
        morePlanView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Always sends line_plan_start, whatever the start label holds.
                ARouter.getInstance().build("/linePlan/LinePlanActivity").withString("reverse_line", "line_plan_start").navigation();
            }
        });
        clearView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                showClearHistoryDialog();
            }
        });
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        historyAdapter = new HistoryPlanForHomeAdapter(this, this);
        historyRecyclerView.setAdapter(historyAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bustrip_fragment_line_plan_for_home_new;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Any result that carries the line_plan_lalng extra is used,
        // and a result without it is ignored.
        if (data != null && data.hasExtra("line_plan_lalng")) {
            LatLng latLng = data.getParcelableExtra("line_plan_lalng");
            String address = data.getStringExtra("line_plan_address_name");
            String cityName = data.getStringExtra("line_plan_city_name");
            String cityCode = data.getStringExtra("line_plan_city_code");
            // 2004：设置家的地址，2005：设置公司地址
            switch (requestCode) {
                case 2004:
                    // Coordinates are stored as strings, which navigateToHome and
                    // navigateToCompany turn back into numbers with Double.parseDouble.
                    OftenUseLocationItem home = new OftenUseLocationItem(1);
                    home.setLocationName(address);
                    home.setLongitudeInfo(String.valueOf(latLng.longitude));
                    home.setLatitudeInfo(String.valueOf(latLng.latitude));
                    home.setCityName(cityName);
                    home.setCityCode(cityCode);
                    // Saving goes through the presenter; this method does not set homeLocation or
                    // companyLocation itself.
                    presenter.addOftenUseLocation(home);
                    break;
                case 2005:
                    OftenUseLocationItem company = new OftenUseLocationItem(2);
                    company.setLocationName(address);
                    company.setLongitudeInfo(String.valueOf(latLng.longitude));
                    company.setLatitudeInfo(String.valueOf(latLng.latitude));
                    company.setCityName(cityName);
                    company.setCityCode(cityCode);
                    presenter.addOftenUseLocation(company);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The isRegistered check ties the unregister call to an actual registration made in
        // initViews.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();

    }

    @Override
    public void onEndStationChanged(TranferStationEntity tranferStationEntity) {
        endStation = tranferStationEntity;
        // Unlike a new start point, a new end point leaves the start unchanged before the labels
        // are redrawn.
        refreshTransferStations();
    }

    private void navigateToCompany() {
        // Rebuilds a PoiItem from the stored coordinate strings, latitude first as LatLonPoint
        // takes them, and passes it as the pick_location extra. A coordinate string that is not
        // numeric makes parseDouble throw.
        PoiItem poiItem = new PoiItem(null, new LatLonPoint(Double.parseDouble(companyLocation.getLatitudeInfo()), Double.parseDouble(companyLocation.getLongitudeInfo())), companyLocation.getLocationName(), companyLocation.getLocationDetail());
        ARouter.getInstance().build("/linePlan/LinePlanActivity").withParcelable("pick_location", poiItem).navigation();
    }

    private void navigateToHome() {
        // Same as navigateToCompany, but built from the home address.
        PoiItem poiItem = new PoiItem(null, new LatLonPoint(Double.parseDouble(homeLocation.getLatitudeInfo()), Double.parseDouble(homeLocation.getLongitudeInfo())), homeLocation.getLocationName(), homeLocation.getLocationDetail());
        ARouter.getInstance().build("/linePlan/LinePlanActivity").withParcelable("pick_location", poiItem).navigation();
    }

    @Override
    protected void onVisible(boolean isFirst) {
        super.onVisible(isFirst);
        // Runs each time the fragment is shown, so addresses and history reload each time. The
        // permission dialog flow also starts each time.
        presenter.loadOftenUseLocations();
        presenter.loadTransferHistory();
        requestLocationPermission();
    }

    /**
     * 弹窗说明后申请定位权限，获得权限后通知 presenter
     */
    private void requestLocationPermission() {
        // Explains the need in a dialog before asking for the permission. Only a grant starts
        // locating, a cancel does nothing, and a denial shows a toast only when the user has
        // chosen never to be asked again.
        PrivacyDialogUtil.INSTANCE.showPermissionDialog(
                "权限申请",
                getString(R.string.privacy_location_line_plan),
                "line_plan_home",
                new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        presenter.locateCurrentPlace();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            ToastUtils2.showShort("请前往设置页面开启定位权限");
                        }
                    }
                }
        );
    }

    private void refreshCommonAddresses() {
        // A null field shows its placeholder string, otherwise the saved location name.
        homeAddressView.setText(homeLocation == null ? getString(R.string.bustrip_setting_user_address)
                : homeLocation.getLocationName());
        companyAddressView.setText(companyLocation == null ? getString(R.string.bustrip_company_address)
                : companyLocation.getLocationName());
    }

    private void refreshTransferStations() {
        // A null point sets empty text, and the stop click listeners read that text to choose the
        // reverse_line value.
        upStopNameView.setText(startStation != null ? buildAddressSpan(startStation.getAddressName(), 0) : "");
        downStopNameView.setText(endStation != null ? buildAddressSpan(endStation.getAddressName(), 1) : "");
    }
}
