/*
 * Retrofit interface with a POST that sends a CommonRequestBody and returns a list of UniappInfo
 * wrapped in XiaomaResponseBody, plus a streamed GET.
 */
package com.fenvolin.uniapp.network;

import com.fenvolin.common.model.CommonRequestBody;
import com.fenvolin.common.model.UniappInfo;
import com.fenvolin.common.net.XiaomaResponseBody;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface UniApi {

    @POST("/app/v2/common/customConfig/list")
    Observable<XiaomaResponseBody<List<UniappInfo>>> getCustomConfig(@Body CommonRequestBody commonRequestBody);


    @Streaming
    @GET()
    Observable<ResponseBody> downloadFile(@Url String url);
}
