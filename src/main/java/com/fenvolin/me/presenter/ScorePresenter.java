/*
 * Loads the user's score from MarketService and passes it to the ScoreView. This request goes
 * through applyMarketSchedulers with no view and uses a plain Observer, unlike the RxNetObservable
 * flows in the other presenters. A failed body or a stream error both end in showScore(null).
 */
package com.fenvolin.me.presenter;

import com.fenvolin.common.app.WeakViewHolder;
import com.fenvolin.common.net.MarketResponseBody;
import com.fenvolin.common.net.MarketService;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.me.contract.MeView;
import com.fenvolin.me.contract.ScoreView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ScorePresenter extends WeakViewHolder<ScoreView> implements MeView {

    public ScorePresenter(ScoreView scoreView) {
        super(scoreView);
    }

    @Override
    public void refresh() {
        // The request takes no arguments; the service picks the user.
        Observable<MarketResponseBody<Integer>> observable = MarketService.getInstance().myScore();


        RxTransformers.applyMarketSchedulers(observable)
                .subscribe(new Observer<MarketResponseBody<Integer>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MarketResponseBody<Integer> integerMarketResponseBody) {
                        // The response decides success itself; only then is its data shown, and
                        // that data may itself be null.
                        if (integerMarketResponseBody.isSuccess()) {
                            getView().showScore(integerMarketResponseBody.getData());
                        } else {
                            // null tells the view that no score is available.
                            getView().showScore(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse error takes the same null path as a failed body, and
                        // the stack trace is printed.
                        getView().showScore(null);
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }
}
