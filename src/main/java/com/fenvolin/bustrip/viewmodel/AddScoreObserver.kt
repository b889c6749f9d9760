/*
 * Serves as the subscriber for the add-score request that LinePlanViewModel fires with each route
 * search; none of its callbacks act on the response.
 */
package com.fenvolin.bustrip.viewmodel

import com.fenvolin.common.net.MarketResponseBody
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AddScoreObserver : Observer<MarketResponseBody<Any?>> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(result: MarketResponseBody<Any?>) {

    }

    override fun onError(e: Throwable) {

    }

    override fun onComplete() {

    }
}
