/*
 * A lazily created singleton that builds the Retrofit BusCircleApi once and turns plain arguments
 * into request objects for listing, posting and image upload. Presenters call getInstance() for
 * each request and subscribe to the Observables returned here. Each method only builds its
 * request; the network work is driven by the caller's subscription.
 */
package com.fenvolin.buscircle.api;

import com.fenvolin.buscircle.net.request.SubmitArticleRequest;
import com.fenvolin.buscircle.net.response.BusCircleArticleItem;
import com.fenvolin.common.model.CommonMsgListRequest;
import com.fenvolin.common.net.BaseAppClient;
import com.fenvolin.common.net.XiaomaResponseBody;
import com.fenvolin.common.utils.UserManager;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class BusCircleClient {

    private static BusCircleClient instance;
    private BusCircleApi api;

    private BusCircleClient() {
        api = new BaseAppClient.Builder()
                .debug(false)
                .hostUrl("https://app-server.example/")
                .build()
                .retrofit()
                .create(BusCircleApi.class);
    }

    /**
     * The first check skips the lock once the client exists. The second check, inside the lock,
     * stops two threads that both saw null from each building a client.
     */
    public static BusCircleClient getInstance() {
        if (instance == null) {
            synchronized (BusCircleClient.class) {
                if (instance == null) {
                    instance = new BusCircleClient();
                }
            }
        }
        return instance;
    }

    public Observable<XiaomaResponseBody<List<BusCircleArticleItem>>> getArticleList(String code, int page) {
        CommonMsgListRequest request = new CommonMsgListRequest();
        // Page size is fixed at 20 items. The presenters pass page numbers starting at 1.
        request.setLimit(20);
        request.setCode(code);
        request.setPage(page);
        return api.getArticleList(request);
    }

    public Observable<XiaomaResponseBody<Boolean>> submitArticle(String title, String content, String imgUrl) {
        SubmitArticleRequest request = new SubmitArticleRequest();
        // The code is fixed to "MODE46", the same code BusCirclePresenterImpl pages through. The
        // body goes into the description field, and imgUrl is passed unchecked into the banner
        // field.
        request.setCode("MODE46");
        request.setTitle(title);
        request.setDescription(content);
        request.setBannerImageUrl(imgUrl);
        request.setArticleAuthor(UserManager.getNickName2());
        return api.submitArticle(request);
    }

    public Observable<XiaomaResponseBody<String>> uploadImage(File file) {
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/png"), file);
        // The part is always named "imageFile" and typed image/png. ".png" is appended to the file
        // name whatever it already ends with, so photo.jpg is sent as photo.jpg.png.
        MultipartBody.Part part = MultipartBody.Part.createFormData("imageFile", file.getName() + ".png", fileRequestBody);
        return api.uploadImage(part);
    }
}
