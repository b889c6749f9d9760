/*
 * Retrofit interface whose single API instance is built by BaseAppClient with debug off when the
 * interface is first used. Every call is a POST that returns an Observable of XiaomaResponseBody.
 * The four ride-code calls share the Request body, and each caller fills only the fields that its
 * call uses.
 */
package com.fenvolin.qrcode.api;

import com.fenvolin.common.model.CommonMsgListRequest;
import com.fenvolin.common.model.CommonRequestBody;
import com.fenvolin.common.model.ModeConfigBlock;
import com.fenvolin.common.net.BaseAppClient;
import com.fenvolin.common.net.XiaomaResponseBody;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Ride code calls: the Alipay authorisation that the code needs (sign params, token, revoke), the
 * code itself and the banners of its page.
 */
public interface QrCodeApi {
    QrCodeApi API = new BaseAppClient.Builder().debug(false).hostUrl("https://app.example/").build().retrofit().create(QrCodeApi.class);

    @POST("app/v2/qrcode/aliapy/auth/sign/params")
    Observable<XiaomaResponseBody<String>> authSign(@Body Request request);

    @POST("app/v2/qrcode/aliapy/auth/token")
    Observable<XiaomaResponseBody<String>> authToken(@Body Request request);

    @POST("app/v2/qrcode/aliapy/auth/cancel")
    Observable<XiaomaResponseBody<Boolean>> cancelAuth(@Body Request request);

    @POST("app/v2/qrcode/bus/genCode")
    Observable<XiaomaResponseBody<String>> genCode(@Body Request request);

    /**
     * Because of the leading slash, Retrofit resolves this path from the host root and ignores any
     * path in the base URL.
     */
    @POST("/app/common/v2/user/getCommonMsgList")
    Observable<XiaomaResponseBody<List<ModeConfigBlock>>> banners(@Body CommonMsgListRequest request);

    class Request extends CommonRequestBody {
        public String channelType, authType, userId, authCode, authToken;
    }
}
