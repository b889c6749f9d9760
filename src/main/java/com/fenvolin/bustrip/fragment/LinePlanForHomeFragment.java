/*
 * Home-screen trip planner card showing start and end points, the saved home and company
 * addresses, and up to three recent transfer searches. Start and end live in the static
 * LinePlanHomeFragment.startStation and endStation, shared with other screens, and are redrawn
 * from there on every resume. Home and company addresses come from the presenter through
 * updateHomeData and updateCompanyData, and EventBus events for login, logout, update and delete
 * keep them current. Addresses picked on another screen reach onActivityResult and are saved
 * through the presenter. onTransferSelected, planToHome and planToCompany open
 * LinePlanResultActivity.
 */
package com.fenvolin.bustrip.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.contract.LinePlanForHomePresenter;
import com.fenvolin.bustrip.contract.LinePlanForHomeView;
import com.fenvolin.bustrip.activity.LinePlanResultActivity;
import com.fenvolin.bustrip.adapter.HistoryPlanForHomeAdapter;
import com.fenvolin.bustrip.callback.TransferHistoryListener;
import com.fenvolin.bustrip.presenter.LinePlanForHomePresenterImpl;
import com.fenvolin.bustrip.database.entity.TransferHistoryEntity;
import com.fenvolin.bustrip.net.response.OftenUseLocationItem;
import com.fenvolin.bustrip.otherbean.TranferStationEntity;
import com.fenvolin.common.app.BaseLazyFragment;
import com.fenvolin.common.app.NamedValue;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LinePlanForHomeFragment extends BaseLazyFragment<LinePlanForHomePresenter> implements LinePlanForHomeView, TransferHistoryListener
{

    private final String TAG = LinePlanForHomeFragment.class.getSimpleName();
    private TextView mUplineStopNameTv;
    private TextView mDownlineStopNameTv;
    private ConstraintLayout mClHomeCommonAddress;
    private TextView mTvHomeCommonAddress;
    private ConstraintLayout mClCompanyCommonAddress;
    private TextView mTvCompanyCommonAddress;
    private HistoryPlanForHomeAdapter mAdapter;
    private RecyclerView mRvHistoryPlan;
    private TextView mTvMoreLinePlan;
    private ImageView mLineChange;
    private ConstraintLayout mClHistoryPlan;

    /**
     * Saved home (location type 1) and company (location type 2) addresses. Null means not set,
     * and the label then shows the "please set" string.
     */
    OftenUseLocationItem mHomeLocation;
    OftenUseLocationItem mCompanyLocation;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusNotifyEvent(NamedValue event)
    {
        String tag = event.getKey();
        // Login only starts an asynchronous reload. The labels redrawn at the end of this method
        // show old values until updateHomeData or updateCompanyData arrives.
        if (TextUtils.equals(tag, "login_suc"))
        {
            //登录成功
            presenter.loadOftenUseLocation();
        } else if (TextUtils.equals(tag, "logout_suc"))
        {
            //注销成功
            mHomeLocation = null;
            // Logout clears both addresses, so both labels fall back to the "please set" text.
            mCompanyLocation = null;
        } else if (TextUtils.equals(tag, "update_home_or_company_suc"))
        {
            //家和公司地址更新
            OftenUseLocationItem item = (OftenUseLocationItem) event.getValue();
            if (item.getLocationType() == 1)
            {
                mHomeLocation = item;
            }
            if (item.getLocationType() == 2)
            {
                mCompanyLocation = item;
            }
        } else if (TextUtils.equals(tag, "delete_home_or_company_suc"))
        {
            //家和公司地址删除
            OftenUseLocationItem item = (OftenUseLocationItem) event.getValue();
            // Deleting clears only the field whose type matches the deleted item.
            if (item.getLocationType() == 1)
            {
                mHomeLocation = null;
            }
            if (item.getLocationType() == 2)
            {
                mCompanyLocation = null;
            }
        }

        // This runs after every event, unrelated tags included, so the labels are always redrawn
        // from the current fields.
        updateHomeAndCompany();
    }

    @Override
    public void handleTransferHistory(List<TransferHistoryEntity> transferHistoryEntities)
    {

        // A null or empty history hides the whole history section. Otherwise at most three entries
        // are shown; for example, five entries show indexes 0 to 2.
        if (transferHistoryEntities != null && transferHistoryEntities.size() > 0)
        {
            if (transferHistoryEntities.size() > 3)
            {
                // subList is a view backed by the presenter's list, not a copy.
                mAdapter.setData(transferHistoryEntities.subList(0, 3));
            } else
            {
                mAdapter.setData(transferHistoryEntities);
            }

            mAdapter.notifyDataSetChanged();
            mClHistoryPlan.setVisibility(View.VISIBLE);
        } else
        {
            mClHistoryPlan.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initPresenter()
    {
        super.initPresenter();
        presenter = new LinePlanForHomePresenterImpl(this);
    }

    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState)
    {
        // Subscribing here pairs with the guarded unregister in onDestroyView.
        EventBus.getDefault().register(this);
        mUplineStopNameTv = view.findViewById(R.id.upline_stopName_tv);
        mLineChange = view.findViewById(R.id.line_change);
        mDownlineStopNameTv = view.findViewById(R.id.downline_stopName_tv);
        mClHomeCommonAddress = view.findViewById(R.id.cl_home_common_address);
        mTvHomeCommonAddress = view.findViewById(R.id.tv_home_common_address);
        mClCompanyCommonAddress = view.findViewById(R.id.cl_company_common_address);
        mTvCompanyCommonAddress = view.findViewById(R.id.tv_company_common_address);
        mRvHistoryPlan = view.findViewById(R.id.rv_history_plan);
        mTvMoreLinePlan = view.findViewById(R.id.tv_more_line_plan);
        mClHistoryPlan = view.findViewById(R.id.cl_history_plan);


        // The start point is seeded only when no other screen has set it yet. It is created with
        // type 1 and the current-location hint text, and no LatLng is set here.
        if (LinePlanHomeFragment.startStation == null)
        {
            LinePlanHomeFragment.startStation = new TranferStationEntity(1);
            LinePlanHomeFragment.startStation.setAddressName(getString(R.string.bustrip_trans_current_hint));
        }

        mDownlineStopNameTv.setOnClickListener(new DownlineStopClickListener(this));
        mUplineStopNameTv.setOnClickListener(new UplineStopClickListener(this));
        mLineChange.setOnClickListener(new LineChangeClickListener(this));
        mClHomeCommonAddress.setOnClickListener(new HomeAddressClickListener(this));
        mClCompanyCommonAddress.setOnClickListener(new CompanyAddressClickListener(this));
        mTvMoreLinePlan.setOnClickListener(new MoreLinePlanClickListener(this));


        mRvHistoryPlan.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new HistoryPlanForHomeAdapter(this, this);
        mRvHistoryPlan.setAdapter(mAdapter);

        // The home and company addresses are requested as soon as the views exist. Results arrive
        // through updateHomeData and updateCompanyData.
        presenter.loadOftenUseLocation();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without the "line_plan_lalng" extra are ignored, whatever the result code.
        // Request 2004 saves the picked place as home (type 1) and 2005 as company (type 2). Any
        // other request code saves nothing.
        if (data != null&&data.hasExtra("line_plan_lalng"))
        {
            LatLng latLng = data.getParcelableExtra("line_plan_lalng");
            String addressName = data.getStringExtra("line_plan_address_name");
            String cityName= data.getStringExtra("line_plan_city_name");
            String cityCode= data.getStringExtra("line_plan_city_code");
            switch (requestCode)
            {
                case 2004:
                    OftenUseLocationItem entity = new OftenUseLocationItem(1);
                    entity.setLocationName(addressName);
                    // Coordinates are stored as text, for example 120.15 becomes "120.15".
                    // planToHome and planToCompany parse them back with Double.parseDouble.
                    entity.setLongitudeInfo(String.valueOf(latLng.longitude));
                    entity.setLatitudeInfo(String.valueOf(latLng.latitude));
                    entity.setCityName(cityName);
                    entity.setCityCode(cityCode);

                    presenter.saveLocation(entity);
                    break;
                case 2005:
                    OftenUseLocationItem item = new OftenUseLocationItem(2);
                    item.setLocationName(addressName);
                    item.setLongitudeInfo(String.valueOf(latLng.longitude));
                    item.setLatitudeInfo(String.valueOf(latLng.latitude));
                    item.setCityName(cityName);
                    item.setCityCode(cityCode);

                    presenter.saveLocation(item);


                    break;
            }
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.bustrip_fragment_line_plan_for_home;
    }

    @Override
    public void onDestroyView()
    {
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Stations may have been changed by other screens while this fragment was paused, so the
        // labels are redrawn from the static fields here, and the transfer history is reloaded.
        updateHomeAndCompany();
        updateUpAndDownStopView();
        presenter.loadTransferHistory();
    }

    final void planToCompany()
    {
        //规划线路
        Intent intent = new Intent(getActivity(), LinePlanResultActivity.class);
        // mCompanyLocation must be non-null here; this method does not check. If the latitude text
        // is empty, both coordinates become 0. Otherwise latitude and longitude are both parsed,
        // and non-numeric text throws NumberFormatException.
        intent.putExtra("line_plan_lalng", new LatLng(TextUtils.isEmpty(mCompanyLocation.getLatitudeInfo()) ? 0 : Double.parseDouble(mCompanyLocation.getLatitudeInfo()),
                !TextUtils.isEmpty(mCompanyLocation.getLatitudeInfo()) ? Double.parseDouble(mCompanyLocation.getLongitudeInfo()) : 0));
        intent.putExtra("line_plan_address_name", mCompanyLocation.getLocationName());
        intent.putExtra("type_plan_from_my_location",true);
        startActivity(intent);
    }
    /**
     * Same steps as planToCompany, using mHomeLocation, which must also be non-null.
     */
    final void planToHome()
    {
        //规划线路
        Intent intent = new Intent(getActivity(), LinePlanResultActivity.class);
        intent.putExtra("line_plan_lalng", new LatLng(TextUtils.isEmpty(mHomeLocation.getLatitudeInfo()) ? 0 : Double.parseDouble(mHomeLocation.getLatitudeInfo()),
                !TextUtils.isEmpty(mHomeLocation.getLatitudeInfo()) ? Double.parseDouble(mHomeLocation.getLongitudeInfo()) : 0));
        intent.putExtra("line_plan_address_name", mHomeLocation.getLocationName());
        intent.putExtra("type_plan_from_my_location",true);
        startActivity(intent);
    }

    /**
     * Each label shows the saved location name, or the "please set" string when that address is
     * null.
     */
    private void updateHomeAndCompany()
    {
        mTvHomeCommonAddress.setText(mHomeLocation == null ? getString(R.string.bustrip_please_setting) : mHomeLocation.getLocationName());
        mTvCompanyCommonAddress.setText(mCompanyLocation == null ? getString(R.string.bustrip_please_setting) : mCompanyLocation.getLocationName());
    }

    @Override
    public void onTransferSelected(TransferHistoryEntity entity)
    {
        //规划线路
        LatLng startLatLng = new LatLng(entity.getStartLat(), entity.getStartLng());
        LatLng endLatLng = new LatLng(entity.getEndLat(), entity.getEndLng());
        // Rebuilds both static endpoints from the history entry before the result screen opens, so
        // the screen reads them from LinePlanHomeFragment.startStation and LinePlanHomeFragment.endStation, not from intent extras.
        LinePlanHomeFragment.startStation = new TranferStationEntity(entity.startType);
        LinePlanHomeFragment.startStation.setLatLng(startLatLng);
        LinePlanHomeFragment.startStation.setAddressName(entity.getStartPosition());

        LinePlanHomeFragment.endStation = new TranferStationEntity(entity.endType);
        LinePlanHomeFragment.endStation.setAddressName(entity.getEndPosition());
        LinePlanHomeFragment.endStation.setLatLng(endLatLng);

        // The stop labels are refreshed before the result screen opens, so they already show the
        // chosen trip on return.
        updateUpAndDownStopView();

        Intent intent = new Intent(getActivity(), LinePlanResultActivity.class);
        startActivity(intent);
    }

    final void updateUpAndDownStopView()
    {
        // A null station shows empty text. endStation is never seeded here, so the destination
        // stays blank until some screen sets it.
        mUplineStopNameTv.setText(LinePlanHomeFragment.startStation != null ? LinePlanHomeFragment.startStation.getAddressName() : "");
        mDownlineStopNameTv.setText(LinePlanHomeFragment.endStation != null ? LinePlanHomeFragment.endStation.getAddressName() : "");

    }

    @Override
    public void updateCompanyData(OftenUseLocationItem item)
    {
        // The presenter may pass null, which shows the "please set" text instead of a name.
        mCompanyLocation = item;
        mTvCompanyCommonAddress.setText(mCompanyLocation == null ? getString(R.string.bustrip_please_setting) : mCompanyLocation.getLocationName());

    }

    @Override
    public void updateHomeData(OftenUseLocationItem item)
    {
        mHomeLocation = item;
        mTvHomeCommonAddress.setText(mHomeLocation == null ? getString(R.string.bustrip_please_setting) : mHomeLocation.getLocationName());
    }
}
