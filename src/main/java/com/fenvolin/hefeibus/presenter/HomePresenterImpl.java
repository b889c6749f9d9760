/*
 * Presenter for the home page: each method subscribes to one HomeRepository request through
 * RxTransformers with the view, using an RxNetObservable that hands results to HomeView. Config
 * errors become a short toast, while failures of the two block loads are dropped.
 */
package com.fenvolin.hefeibus.presenter;

import com.fenvolin.common.model.ModeConfigBlock;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.utils.ToastUtils2;
import com.fenvolin.hefeibus.contract.HomePresenter;
import com.fenvolin.hefeibus.contract.HomeView;
import com.fenvolin.hefeibus.net.response.HomeConfigDataResponse;
import com.fenvolin.hefeibus.remote.HomeRepository;

import java.util.List;

// The first load shows the loading dialog; a refresh (pull or button) ends the refresh header instead.
public class HomePresenterImpl implements HomePresenter {
    private final HomeView view;

    public HomePresenterImpl(HomeView view) {
        this.view = view;
    }

    @Override
    public void refreshHomeConfig(boolean isRefresh) {
        RxTransformers.applyXiaomaSchedulersWithLifecycle(view, HomeRepository.getInstance().getHomeConfig())
                .subscribe(new RxNetObservable<HomeConfigDataResponse>(view, !isRefresh) {
                    @Override
                    public void handleData(HomeConfigDataResponse data) {
                        view.showHomeConfig(data);
                    }

                    @Override
                    public void handleErr(String code, String msg) {
                        // msg comes from the envelope or the exception; it is empty when the
                        // envelope has no msg or the exception has no message, and a
                        // non-CustomRxException error arrives with code -1.
                        ToastUtils2.showShort(msg);
                    }

                    @Override
                    public void onHandleComplete() {
                        super.onHandleComplete();
                        view.onRefreshComplete();
                    }
                });
    }

    @Override
    public void loadServiceBlocks() {
        RxTransformers.applyXiaomaSchedulersWithLifecycle(view, HomeRepository.getInstance().getServiceBlocks())
                .subscribe(new RxNetObservable<List<ModeConfigBlock>>(view, false) {
                    @Override
                    public void handleData(List<ModeConfigBlock> data) {
                        view.showServiceBlocks(data);
                    }

                    // Failures are dropped: no toast and no view call, and with loading off
                    // nothing else happens.
                    @Override
                    public void handleErr(String code, String msg) {
                    }
                });
    }

    @Override
    public void loadFuncBlocks() {
        RxTransformers.applyXiaomaSchedulersWithLifecycle(view, HomeRepository.getInstance().getFuncBlocks())
                .subscribe(new RxNetObservable<List<ModeConfigBlock>>(view, false) {
                    @Override
                    public void handleData(List<ModeConfigBlock> data) {
                        view.showFuncBlocks(data);
                    }

                    // Same silent failure as for the service blocks.
                    @Override
                    public void handleErr(String code, String msg) {
                    }
                });
    }
}
