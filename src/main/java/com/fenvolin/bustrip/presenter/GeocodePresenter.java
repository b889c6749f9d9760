/*
 * Turns the map's camera centre into nearby places. reverseGeocode starts an asynchronous address
 * lookup, and a successful reply that carries a formatted address triggers a POI search within
 * 3000 of the camera centre; that search's result goes straight to the view. The presenter
 * registers itself as the listener for both searches, so control returns first through
 * onRegeocodeSearched and then through onPoiSearched. The address itself is only checked and is
 * never passed on. A failed lookup shows a toast and logs the code, and no POI search follows.
 */
package com.fenvolin.bustrip.presenter;

import android.util.Log;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.fenvolin.bustrip.contract.MapPointPresenter;
import com.fenvolin.bustrip.contract.MapPointView;
import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.app.WeakViewHolder;
import com.fenvolin.common.utils.ToastUtils2;

public class GeocodePresenter extends WeakViewHolder<MapPointView> implements MapPointPresenter, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {
    private GeocodeSearch geocodeSearch;

    public GeocodePresenter(MapPointView view) {
        super(view);
        try {
            // If building the search client throws, the error is only printed and geocodeSearch
            // stays null.
            geocodeSearch = new GeocodeSearch(BaseApp.getAppContext());
            geocodeSearch.setOnGeocodeSearchListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void searchNearbyPois() {
        PoiSearch.Query query = new PoiSearch.Query(
                "",
                "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施|事件活动|通行设施",
                "340100"
        );
        query.setPageSize(30);
        // The centre is read again here rather than taken from the geocode query, so the search
        // uses wherever the camera is when the reply arrives. With no centre, nothing is searched.
        // Up to 30 results come back in one page.
        LatLonPoint centerLatlonPoint = getView().getCameraCenter();
        if (centerLatlonPoint != null) {
            try {
                PoiSearch poiSearch = new PoiSearch(BaseApp.getAppContext(), query);
                poiSearch.setOnPoiSearchListener(GeocodePresenter.this);
                poiSearch.setBound(new PoiSearch.SearchBound(
                        centerLatlonPoint,
                        3000));
                poiSearch.searchPOIAsyn();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void reverseGeocode() {
        LatLonPoint centerLatlonPoint = getView().getCameraCenter();
        if (centerLatlonPoint != null) {
            // 3000 is the lookup radius, and "gps" is the coordinate type handed to the library.
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(centerLatlonPoint, 3000, "gps");
            geocodeSearch.getFromLocationAsyn(regeocodeQuery);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                searchNearbyPois();
            }
        } else {
            ToastUtils2.showShort("地图选点失败，请重新选点或者使用搜索位置功能");
            Log.e("GeocodePresenter", "error code is " + i);
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // The result and code pass through unchecked, so the view must handle failure codes and a
        // null result itself.
        getView().onPoiSearched(poiResult, i);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
