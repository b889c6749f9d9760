/*
 * Supplies the trip-planning home screen with two LiveData streams: transfer history read through
 * the local database DAO, and often-used locations fetched from the bus trip service. History
 * reads and deletes run on the io scheduler and deliver on the main thread. Clearing deletes every
 * history row, then calls loadTransferHistory so observers receive the emptied list.
 */
package com.fenvolin.bustrip.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.fenvolin.bustrip.database.PlanHistoryDatabase
import com.fenvolin.bustrip.database.entity.TransferHistoryEntity
import com.fenvolin.bustrip.net.BusTripServiceImpl
import com.fenvolin.bustrip.net.response.OftenUseLocationItem
import com.fenvolin.common.app.BaseApp
import com.fenvolin.common.base.BaseViewModel
import com.fenvolin.common.extension.subscribeResponseObserver
import com.fenvolin.common.net.NetworkScheduler
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

class LinePlanHomeModel(mApplication: Application) : BaseViewModel(mApplication) {

    /**
     * Set only by loadTransferHistory, which also runs after each clear.
     */
    val transferHistory = MutableLiveData<List<TransferHistoryEntity>>()
    val oftenUseLocations = MutableLiveData<List<OftenUseLocationItem>>()

    fun clearTransferHistory() {
        Observable.fromCallable<Any>(ClearTransferHistoryCallable.instance)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Any) {
                    // Runs only once the delete callable has returned its value, so the reload
                    // reads the table after the delete.
                    loadTransferHistory()
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    fun loadTransferHistory() {
        val dao = PlanHistoryDatabase.getDatabase(BaseApp.getAppContext()).transferHistoryDao()
        // The DAO result is consumed as a single list, then the subscription ends.
        val allTransferHistory = dao.getAllTransferHistory()
        allTransferHistory
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<List<TransferHistoryEntity>>() {
                override fun onSuccess(t: List<TransferHistoryEntity>) {
                    // This callback already runs on the main thread, so postValue only queues the
                    // update for the next main-loop pass.
                    transferHistory.postValue(t)
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    fun loadOftenUseLocations() {
        val observable = BusTripServiceImpl.getInstance().getOftenUseLocationList()
            .compose(NetworkScheduler.compose())
        // Only the success lambda writes the field; setting value directly requires this callback
        // to run on the main thread.
        observable.subscribeResponseObserver(this, { list ->
            oftenUseLocations.value = list
        })
    }

    /**
     * The private constructor leaves the companion instance as the only object, and it is reused
     * for every clear.
     */
    private class ClearTransferHistoryCallable private constructor() : Callable<Any> {

        // RxJava 2 rejects a null result from fromCallable, so a non-null value is emitted
        override fun call(): Any {
            PlanHistoryDatabase.getDatabase(BaseApp.getAppContext()).transferHistoryDao()
                .deleteAllTransferHistory()
            return Unit
        }

        companion object {

            val instance = ClearTransferHistoryCallable()
        }
    }
}
