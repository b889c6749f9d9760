/*
 * Wraps BusTripService in a lazily created singleton that turns plain arguments into the request
 * objects the backend expects. Each public method builds its request body, sets any fixed flags,
 * app key or city code, and returns the Observable from the Retrofit proxy. Single line codes,
 * station ids and destination ids are passed through EncryptUtils.encryptToBase64 with the key
 * named rsaPublicKey from BaseAppClient.backendKey before they are sent. The list-based, search
 * and saved-location methods send their values unchanged. All callers share the one Retrofit proxy
 * created in the private constructor.
 */
package com.fenvolin.bustrip.net;

import com.fenvolin.bustrip.net.request.AMapLineIdRequest;
import com.fenvolin.bustrip.net.request.CollectedLineInfo;
import com.fenvolin.bustrip.net.request.FavoriteLine;
import com.fenvolin.bustrip.net.request.FavoriteLinesRealTimeDataRequest;
import com.fenvolin.bustrip.net.request.LineDetailListItem;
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
import com.fenvolin.common.net.BaseAppClient;
import com.fenvolin.common.net.XiaomaResponseBody;
import com.fenvolin.common.utils.EncryptUtils;

import io.reactivex.Observable;

import java.util.List;

/**
 * Request objects are built and encrypted on the calling thread when a method is invoked; only the
 * network work is left to the returned Observable.
 */
public class BusTripServiceImpl {

    /**
     * Stays null until the first getInstance call and then holds the only instance.
     */
    private static BusTripServiceImpl sInstance = null;

    /**
     * Retrofit proxy created once in the constructor and used by every request method.
     */
    private BusTripService mService;

    private BusTripServiceImpl() {
        // Builds the client with debug off and the fixed host, then asks its Retrofit instance to
        // implement BusTripService.
        mService = new BaseAppClient.Builder().debug(false).hostUrl("https://api.bus-service.example/")
                .build()
                .retrofit().create(BusTripService.class);
    }

