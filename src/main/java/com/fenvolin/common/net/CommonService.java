package com.fenvolin.common.net;

import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

// Push-token binding and scan log on the app server.
public class CommonService {

    interface Api {
        @POST("/app/common/v2/user/pushToken/bind")
        Observable<XiaomaResponseBody<Boolean>> bindUserToken(@Body Map<String, String> body);

        @POST("/app/common/v2/user/pushToken/unbind")
        Observable<XiaomaResponseBody<Boolean>> unbindUserToken(@Body Map<String, String> body);

        @POST("/app/v2/bus/scanLog/upload")
        Observable<XiaomaResponseBody<Object>> uploadScanLog(@Body Map<String, String> body);
    }

    /**
     * volatile makes a thread that skips the lock see a fully built instance, not a half-made one.
     */
    private static volatile CommonService instance;
    private final Api api = new BaseAppClient.Builder().debug(false).hostUrl("https://app.example/")
            .build().retrofit().create(Api.class);

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static CommonService getInstance() {
        if (instance == null) {
            synchronized (CommonService.class) {
                if (instance == null) {
                    instance = new CommonService();
                }
            }
        }
        return instance;
    }

    /**
     * Bind and unbind send the same body. A token not yet stored is sent as an empty string, never
     * as null.
     */
    private static Map<String, String> pushTokenBody() {
        Map<String, String> body = new HashMap<>();
        String pushToken = SpUtils.getString(BaseApp.getAppContext(), "usercenter_push_token");
        body.put("pushToken", pushToken == null ? "" : pushToken);
        body.put("clientType", "1");
        return body;
    }

    public Observable<XiaomaResponseBody<Boolean>> bindUserToken() {
        return api.bindUserToken(pushTokenBody());
    }

    public Observable<XiaomaResponseBody<Boolean>> unbindUserToken() {
        return api.unbindUserToken(pushTokenBody());
    }

    public Observable<XiaomaResponseBody<Object>> uploadScanLog(String stationId) {
        Map<String, String> body = new HashMap<>();
        // A null station id is sent as an empty string.
        body.put("stationId", stationId == null ? "" : stationId);
        return api.uploadScanLog(body);
    }
}
