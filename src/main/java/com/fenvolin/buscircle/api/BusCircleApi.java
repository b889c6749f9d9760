/*
 * Retrofit interface for this feature's backend. Each method POSTs to a fixed path and returns an
 * Observable of a XiaomaResponseBody wrapper. BusCircleClient creates the implementation and
 * builds the request bodies it sends.
 */
package com.fenvolin.buscircle.api;

import com.fenvolin.buscircle.net.request.SubmitArticleRequest;
import com.fenvolin.buscircle.net.response.BusCircleArticleItem;
import com.fenvolin.common.model.CommonMsgListRequest;
import com.fenvolin.common.net.XiaomaResponseBody;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

interface BusCircleApi {

    @POST("/app/common/v2/user/getCommonMsgList")
    Observable<XiaomaResponseBody<List<BusCircleArticleItem>>> getArticleList(@Body CommonMsgListRequest request);

    @POST("/app/common/v2/user/releaseProgram")
    Observable<XiaomaResponseBody<Boolean>> submitArticle(@Body SubmitArticleRequest request);

    /**
     * A multipart upload of the single prepared part. The wrapped String result is what
     * PublishPresenterImpl stores as the image URL.
     */
    @Multipart
    @POST("/app/v2/common/img/upload")
    Observable<XiaomaResponseBody<String>> uploadImage(@Part MultipartBody.Part part);
}
