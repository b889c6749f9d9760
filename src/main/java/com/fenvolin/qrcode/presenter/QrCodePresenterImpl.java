/*
 * Drives the ride-code page through a weakly held QrCodeView. The code request sends the user id
 * and token that PayModePresenterImpl.authorize stored, and any server error becomes a status key
 * for the view. Requesting authorisation reuses that authorize with requestQrCode as its done
 * action, so a fresh code is fetched once a token is stored. Banners, the overflow menu and the
 * bus-card deep link do not depend on that chain.
 */
package com.fenvolin.qrcode.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupMenu;

import com.fenvolin.common.app.WeakViewHolder;
import com.fenvolin.common.model.CommonMsgListRequest;
import com.fenvolin.common.model.ModeConfigBlock;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.utils.SpUtils;
import com.fenvolin.qrcode.activity.PayModeActivity;
import com.fenvolin.qrcode.api.QrCodeApi;
import com.fenvolin.qrcode.contract.QrCodePresenter;
import com.fenvolin.qrcode.contract.QrCodeView;

import java.util.List;

public class QrCodePresenterImpl extends WeakViewHolder<QrCodeView> implements QrCodePresenter {

    public QrCodePresenterImpl(QrCodeView view) {
        super(view);
    }

    @Override
    public void requestQrCode() {
        Activity activity = getView().hostActivity();
        QrCodeApi.Request request = new QrCodeApi.Request();
        request.userId = SpUtils.getString(activity, "inside_userid");
        request.authToken = SpUtils.getString(activity, "inside_auth_token");
        RxTransformers.applyXiaomaSchedulersWithLifecycle(getView(), QrCodeApi.API.genCode(request))
                .subscribe(new RxNetObservable<String>(getView(), false) {
                    @Override
                    public void handleData(String code) {
                        getView().showQrCode(code);
                    }

                    @Override
                    public void handleErr(String code, String msg) {
                        // For example, a server error code E100 becomes
                        // showStatus("bus_gen_code_E100").
                        getView().showStatus("bus_gen_code_" + code);
                    }
                });
    }

    @Override
    public void loadBanners() {
        CommonMsgListRequest request = new CommonMsgListRequest();
        request.setCode("MODE51");
        request.setPage(1);
        request.setLimit(20);
        RxTransformers.applyXiaomaSchedulersWithLifecycle(getView(), QrCodeApi.API.banners(request))
                .subscribe(new RxNetObservable<List<ModeConfigBlock>>(getView(), false) {
                    @Override
                    public void handleData(List<ModeConfigBlock> banners) {
                        getView().showBanners(banners);
                    }

                    @Override
                    public void handleErr(String code, String msg) {
                        // A failed load passes null instead of an empty list, so the view must
                        // accept null.
                        getView().showBanners(null);
                    }
                });
    }

    @Override
    public void showMenu(View anchor) {
        Activity activity = getView().hostActivity();
        PopupMenu menu = new PopupMenu(activity, anchor);
        // The menu holds one item, so the listener does not check which item was clicked.
        menu.getMenu().add("扣款渠道");
        menu.setOnMenuItemClickListener(item -> {
            activity.startActivity(new Intent(activity, PayModeActivity.class));
            return true;
        });
        menu.show();
    }

    @Override
    public void requestAlipayAuth() {
        // Once the token is stored, the new code is fetched straight away.
        PayModePresenterImpl.authorize(getView(), this::requestQrCode);
    }

    @Override
    public void openElectronicBusCard() {
        Activity activity = getView().hostActivity();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startapp?appId=20000076&extReq=%7B%22cardType%22%3A%20%22T0340100%22%7D"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity returns null when no installed app handles the alipays scheme. In that
        // case the tap does nothing instead of throwing ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