    public static BusTripServiceImpl getInstance() {
        // The outer check avoids taking the lock once the instance exists. The inner check stops a
        // thread that waited on the lock from building a second instance.
        if (sInstance == null) {
            synchronized (BusTripServiceImpl.class) {
                if (sInstance == null) {
                    sInstance = new BusTripServiceImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * 附近站点
     *
     * @param longitude 经度
     * @param latitude  纬度
     * @param page      页码
     */
    public Observable<XiaomaResponseBody<List<NearByStationResponse>>> nearbyStations(String longitude, String latitude, List<CollectedLineInfo> favorites, int page) {
        // Combines coordinates, page and favourites with the app key. For example,
        // nearbyStations("117.2", "31.8", favs, 1) posts those strings as given, with page 1.
        NearByStationsRequest requestBody = new NearByStationsRequest();
        requestBody.setAppKey("YOUR_APP_KEY");
        requestBody.setLongitude(longitude);
        requestBody.setLatitude(latitude);
        requestBody.setPage(page);
        requestBody.setFavorites(favorites);
        // Both display flags are always true here, so every nearby query asks for bus positions
        // and real-time data.
        requestBody.setBusShowFlag(true);
        requestBody.setRealDataFlag(true);
        return mService.nearbyStation(requestBody);
    }

    /**
     * 实时公交
     */
    public Observable<XiaomaResponseBody<NewBusRealDataRes>> newDetailData(String stationId, String lineId) {
        // The line id is replaced by its encrypted form before it goes into the body, while
        // stationId is sent unchanged as the stop number.
        lineId = EncryptUtils.encryptToBase64(lineId, BaseAppClient.backendKey("rsaPublicKey", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCf77gxrzwhypUvjQKsndXk3fck1NAAkF7yNMG+l4pFphNq/59+xe5N8BAfKQjQFISaykMrxbbHkNbK6uxTi8BJbXZJz6KMXcW+/Xyij7no3C9beVZzsYHBtKRcGulnFttzpJ7lspmaC8PS6HKjTpm7zwQ+Ruam+Z1prYiRAXAFaQIDAQAB"));
        NewBusRealRequest newBusRealRequest = new NewBusRealRequest();
        newBusRealRequest.setLineId(lineId);
        newBusRealRequest.setStopNo(stationId);
        return mService.newDetailData(newBusRealRequest);
    }

    /**
     * 搜索
     */
    public Observable<XiaomaResponseBody<SearchResponse>> search(String keyword) {
        // search, searchBusInfo and searchCustomBus all send a SearchRequest and each fills
        // exactly one field: keyword, busNo or busId.
        SearchRequest searchRequest = new SearchRequest();
        searchRequest.setKeyword(keyword);
        return mService.search(searchRequest);
    }

    /**
     * 查询车辆信息(带站点)
     */
    public Observable<XiaomaResponseBody<SearchBusInfo>> searchBusInfo(String busNo) {
        SearchRequest searchRequest = new SearchRequest();
        searchRequest.setBusNo(busNo);
        return mService.searchBusInfo(searchRequest);
    }

    /**
     * 查询车辆信息（无站点）
     */
    public Observable<XiaomaResponseBody<SearchBusInfoResponse>> searchCustomBus(String busId) {
        SearchRequest searchRequest = new SearchRequest();
        searchRequest.setBusId(busId);
        return mService.searchCustomBus(searchRequest);
    }

    /**
     * 站点详情
     */
    public Observable<XiaomaResponseBody<StationDetailResponse>> getStationsDetail(String destinationId) {
        // The destination id is encrypted with the same key as the line ids before the request is
        // built.
        String d = EncryptUtils.encryptToBase64(destinationId, BaseAppClient.backendKey("rsaPublicKey", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCf77gxrzwhypUvjQKsndXk3fck1NAAkF7yNMG+l4pFphNq/59+xe5N8BAfKQjQFISaykMrxbbHkNbK6uxTi8BJbXZJz6KMXcW+/Xyij7no3C9beVZzsYHBtKRcGulnFttzpJ7lspmaC8PS6HKjTpm7zwQ+Ruam+Z1prYiRAXAFaQIDAQAB"));
        StationDetailRequest stationDetailRequest = new StationDetailRequest();
        stationDetailRequest.setDestinationId(d);
        return mService.stationDetail(stationDetailRequest);
    }

    /**
     * 线路详情
     */
    public Observable<XiaomaResponseBody<LineDetailResponse>> lineDetail(String lineCode) {
        // The line code is encrypted, and the app key is added as in the other line and plan-time
        // requests.
        String d = EncryptUtils.encryptToBase64(lineCode, BaseAppClient.backendKey("rsaPublicKey", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCf77gxrzwhypUvjQKsndXk3fck1NAAkF7yNMG+l4pFphNq/59+xe5N8BAfKQjQFISaykMrxbbHkNbK6uxTi8BJbXZJz6KMXcW+/Xyij7no3C9beVZzsYHBtKRcGulnFttzpJ7lspmaC8PS6HKjTpm7zwQ+Ruam+Z1prYiRAXAFaQIDAQAB"));
        LineDetailRequest request = new LineDetailRequest();
        request.setAppKey("YOUR_APP_KEY");
        request.setLineCode(d);
        return mService.lineDetail(request);
    }

    /**
     * 线路详情列表
     */
    public Observable<XiaomaResponseBody<LineDetailListResponse>> lineDetailList(List<LineDetailListItem> lineDetailListItems) {
        // The list of line items is sent as given, without the encryption applied to the single
        // lineDetail code.
        LineDetailListRequest request = new LineDetailListRequest();
        request.setAppKey("YOUR_APP_KEY");
        request.setLineCodeList(lineDetailListItems);
        return mService.lineDetailList(request);
    }

    /**
     * 预计到站
     */
    public Observable<XiaomaResponseBody<List<PlanTime>>> planTime(String lineCode) {
        String d = EncryptUtils.encryptToBase64(lineCode, BaseAppClient.backendKey("rsaPublicKey", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCf77gxrzwhypUvjQKsndXk3fck1NAAkF7yNMG+l4pFphNq/59+xe5N8BAfKQjQFISaykMrxbbHkNbK6uxTi8BJbXZJz6KMXcW+/Xyij7no3C9beVZzsYHBtKRcGulnFttzpJ7lspmaC8PS6HKjTpm7zwQ+Ruam+Z1prYiRAXAFaQIDAQAB"));
        PlanTimeRequest planTimeRequest = new PlanTimeRequest();
        planTimeRequest.setAppKey("YOUR_APP_KEY");
        planTimeRequest.setLineCode(d);
        // Setting filterPass to true is the only difference from planTimeNoFilter, which sends
        // false with the same encrypted line code and app key.
        planTimeRequest.setFilterPass(true);
        return mService.planTime(planTimeRequest);
    }

    /**
     * Same request as planTime except that filterPass is false.
     */
    public Observable<XiaomaResponseBody<List<PlanTime>>> planTimeNoFilter(String lineCode) {
        String d = EncryptUtils.encryptToBase64(lineCode, BaseAppClient.backendKey("rsaPublicKey", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCf77gxrzwhypUvjQKsndXk3fck1NAAkF7yNMG+l4pFphNq/59+xe5N8BAfKQjQFISaykMrxbbHkNbK6uxTi8BJbXZJz6KMXcW+/Xyij7no3C9beVZzsYHBtKRcGulnFttzpJ7lspmaC8PS6HKjTpm7zwQ+Ruam+Z1prYiRAXAFaQIDAQAB"));
        PlanTimeRequest planTimeRequest = new PlanTimeRequest();
        planTimeRequest.setAppKey("YOUR_APP_KEY");
        planTimeRequest.setLineCode(d);
        planTimeRequest.setFilterPass(false);
        return mService.planTime(planTimeRequest);
    }

    /**
     * 高德的线路id转换
     */
    public Observable<XiaomaResponseBody<BusLineIdRes>> getBusLineId(String amapId) {
        AMapLineIdRequest request = new AMapLineIdRequest();
        request.setAmapId(amapId);
        // The city code is fixed, so every conversion uses the same city whatever id is passed.
        request.setCityCode("340100");
        return mService.getBusLineId(request);
    }

    /**
     * 高德的线路id转换（批量）
     */
    public Observable<XiaomaResponseBody<BusLineIdRes>> getBusLineIdList(List<String> amapIdLis) {
        AMapLineIdRequest request = new AMapLineIdRequest();
        // Fills the list field instead of the single amapId; both variants post to the same
        // exchange endpoint.
        request.setAmapIdList(amapIdLis);
        request.setCityCode("340100");
        return mService.getBusLineId(request);
    }

    /**
     * 报站器数据下载
     */
    public Observable<XiaomaResponseBody<GetByRidData>> getByRid(String lineId) {
        // The line id goes out unencrypted as the rid query parameter. For example, getByRid("12")
        // requests linePoint/getByRid?rid=12.
        return mService.getByRid(lineId);
    }


    /**
     * 地图自定义标签
     */
    public Observable<XiaomaResponseBody<MapLabelResponse>> getMapLabelList() {
        // Sends a newly constructed CommonRequestBody with no fields set here.
        CommonRequestBody body = new CommonRequestBody();
        return mService.getMapLabelList(body);
    }

    /**
     * 公告查询
     */
    public Observable<XiaomaResponseBody<List<CommonMsgListRes>>> getCommonMsgList(String cityCode, String lineId) {
        CommonMsgListRequest body = new CommonMsgListRequest();
        // Limit 20 and page 1 are fixed, so only the first page of up to 20 announcements is
        // requested for the given line.
        body.setLimit(20);
        body.setCode("MODE50");
        body.setLineId(lineId);
        body.setPage(1);
        return mService.getCommonMsgList(body);
    }

    /**
     * 获取用户收藏的路线信息及实时
     */
    public Observable<XiaomaResponseBody<List<FavoriteLinesRealTimeDataResponse>>> favoriteRealTimeData(List<FavoriteLine> favorites) {
        FavoriteLinesRealTimeDataRequest requestBody = new FavoriteLinesRealTimeDataRequest();
        requestBody.setFavorites(favorites);
        // Only busShowFlag is set here; unlike nearbyStations, realDataFlag is left at the request
        // object's default.
        requestBody.setBusShowFlag(true);
        return mService.favoriteRealTimeData(requestBody);
    }

    /**
     * 获取用户常用地址
     */
    public Observable<XiaomaResponseBody<List<OftenUseLocationItem>>> getOftenUseLocationList() {
        // Like getMapLabelList, this posts a fresh CommonRequestBody with no fields set here.
        CommonRequestBody body = new CommonRequestBody();
        return mService.oftenUseLocationList(body);
    }

    /**
     * 新增用户常用地址
     */
    public Observable<XiaomaResponseBody<Object>> oftenUseLocationAdd(OftenUseLocationItem item) {
        // Copies six fields from the item but not its id, because a new record is being created. A
        // null item throws NullPointerException at the first getter.
        OftenUseLocationSaveRequestBody selectedItem = new OftenUseLocationSaveRequestBody();
        selectedItem.setLocationType(item.getLocationType());
        selectedItem.setLatitudeInfo(item.getLatitudeInfo());
        selectedItem.setLocationName(item.getLocationName());
        selectedItem.setLongitudeInfo(item.getLongitudeInfo());
        selectedItem.setCityCode(item.getCityCode());
        selectedItem.setCityName(item.getCityName());
        return mService.oftenUseLocationAdd(selectedItem);
    }

    /**
     * 编辑用户常用地址
     */
    public Observable<XiaomaResponseBody<Object>> oftenUseLocationUpdate(OftenUseLocationItem item) {
        OftenUseLocationUpdateRequestBody location = new OftenUseLocationUpdateRequestBody();
        // The id selects which saved location to change; the remaining six fields are copied
        // exactly as in oftenUseLocationAdd.
        location.setId(item.getId());
        location.setLocationType(item.getLocationType());
        location.setLatitudeInfo(item.getLatitudeInfo());
        location.setLocationName(item.getLocationName());
        location.setLongitudeInfo(item.getLongitudeInfo());
        location.setCityCode(item.getCityCode());
        location.setCityName(item.getCityName());
        return mService.oftenUseLocationUpdate(location);
    }

    /**
     * 删除用户常用地址
     */
    public Observable<XiaomaResponseBody<Object>> oftenUseLocationDelete(int id) {
        OftenUseLocationDeleteRequestBody body = new OftenUseLocationDeleteRequestBody();
        // Only the id is sent; no other location fields are needed to delete an entry.
        body.setId(id);
        return mService.oftenUseLocationDelete(body);
    }
}
