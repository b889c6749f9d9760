/*
 * Fetches one station's detail from the network service and splits it into two view calls: the
 * line list, and the station info, which is sent only when at least one line exists. A null
 * response, an empty or null line list and a request error each end in onLinesLoaded(null), so the
 * view treats null as its empty state.
 */
package com.fenvolin.bustrip.presenter;

import android.annotation.SuppressLint;

import com.fenvolin.bustrip.contract.StationDetailView;
import com.fenvolin.bustrip.net.BusTripServiceImpl;
import com.fenvolin.bustrip.net.response.StationDetailResponse;
import com.fenvolin.common.app.WeakViewHolder;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.utils.ToastUtils2;

public class StationDetailPresenterImpl extends WeakViewHolder<StationDetailView> implements com.fenvolin.bustrip.contract.StationDetailPresenter {

    public StationDetailPresenterImpl(StationDetailView view) {
        super(view);
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadStationDetail(String stationUniqueId) {
        RxTransformers.applyXiaomaSchedulersWithLifecycle(getView(),
                BusTripServiceImpl.getInstance().getStationsDetail(stationUniqueId)).subscribe(new RxNetObservable<StationDetailResponse>(getView(), false) {
            @Override
            public void handleData(StationDetailResponse request) {
                if(request != null) {
                    // With no lines, onStationInfoLoaded is not called, so the view shows only the empty
                    // state.
                    if (request.getLines() == null || request.getLines().isEmpty()) {
                        getView().onLinesLoaded(null);
                    } else {
                        // Lines go to the view before the station info.
                        getView().onLinesLoaded(request.getLines());
                        getView().onStationInfoLoaded(request.getStation());
                    }
                } else {
                    getView().onLinesLoaded(null);
                }
            }

            @Override
            public void handleErr(String code, String errInfo) {
                // The server's error text is shown as given, and the view then gets the same null
                // it receives for an empty response.
                ToastUtils2.showShort(errInfo);
                getView().onLinesLoaded(null);
            }
        });
    }
}
