/*
 * Lazily created singleton holding the Retrofit interface for the market server's two score calls,
 * one reading the user's score and one adding to it. Each call posts a fresh CommonRequestBody and
 * returns Retrofit's Observable as is.
 */
package com.fenvolin.common.net;

import com.fenvolin.common.model.CommonRequestBody;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

// The user's points on the market server.
public class MarketService {

    interface Api {
        @POST("/market/v2/score/my")
        Observable<MarketResponseBody<Integer>> myScore(@Body CommonRequestBody body);

        @POST("/market/v2/score/add")
        Observable<MarketResponseBody<Object>> addScore(@Body CommonRequestBody body);
    }

    /**
     * volatile makes the instance written under the lock visible, fully built, to threads that
     * read it without locking.
     */
    private static volatile MarketService instance;
    private final Api api = new BaseAppClient.Builder().debug(false).hostUrl("https://market.example/")
            .build().retrofit().create(Api.class);

    public static MarketService getInstance() {
        if (instance == null) {
            synchronized (MarketService.class) {
                if (instance == null) {
                    instance = new MarketService();
                }
            }
        }
        return instance;
    }

    public Observable<MarketResponseBody<Integer>> myScore() {
        return api.myScore(new CommonRequestBody());
    }

    public Observable<MarketResponseBody<Object>> addScore() {
        return api.addScore(new CommonRequestBody());
    }
}
