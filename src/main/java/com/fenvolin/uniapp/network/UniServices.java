/*
 * Lazily created singleton that builds one UniApi through BaseAppClient in its constructor and
 * shares it. getCustomConfig wraps the config POST, and getUniApiServices exposes the same client
 * for other calls such as downloadFile.
 */
package com.fenvolin.uniapp.network;

import com.fenvolin.common.model.CommonRequestBody;
import com.fenvolin.common.model.UniappInfo;
import com.fenvolin.common.net.BaseAppClient;
import com.fenvolin.common.net.XiaomaResponseBody;

import io.reactivex.Observable;

import java.util.List;

public class UniServices {

    private static UniServices sInstance;
    private UniApi mService;

    private UniServices() {
        mService=new BaseAppClient.Builder().debug(false).hostUrl("https://config-service.example/").build().retrofit().create(UniApi.class);
    }

    public static UniServices getInstance() {
        if (sInstance == null) {
            synchronized (UniServices.class) {
                if (sInstance == null) {
                    sInstance = new UniServices();
                }
            }
        }

        return sInstance;
    }

    /**
     * Sends a new CommonRequestBody without adding fields of its own; the returned Observable does
     * nothing until subscribed.
     */
    public Observable<XiaomaResponseBody<List<UniappInfo>>> getCustomConfig() {
        return mService.getCustomConfig(new CommonRequestBody());
    }

    public UniApi getUniApiServices(){
        return mService;
    }
}
