/*
 * Manages the list of frequently used places on the address screen through the bus-trip network
 * service. Update, add and delete each call the server and, on success, reload the list and post
 * an EventBus event when a home or company entry changed. Loading turns the server list into a
 * fixed shape, with home first, company second and other places after, and fills missing slots
 * with placeholder items. Errors from any call show the server message as a toast and leave the
 * view unchanged.
 */
package com.fenvolin.bustrip.presenter;

import android.content.Context;

import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.contract.AddressPresenter;
import com.fenvolin.bustrip.contract.AddressView;
import com.fenvolin.bustrip.net.BusTripServiceImpl;
import com.fenvolin.bustrip.net.response.OftenUseLocationItem;
import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.app.NamedValue;
import com.fenvolin.common.app.WeakViewHolder;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.net.XiaomaResponseBody;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.utils.ToastUtils2;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class OftenUseLocationPresenter extends WeakViewHolder<AddressView> implements AddressPresenter {

    public OftenUseLocationPresenter(AddressView addressView) {
        super(addressView);
    }

    @Override
    public void updateOftenUseLocation(final OftenUseLocationItem item) {
        // Update and add share the same success path: reload the whole list, then post the update
        // event for types 1 and 2.
        Observable<XiaomaResponseBody<Object>> observable = BusTripServiceImpl.getInstance().oftenUseLocationUpdate(item);
        RxTransformers.applySchedulersWithLifecycle(getView(), observable)
                .subscribe(new RxNetObservable<Object>(getView()) {
                    @Override
                    public void handleData(Object data) {
                        //刷新界面
                        loadOftenUseLocations();
                        // The event is posted right after the reload is started, not after it
                        // finishes, because loadOftenUseLocations only subscribes.
                        onLocationUpdated(item);
                    }

                    @Override
                    public void handleErr(String errCode, String msg) {
                        ToastUtils2.showShort(msg);
                    }
                });
    }

    private void onLocationUpdated(OftenUseLocationItem item) {
        // The event name matches the one LinePlanHomePresenter posts after an add, so listeners
        // cannot tell which screen made the change.
        if (item.getLocationType() == 1 || item.getLocationType() == 2) {
            //用户输入刷新通知
            EventBus.getDefault().post(new NamedValue("update_home_or_company_suc", item));
        }
    }

    @Override
    public void addOftenUseLocation(final OftenUseLocationItem item) {
        Observable<XiaomaResponseBody<Object>> observable = BusTripServiceImpl.getInstance().oftenUseLocationAdd(item);
        RxTransformers.applySchedulersWithLifecycle(getView(), observable)
                .subscribe(new RxNetObservable<Object>(getView()) {
                    @Override
                    public void handleData(Object data) {
                        //刷新界面
                        loadOftenUseLocations();
                        onLocationUpdated(item);

                    }

                    @Override
                    public void handleErr(String errCode, String msg) {
                        ToastUtils2.showShort(msg);
                    }
                });

    }

    @Override
    public void loadOftenUseLocations() {

        Observable<XiaomaResponseBody<List<OftenUseLocationItem>>> listObservable = BusTripServiceImpl
                .getInstance().getOftenUseLocationList();

        RxTransformers.applySchedulersWithLifecycle(getView(), listObservable)
                .subscribe(new RxNetObservable<List<OftenUseLocationItem>>(getView()) {

                    @Override
                    public void handleData(List<OftenUseLocationItem> data) {
                        //分别获取"家"和"公司"的地址
                        List<OftenUseLocationItem> restList = new ArrayList<>();
                        List<OftenUseLocationItem> resultList = new ArrayList<>();
                        OftenUseLocationItem homeLocation = null;
                        OftenUseLocationItem companyLocation = null;
                        // Items of a type other than 1, 2 or 3 are dropped; for duplicate home or
                        // company items the last one in the server list wins.
                        for (OftenUseLocationItem item : data) {
                            if (item.getLocationType() == 1) {
                                homeLocation = item;
                            } else if (item.getLocationType() == 2) {
                                companyLocation = item;
                            } else if (item.getLocationType() == 3)
                                restList.add(item);
                        }

                        Context context = BaseApp.getAppContext();
                        if (homeLocation == null) {
                            // Missing slots get id -1 and a name from string resources, so the
                            // view always has both slots. Example: server list [type 3 A, type 1
                            // H] gives [H, company placeholder with id -1, A].
                            homeLocation = new OftenUseLocationItem(1);
                            homeLocation.setId(-1);
                            homeLocation.setLocationName(context.getString(R.string.bustrip_setting_user_address));
                        }
                        resultList.add(homeLocation);

                        if (companyLocation == null) {
                            companyLocation = new OftenUseLocationItem(2);
                            companyLocation.setId(-1);
                            companyLocation.setLocationName(context.getString(R.string.bustrip_company_address));
                        }
                        resultList.add(companyLocation);

                        //其它常用地址
                        if (!restList.isEmpty()) {
                            resultList.addAll(restList);
                        }

                        getView().showOftenUseLocations(resultList);
                    }

                    @Override
                    public void handleErr(String errCode, String msg) {
                        ToastUtils2.showShort(msg);

                    }
                });
    }

    @Override
    public void deleteOftenUseLocation(final OftenUseLocationItem item) {

        // The server delete is keyed by the item's id alone.
        Observable<XiaomaResponseBody<Object>> observable = BusTripServiceImpl
                .getInstance().oftenUseLocationDelete(item.getId());

        RxTransformers.applySchedulersWithLifecycle(getView(), observable)
                .subscribe(new RxNetObservable<Object>(getView()) {
                    @Override
                    public void handleData(Object data) {

                        //刷新界面
                        loadOftenUseLocations();
                        // notifyLocationDeleted also calls loadOftenUseLocations, so each
                        // successful delete starts two list requests.
                        notifyLocationDeleted(item);
                    }

                    @Override
                    public void handleErr(String errCode, String msg) {
                        ToastUtils2.showShort(msg);
                    }
                });

    }

    private void notifyLocationDeleted(OftenUseLocationItem item) {
        // The delete event is posted only for the home or company type, while the list reload
        // below runs for every type.
        if (item.getLocationType() == 1 ||
                item.getLocationType() == 2) {
            EventBus.getDefault().post(new NamedValue("delete_home_or_company_suc", item));
        }
        loadOftenUseLocations();
    }

}
