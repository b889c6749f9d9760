/*
 * Shows the bus route-planning home screen: a header with start and end stations, home and company
 * shortcut addresses, and a list of past transfer queries. Tapping any of these opens
 * LinePlanResultActivity. The chosen stations live in the static fields
 * LinePlanHomeFragment.startStation and endStation, which this screen shares with other screens.
 * The activity sets those fields before launching the result page and re-reads them on resume. The
 * presenter loads saved addresses and history and reports back through the LinePlanView and
 * TransferHistoryListener callbacks. EventBus events keep the home and company fields current
 * after they are edited elsewhere.
 */
package com.fenvolin.bustrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.adapter.XiaomaLinePlanAdapter;
import com.fenvolin.bustrip.callback.TransferHistoryListener;
import com.fenvolin.bustrip.contract.LinePlanPresenterContract;
import com.fenvolin.bustrip.contract.LinePlanView;
import com.fenvolin.bustrip.database.entity.TransferHistoryEntity;
import com.fenvolin.bustrip.presenter.LinePlanPresenter;
import com.fenvolin.bustrip.net.response.OftenUseLocationItem;
import com.fenvolin.bustrip.otherbean.TranferStationEntity;
import com.fenvolin.bustrip.fragment.LinePlanHomeFragment;
import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.app.NamedValue;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.common.utils.DensityUtils;
import com.fenvolin.common.utils.AppNavigator;
import com.fenvolin.common.utils.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view and as the adapter's click listener for history rows, so it is
 * passed to both.
 */
