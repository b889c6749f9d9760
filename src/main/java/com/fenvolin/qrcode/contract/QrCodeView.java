/*
 * Ride-code page view that the presenter feeds with the code's content, a status key when there is
 * no code, and banners.
 */
package com.fenvolin.qrcode.contract;

import com.fenvolin.common.app.IBaseView;
import com.fenvolin.common.model.ModeConfigBlock;

import java.util.List;

public interface QrCodeView extends IBaseView {
    void showQrCode(String content);

    /**
     * no_login, no_pay_mode or bus_gen_code_&lt;server code&gt;.
     */
    void showStatus(String code);

    void showBanners(List<ModeConfigBlock> banners);
}
