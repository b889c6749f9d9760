/*
 * Actions the ride-code page delegates: code, banners, menu, Alipay authorisation and bus card.
 */
package com.fenvolin.qrcode.contract;

import android.view.View;

import com.fenvolin.common.app.ViewTag;

public interface QrCodePresenter extends ViewTag {
    void requestQrCode();

    void loadBanners();

    void showMenu(View anchor);

    void requestAlipayAuth();

    void openElectronicBusCard();
}