public class HomeLinePlanActivity extends BaseActivity<LinePlanPresenterContract> implements LinePlanView,
        TransferHistoryListener {

    private TextView upLineStopText;
    private TextView downLineStopText;
    private TextView homeAddressText;
    private TextView companyAddressText;
    /**
     * A null value means the address is not set. The tap handlers then open an address search
     * instead of a route.
     */
    private OftenUseLocationItem homeLocation;
    private OftenUseLocationItem companyLocation;
    /**
     * Holds the history list plus the inflated header and footer. The header views below exist
     * only once this adapter has been given its header.
     */
    private XiaomaLinePlanAdapter lineAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.bustrip_activity_home_line_plan;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.bustrip_line_plan);
    }

    @Override
    protected void initPresenter() {
        presenter = new LinePlanPresenter(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registers before anything loads so update and delete events are not missed; onDestroy
        // removes the registration.
        EventBus.getDefault()
                .register(this);
        presenter.loadOftenUseLocations();
        // Gives the shared start station a default so the header has a start name when no screen
        // has chosen one yet. The type value 1 is passed as is.
        if (LinePlanHomeFragment.startStation == null) {
            LinePlanHomeFragment.startStation = new TranferStationEntity(1);
            LinePlanHomeFragment.startStation.setAddressName("我的位置");
        }
        RecyclerView rvLinePlan = findViewById(R.id.rv_line_plan);
        // The adapter must be created before initHeaderAndAdapter, because the header is attached
        // to it and the text fields are read from that header.
        lineAdapter = new XiaomaLinePlanAdapter(this);
        lineAdapter.setmAsHistory(true);
        lineAdapter.setmTransferOnCliclListener(this);
        initHeaderAndAdapter();
        rvLinePlan.setLayoutManager(new LinearLayoutManager(this));
        rvLinePlan.setAdapter(lineAdapter);
        // Runs after the header views are assigned, since it writes into upLineStopText and
        // downLineStopText.
        refreshStationTexts();
        presenter.loadTransferHistory();
    }

    private void initHeaderAndAdapter() {
        // Inflated with no parent and handed to the adapter, which places it at the top of the
        // list.
        View headView = getLayoutInflater().inflate(R.layout.bustrip_view_line_plan_head, null);
        lineAdapter.setHeaderView(headView);
        // An empty 27dp view used as the footer, which leaves space below the last history row.
        View footer = new View(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(this, 27.0F));
        footer.setLayoutParams(layoutParams);
        lineAdapter.setFooterView(footer);

        initLinePlanViews(headView);
        initAddressViews(headView);
    }

    private void initLinePlanViews(View headView) {
        upLineStopText = headView.findViewById(R.id.upline_stopName_tv);
        downLineStopText = headView.findViewById(R.id.downline_stopName_tv);
        ImageView lineChangeImg = headView.findViewById(R.id.line_change);

        // Both station labels open the result page with no extras. That page relies on the static
        // stations already set on LinePlanHomeFragment.
        downLineStopText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeLinePlanActivity.this, LinePlanResultActivity.class);
                startActivity(intent);
            }
        });
        upLineStopText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeLinePlanActivity.this, LinePlanResultActivity.class);
                startActivity(intent);
            }
        });
        // Swaps the shared stations and reopens the result page. If endStation was null, the start
        // becomes null, so the start label shows empty text and the end label shows its hint.
        lineChangeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // swap start and end station
                TranferStationEntity temp = LinePlanHomeFragment.startStation;
                LinePlanHomeFragment.startStation = LinePlanHomeFragment.endStation;
                LinePlanHomeFragment.endStation = temp;
                refreshStationTexts();
                openResultPage();
            }
        });
    }

    private void initAddressViews(View headView) {
        headView.findViewById(R.id.query_more).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Managing saved addresses requires a signed-in user. Otherwise the login flow
                // starts and nothing else happens.
                if (UserManager.isLoggedIn()) {
                    startActivity(new Intent(HomeLinePlanActivity.this, CommonAddressActivity.class));
                } else {
                    AppNavigator.login();
                }
            }
        });
        RelativeLayout homeLayout = headView.findViewById(R.id.rl_home);
        RelativeLayout companyLayout = headView.findViewById(R.id.rl_company);
        homeAddressText = headView.findViewById(R.id.tv_home_address);
        companyAddressText = headView.findViewById(R.id.tv_company_address);

        refreshAddressTexts();
        homeLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // With no home address, a signed-in user picks one through SearchPoiActivity using
                // request code 2004, which onActivityResult turns into a home item. With an
                // address set, the route opens directly.
                if (homeLocation == null) {
                    if (UserManager.isLoggedIn()) {
                        Intent intent = new Intent(HomeLinePlanActivity.this, SearchPoiActivity.class);
                        startActivityForResult(intent, 2004);
                    } else {
                        AppNavigator.login();
                    }
                    return;
                }
                openHomeRoute();
            }

        });

        companyLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Same flow as home, but request code 2005 makes onActivityResult build a type 2
                // (company) item.
                if (companyLocation == null) {
                    if(UserManager.isLoggedIn()){
                        Intent intent = new Intent(HomeLinePlanActivity.this, SearchPoiActivity.class);
                        startActivityForResult(intent, 2005);
                    }else{
                        AppNavigator.login();
                    }
                    return;
                }
                openCompanyRoute();
            }

        });
    }

    @Override
    public void onTransferHistoryLoaded(List<TransferHistoryEntity> records) {
        // A null or empty list returns early, so the rows already in the adapter stay on screen.
        if (records != null && records.size() > 0) {
            lineAdapter.setmAsHistory(true);
            lineAdapter.setTransfers(records);
            lineAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives address changes made on other screens. Type 1 fills the home field and type 2 the
     * company field; a delete clears the matching field. The labels are refreshed for any event,
     * including ones with other keys.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusNotifyEvent(NamedValue event) {
        if (TextUtils.equals(event.getKey(), "update_home_or_company_suc")) {
            OftenUseLocationItem item = (OftenUseLocationItem) event.getValue();
            if (item.getLocationType() == 1) {
                homeLocation = item;
            }
            if (item.getLocationType() == 2) {
                companyLocation = item;
            }
        } else if (TextUtils.equals(event.getKey(), "delete_home_or_company_suc")) {
            OftenUseLocationItem item = (OftenUseLocationItem) event.getValue();
            if (item.getLocationType() == 1) {
                homeLocation = null;
            }
            if (item.getLocationType() == 2) {
                companyLocation = null;
            }
        }
        refreshAddressTexts();
    }

    /**
     * Rebuilds both shared stations from the chosen history record, with their types, coordinates
     * and names. It then refreshes the header and opens the result page, which reads those
     * stations.
     */
    @Override
    public void onTransferSelected(TransferHistoryEntity data) {
        LatLng startLatLng = new LatLng(data.getStartLat(), data.getStartLng());
        LatLng endLatLng = new LatLng(data.getEndLat(), data.getEndLng());
        LinePlanHomeFragment.startStation = new TranferStationEntity(data.startType);
        LinePlanHomeFragment.startStation.setLatLng(startLatLng);
        LinePlanHomeFragment.startStation.setAddressName(data.getStartPosition());
        LinePlanHomeFragment.endStation = new TranferStationEntity(data.endType);
        LinePlanHomeFragment.endStation.setAddressName(data.getEndPosition());
        LinePlanHomeFragment.endStation.setLatLng(endLatLng);
        refreshStationTexts();
        openResultPage();
    }

    /**
     * Presenter callback after loading saved addresses. A null value restores the prompt text in
     * place of an address name.
     */
    @Override
    public void onHomeLocationChanged(OftenUseLocationItem homeLocation) {
        this.homeLocation = homeLocation;
        homeAddressText.setText(homeLocation != null ? homeLocation.getLocationName() : getString(R.string.bustrip_setting_user_address));
    }

    @Override
    public void onCompanyLocationChanged(OftenUseLocationItem companyLocation) {
        this.companyLocation = companyLocation;
        companyAddressText.setText(companyLocation != null ? companyLocation.getLocationName() : getString(R.string
                .bustrip_company_address));
    }

    private void openResultPage() {
        Intent intent = new Intent(HomeLinePlanActivity.this, LinePlanResultActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying the coordinate extra are handled. Request codes other than 2004
        // and 2005 fall through the switch and are ignored.
        if (data != null && data.hasExtra("line_plan_lalng")) {
            LatLng latLng = data.getParcelableExtra("line_plan_lalng");
            String addressName = data.getStringExtra("line_plan_address_name");
            String cityName = data.getStringExtra("line_plan_city_name");
            String cityCode = data.getStringExtra("line_plan_city_code");
            switch (requestCode) {
                case 2004:
                    // Type 1 is the value the event handler treats as home. Coordinates are stored
                    // as strings, as openHomeRoute expects when it parses them.
                    OftenUseLocationItem homeItem = new OftenUseLocationItem(1);
                    homeItem.setLocationName(addressName);
                    homeItem.setLongitudeInfo(String.valueOf(latLng.longitude));
                    homeItem.setLatitudeInfo(String.valueOf(latLng.latitude));
                    homeItem.setCityName(cityName);
                    homeItem.setCityCode(cityCode);
                    // The homeLocation field is not set here. It changes only through
                    // onHomeLocationChanged or the EventBus handler.
                    presenter.saveOftenUseLocation(homeItem);
                    break;
                case 2005:
                    OftenUseLocationItem companyItem = new OftenUseLocationItem(2);
                    companyItem.setLocationName(addressName);
                    companyItem.setLongitudeInfo(String.valueOf(latLng.longitude));
                    companyItem.setLatitudeInfo(String.valueOf(latLng.latitude));
                    companyItem.setCityName(cityName);
                    companyItem.setCityCode(cityCode);
                    presenter.saveOftenUseLocation(companyItem);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Everything is refreshed on resume because the result and settings pages may have changed
        // LinePlanHomeFragment.startStation/endStation or the history while this screen was hidden.
        refreshAddressTexts();
        refreshStationTexts();
        // The history is reloaded each time, so queries made on the result page appear when the
        // user returns.
        presenter.loadTransferHistory();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void refreshAddressTexts() {
        // Shows the saved name, or the setup prompt when the address is unset. This mirrors the
        // two presenter callbacks.
        homeAddressText.setText(homeLocation == null ? getString(R.string.bustrip_setting_user_address)
                : homeLocation.getLocationName());
        companyAddressText.setText(companyLocation == null ? getString(R.string.bustrip_company_address)
                : companyLocation.getLocationName());
    }

    private void openHomeRoute() {
        // Only called when homeLocation is non-null. The stored strings are parsed into a LatLng,
        // for example latitude "31.2" and longitude "121.4" become LatLng(31.2, 121.4). When the
        // latitude text is empty, both coordinates become 0.
        Intent intent = new Intent(HomeLinePlanActivity.this, LinePlanResultActivity.class);
        intent.putExtra("line_plan_lalng", new LatLng(
                TextUtils.isEmpty(homeLocation.getLatitudeInfo()) ? 0 :
                        Double.parseDouble(homeLocation.getLatitudeInfo()),
                !TextUtils.isEmpty(homeLocation.getLatitudeInfo()) ? Double.parseDouble(homeLocation
                        .getLongitudeInfo()) : 0));
        intent.putExtra("line_plan_address_name", homeLocation.getLocationName());
        // Sent with both the home and company routes, alongside the target coordinate and name.
        intent.putExtra("type_plan_from_my_location", true);
        startActivity(intent);
    }

    private void openCompanyRoute() {
        // Company counterpart of openHomeRoute, with the same parsing and the same empty-latitude
        // fallback to 0.
        Intent intent = new Intent(HomeLinePlanActivity.this, LinePlanResultActivity.class);
        intent.putExtra("line_plan_lalng", new LatLng(
                TextUtils.isEmpty(companyLocation.getLatitudeInfo()) ? 0 :
                        Double.parseDouble(companyLocation.getLatitudeInfo()),
                !TextUtils.isEmpty(companyLocation.getLatitudeInfo()) ? Double.parseDouble
                        (companyLocation.getLongitudeInfo()) : 0));
        intent.putExtra("line_plan_address_name", companyLocation.getLocationName());
        intent.putExtra("type_plan_from_my_location", true);
        startActivity(intent);
    }

    private void refreshStationTexts() {
        // A null station shows empty text. Only the end label then gets a hint, because the start
        // normally keeps its default from initViews.
        downLineStopText.setText(LinePlanHomeFragment.endStation != null ? LinePlanHomeFragment.endStation.getAddressName() : "");
        upLineStopText.setText(LinePlanHomeFragment.startStation != null ? LinePlanHomeFragment.startStation.getAddressName() : "");
        if (LinePlanHomeFragment.endStation == null) {
            downLineStopText.setHint("终点");
        }
        // Passes the displayed names, including empty strings, to the adapter. The null check
        // covers calls made before the adapter exists.
        if (lineAdapter != null) {
            lineAdapter.setDestStopName(downLineStopText.getText().toString());
            lineAdapter.setStartStopName(upLineStopText.getText().toString());
        }
    }

}
