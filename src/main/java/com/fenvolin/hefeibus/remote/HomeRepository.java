/*
 * Lazily created singleton holding the Retrofit interface for the home page's app-server calls.
 * Each public method builds its request body and returns the Observable from Retrofit; the three
 * block lists all post to one modeBlocks endpoint, told apart by the section code that section()
 * puts in the body.
 */
package com.fenvolin.hefeibus.remote;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.model.CommonAdModel;
import com.fenvolin.common.model.CommonMsgListRequest;
import com.fenvolin.common.model.CommonRequestBody;
import com.fenvolin.common.model.ModeConfigBlock;
import com.fenvolin.common.net.BaseAppClient;
import com.fenvolin.common.net.XiaomaResponseBody;
import com.fenvolin.hefeibus.net.request.CheckVersionRequestBody;
import com.fenvolin.hefeibus.net.response.CheckVersionResponse;
import com.fenvolin.hefeibus.net.response.HomeConfigDataResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

// The home page's calls on the app server: home config, the blocks of a section (launcher ad,
// service notices, function banner) and the version check.
public class HomeRepository {

    interface Api {
        @POST("/app/v2/common/hefei/homeConfig")
        Observable<XiaomaResponseBody<HomeConfigDataResponse>> homeConfig(@Body CommonRequestBody body);

        /**
         * Same endpoint as modeBlocks, declared twice so the launcher-ad section parses into
         * CommonAdModel while the other sections parse into ModeConfigBlock.
         */
        @POST("/app/v2/common/hefei/modeBlocks")
        Observable<XiaomaResponseBody<List<CommonAdModel>>> adBlocks(@Body CommonMsgListRequest body);

        @POST("/app/v2/common/hefei/modeBlocks")
        Observable<XiaomaResponseBody<List<ModeConfigBlock>>> modeBlocks(@Body CommonMsgListRequest body);

        @POST("/app/v2/common/version/check")
        Observable<XiaomaResponseBody<CheckVersionResponse>> checkVersion(@Body CheckVersionRequestBody body);
    }

    /**
     * volatile makes the instance written under the lock visible, fully constructed, to threads
     * that skip the lock.
     */
    private static volatile HomeRepository instance;
    private final Api api = new BaseAppClient.Builder().debug(false).hostUrl("https://app.example/")
            .build().retrofit().create(Api.class);

    public static HomeRepository getInstance() {
        // Checked once without the lock so later calls skip locking, and again inside it so two
        // racing first calls still create a single instance.
        if (instance == null) {
            synchronized (HomeRepository.class) {
                if (instance == null) {
                    instance = new HomeRepository();
                }
            }
        }
        return instance;
    }

    private static CommonMsgListRequest section(String code) {
        CommonMsgListRequest request = new CommonMsgListRequest();
        request.setCode(code);
        return request;
    }

    public Observable<XiaomaResponseBody<HomeConfigDataResponse>> getHomeConfig() {
        return api.homeConfig(new CommonRequestBody());
    }

    public Observable<XiaomaResponseBody<List<CommonAdModel>>> getAdBlocks() {
        return api.adBlocks(section("LAUNCHER_AD"));
    }

    public Observable<XiaomaResponseBody<List<ModeConfigBlock>>> getServiceBlocks() {
        return api.modeBlocks(section("HOME_SERVICE"));
    }

    public Observable<XiaomaResponseBody<List<ModeConfigBlock>>> getFuncBlocks() {
        return api.modeBlocks(section("HOME_FUNC"));
    }

    public Observable<XiaomaResponseBody<CheckVersionResponse>> checkVersion() {
        Context context = BaseApp.getAppContext();
        CheckVersionRequestBody body = new CheckVersionRequestBody();
        body.setClientType(1);
        try {
            // The version sent is this app's versionCode from its own package info.
            body.setVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // The checked lookup failure is returned as an error Observable, so subscribers get it
            // in onError rather than as an exception at call time.
            return Observable.error(e);
        }
        return api.checkVersion(body);
    }
}
