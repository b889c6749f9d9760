/*
 * Declares the Retrofit endpoints for the bus trip backend: nearby stations, real-time bus data,
 * keyword and vehicle search, station and line details, planned arrival times, line id exchange,
 * route announcer data, map labels, announcements, favourite-line real-time data and the user's
 * saved locations. Each method binds one path to either a JSON request body or a single query
 * parameter. Each returns an RxJava Observable of XiaomaResponseBody wrapping the payload type.
 * BusTripServiceImpl obtains an implementation from Retrofit and fills in every request body
 * before calling these methods.
 */
package com.fenvolin.bustrip.net;

import com.fenvolin.bustrip.net.request.AMapLineIdRequest;
import com.fenvolin.bustrip.net.request.FavoriteLinesRealTimeDataRequest;
import com.fenvolin.bustrip.net.request.LineDetailListRequest;
import com.fenvolin.bustrip.net.request.LineDetailRequest;
import com.fenvolin.bustrip.net.request.NearByStationsRequest;
import com.fenvolin.bustrip.net.request.NewBusRealRequest;
import com.fenvolin.bustrip.net.request.OftenUseLocationDeleteRequestBody;
import com.fenvolin.bustrip.net.request.OftenUseLocationSaveRequestBody;
import com.fenvolin.bustrip.net.request.OftenUseLocationUpdateRequestBody;
import com.fenvolin.bustrip.net.request.PlanTimeRequest;
import com.fenvolin.bustrip.net.request.SearchRequest;
import com.fenvolin.bustrip.net.request.StationDetailRequest;
import com.fenvolin.bustrip.net.response.BusLineIdRes;
import com.fenvolin.bustrip.net.response.FavoriteLinesRealTimeDataResponse;
import com.fenvolin.bustrip.net.response.GetByRidData;
import com.fenvolin.bustrip.net.response.LineDetailListResponse;
import com.fenvolin.bustrip.net.response.LineDetailResponse;
import com.fenvolin.bustrip.net.response.MapLabelResponse;
import com.fenvolin.bustrip.net.response.NearByStationResponse;
import com.fenvolin.bustrip.net.response.NewBusRealDataRes;
import com.fenvolin.bustrip.net.response.OftenUseLocationItem;
import com.fenvolin.bustrip.net.response.PlanTime;
import com.fenvolin.bustrip.net.response.SearchBusInfo;
import com.fenvolin.bustrip.net.response.SearchBusInfoResponse;
import com.fenvolin.bustrip.net.response.SearchResponse;
import com.fenvolin.bustrip.net.response.StationDetailResponse;
import com.fenvolin.common.model.CommonMsgListRequest;
import com.fenvolin.common.model.CommonMsgListRes;
import com.fenvolin.common.model.CommonRequestBody;
import com.fenvolin.common.net.XiaomaResponseBody;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The interface is package-private, so code outside this package reaches these endpoints only
 * through BusTripServiceImpl. Paths starting with a slash resolve from the host root, while paths
 * without one resolve relative to the base URL's path. Today the base URL has no path, so both
 * forms reach the same place, but that changes if a path is added to it. getBusLineId serves both
 * the single-id and the batch conversion. The three oftenUseLocation write calls type their
 * payload as Object, so callers can only rely on the response envelope.
 */
interface BusTripService {

    /**
     * 附近站点
     */
    @POST("app/v2/bus/new/nearyBy")
    Observable<XiaomaResponseBody<List<NearByStationResponse>>> nearbyStation(@Body NearByStationsRequest request);

    /**
     * 实时公交
     */
    @POST("app/v2/bus/new/detailStopNoData")
    Observable<XiaomaResponseBody<NewBusRealDataRes>> newDetailData(@Body NewBusRealRequest request);

    /**
     * 搜索
     */
    @POST("/app/v2/bus/new/search")
    Observable<XiaomaResponseBody<SearchResponse>> search(@Body SearchRequest request);

    /**
     * 车辆信息（带站点）
     */
    @POST("/app/v2/bus/new/getLineByBusNo")
    Observable<XiaomaResponseBody<SearchBusInfo>> searchBusInfo(@Body SearchRequest request);

    /**
     * 车辆信息（无站点）
     */
    @POST("/app/v2/bus/new/customDetailByCarNo")
    Observable<XiaomaResponseBody<SearchBusInfoResponse>> searchCustomBus(@Body SearchRequest request);

    /**
     * 站点详情
     */
    @POST("app/v2/bus/new/station")
    Observable<XiaomaResponseBody<StationDetailResponse>> stationDetail(@Body StationDetailRequest request);

    /**
     * 线路详情
     */
    @POST("app/v2/bus/new/line")
    Observable<XiaomaResponseBody<LineDetailResponse>> lineDetail(@Body LineDetailRequest request);

    /**
     * 线路详情列表
     */
    @POST("app/v2/bus/new/lines")
    Observable<XiaomaResponseBody<LineDetailListResponse>> lineDetailList(@Body LineDetailListRequest request);

    /**
     * 预计到站
     */
    @POST("/app/v2/bus/new/planTime")
    Observable<XiaomaResponseBody<List<PlanTime>>> planTime(@Body PlanTimeRequest request);


    /**
     * 高德的线路id转换（单个或批量）
     */
    @POST("app/v2/bus/new/exchangeId")
    Observable<XiaomaResponseBody<BusLineIdRes>> getBusLineId(@Body AMapLineIdRequest request);


    /**
     * 线路报站下载
     */
    @GET("linePoint/getByRid")
    Observable<XiaomaResponseBody<GetByRidData>> getByRid(@Query("rid") String lineId);

    /**
     * 地图自定义标签
     */
    @POST("/app/v2/common/hefei/getMapLabelList")
    Observable<XiaomaResponseBody<MapLabelResponse>> getMapLabelList(@Body CommonRequestBody request);

    /**
     * 获取公告
     */
    @POST("/app/common/v2/user/getCommonMsgList")
    Observable<XiaomaResponseBody<List<CommonMsgListRes>>> getCommonMsgList(@Body CommonMsgListRequest request);

    /**
     * 获取用户收藏路线最新的实时数据
     */
    @POST("app/v2/bus/new/favorites")
    Observable<XiaomaResponseBody<List<FavoriteLinesRealTimeDataResponse>>> favoriteRealTimeData(@Body FavoriteLinesRealTimeDataRequest request);

    /**
     * 获取用户常用地址
     */
    @POST("/app/v2/bus/oftenUseLocation/list")
    Observable<XiaomaResponseBody<List<OftenUseLocationItem>>> oftenUseLocationList(@Body CommonRequestBody request);

    /**
     * 新增用户常用地址
     */
    @POST("/app/v2/bus/oftenUseLocation/save")
    Observable<XiaomaResponseBody<Object>> oftenUseLocationAdd(@Body OftenUseLocationSaveRequestBody request);

    /**
     * 编辑用户常用地址
     */
    @POST("/app/v2/bus/oftenUseLocation/update")
    Observable<XiaomaResponseBody<Object>> oftenUseLocationUpdate(@Body OftenUseLocationUpdateRequestBody request);

    /**
     * 删除用户常用地址
     */
    @POST("/app/v2/bus/oftenUseLocation/delete")
    Observable<XiaomaResponseBody<Object>> oftenUseLocationDelete(@Body OftenUseLocationDeleteRequestBody request);
}
