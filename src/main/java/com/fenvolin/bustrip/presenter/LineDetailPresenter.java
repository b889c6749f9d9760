/*
 * Fetches a bus line's details and its timetable from the network service and passes the results
 * to the line-detail view, showing server error messages as short toasts. The two loads are
 * independent of each other, and each is subscribed through the view's lifecycle-bound schedulers.
 */
package com.fenvolin.bustrip.presenter;

import com.fenvolin.bustrip.contract.LineDetailContract;
import com.fenvolin.bustrip.contract.LineDetailView;
import com.fenvolin.bustrip.net.BusTripServiceImpl;
import com.fenvolin.bustrip.net.response.LineDetailResponse;
import com.fenvolin.bustrip.net.response.PlanTime;
import com.fenvolin.common.app.WeakViewHolder;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.net.XiaomaResponseBody;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.utils.ToastUtils2;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class LineDetailPresenter extends WeakViewHolder<LineDetailView> implements LineDetailContract {

    public LineDetailPresenter(LineDetailView lineDetailView) {
        super(lineDetailView);
    }

    /**
     * loadLineDetail routes here with needShowLoading set to false. On success the view receives
     * the line number, end station and reverse id as plain strings.
     */
    public void fetchLineDetail(final String mLineId, final int directionType, final boolean needShowLoading) {

        Observable<XiaomaResponseBody<LineDetailResponse>> stationsCall = BusTripServiceImpl.getInstance()
                .lineDetail(mLineId);

        RxTransformers.applySchedulersWithLifecycle(getView(), stationsCall)
                .subscribe(new RxNetObservable<LineDetailResponse>(getView(), false) {
                    @Override
                    public void handleData(LineDetailResponse data) {
                        // A missing response or a missing station list ends in a toast, and the
                        // view is not updated at all in that case.
                        if (data == null || data.getStations() == null) {
                            ToastUtils2.showShort("线路站点信息不存在");
                        } else {
                            String lineNo = data.getLine().getLineNum();
                            String reverseId = data.getLine().getReverseId();
                            String endStation =  data.getLine().getEndStation();
                            getView().showLineInfo(lineNo, endStation, reverseId);
                        }
                    }

                    @Override
                    public void handleErr(String errCode, String msg) {
                        // On a server error only the message is shown; the view keeps whatever
                        // line info it already had.
                        ToastUtils2.showShort(msg);
                    }
                });

    }

    @Override
    public void loadLineDetail(String mLineId, int directionType) {
        fetchLineDetail(mLineId, directionType, false);
    }

    @Override
    public void loadPlanTimes(String mLineId) {
        Observable<XiaomaResponseBody<List<PlanTime>>> planTimesCall = BusTripServiceImpl.getInstance()
                .planTimeNoFilter(mLineId);

        RxTransformers.applySchedulersWithLifecycle(getView(), planTimesCall)
                .subscribe(new RxNetObservable<List<PlanTime>>(getView()) {

                    @Override
                    public void handleData(List<PlanTime> data) {
                        // Only each plan's start time is kept, in the order the server returned
                        // them.
                        List<String> plans = new ArrayList<>();
                        for (PlanTime pt : data) {
                            plans.add(pt.getPlanStartTime());
                        }
                        // An empty timetable is passed as null, the same value used on error, so
                        // the view has a single empty state.
                        if (plans.isEmpty()) {
                            getView().showTimeTable(null);
                        } else {
                            getView().showTimeTable(plans);

                        }
                    }

                    @Override
                    public void handleErr(String errCode, String msg) {
                        ToastUtils2.showShort(msg);
                        getView().showTimeTable(null);
                    }
                });
    }


}
