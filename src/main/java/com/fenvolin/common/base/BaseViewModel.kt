/*
 * Runs ViewModel work in viewModelScope or in LiveData builders and turns failures into one shared
 * LiveData, mException, which carries a generic retry message. The launch and launchIO helpers
 * pass a nullable suspend block through tryCatch, on the scope's default dispatcher or on
 * Dispatchers.IO. launchV2 and launchIOV2 take a CoroutineBuilder instead: the onRequest result
 * feeds onSuccess, and uncaught failures go to onError. RxJava disposables added through
 * addSubscribe are cleared in onCleared, and one LoadingDialog is kept for the current top
 * activity.
 */
package com.fenvolin.common.base

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.fenvolin.common.app.BaseApp
import com.fenvolin.common.costom.LoadingDialog
import com.fenvolin.common.databinding.callback.BindingCallback
import com.fenvolin.common.extension.logInfo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

open class BaseViewModel(val mApplication: Application) : AndroidViewModel(mApplication),
    IBaseViewModel, BindingCallback {
    protected val TAG = javaClass.simpleName

    /**
     * Each caught failure posts a new Exception with a fixed message, so observers never see the
     * original exception.
     */
    val mException = MutableLiveData<Exception>()

    /**
     * Nullable so that addSubscribe can rebuild it. onCleared calls clear rather than dispose, so
     * the container still accepts later subscriptions.
     */
    private var mCompositeDisposable: CompositeDisposable? = CompositeDisposable()

    private var mLoadingDialog: LoadingDialog? = null

    private var mLoadingDialogActivity: Any? = null

    open fun addSubscribe(d: Disposable?) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = CompositeDisposable()
        }
        // A null disposable throws a NullPointerException here rather than being skipped.
        mCompositeDisposable!!.add(d!!)
    }

    fun <T> async(block: suspend CoroutineScope.() -> T) = viewModelScope.async { block() }

    fun dismissLoadingDialog() {
        mLoadingDialog?.dismiss()
    }

    override fun attachView() {
        onViewBound(mApplication)
    }

    override fun onAny(owner: LifecycleOwner?, event: Lifecycle.Event?) {

    }

    override fun onCleared() {
        super.onCleared()
        mCompositeDisposable?.clear()
    }

    fun launch(block: (suspend () -> Unit)? = null) {
        viewModelScope.launch {
            tryCatch(block)
        }
    }

    fun launchIO(block: (suspend () -> Unit)? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            tryCatch(block)
        }
    }

    /**
     * 协程请求构建器
     * [onRequest] 请求
     * [onSuccess] 成功回调
     * [onError] 错误回调
     */
    class CoroutineBuilder<T> {
        var onRequest: (suspend () -> T)? = null

        var onSuccess: ((T) -> Unit)? = null

        var onError: ((Throwable) -> Unit)? = null
    }

    fun <T> launchIOV2(init: CoroutineBuilder<T>.() -> Unit) = launchInternal(init, Dispatchers.IO)

    fun <T> launchV2(init: CoroutineBuilder<T>.() -> Unit) = launchInternal(init)

    private fun <T> launchInternal(
        init: CoroutineBuilder<T>.() -> Unit,
        context: CoroutineContext? = null
    ) {
        val coroutineBuilder = CoroutineBuilder<T>().apply(init)
        // Handles any failure the launched coroutine leaves uncaught, including one thrown by
        // onSuccess, and passes it to onError. With no onError set, the failure goes no further.
        val handler = CoroutineExceptionHandler { _, cause ->
            coroutineBuilder.onError?.invoke(cause)
        }
        // A given context, such as Dispatchers.IO, gets the handler added to it. When the context
        // is null, the handler alone is used and the scope's own dispatcher applies.
        val mContext = context?.plus(handler) ?: handler
        viewModelScope.launch(mContext) {
            val result = coroutineBuilder.onRequest?.invoke()
            // If onRequest is null or returns null, onSuccess is skipped, so the callback never
            // receives null.
            result?.apply {
                coroutineBuilder.onSuccess?.invoke(result)
            }
        }
    }

    /**
     * 在 liveData 中执行 block，出错时记录日志并提示检查网络
     */
    fun <T> safelyLiveData(block: suspend LiveDataScope<T>.() -> Unit): LiveData<T> {
        // The block starts once the returned LiveData gains an active observer. Setting
        // mException.value directly relies on the builder running on the main thread.
        return liveData {
            try {
                block()
            } catch (e: Exception) {
                e.message?.let { logInfo(it) }
                mException.value = Exception("请检查网络后重试")
            }
        }
    }

    fun <T> safelyMutableLiveData(block: suspend LiveDataScope<T>.() -> Unit): MutableLiveData<T> {
        return liveData {
            try {
                block()
            } catch (e: Exception) {
                mException.value = Exception("请检查网络后重试")
            }
        } as MutableLiveData<T>
    }

    private suspend fun tryCatch(block: (suspend () -> Unit)? = null) {
        block ?: return
        try {
            block()
        } catch (e: Exception) {
            e.message?.let { logInfo(it) }
            // postValue is used because this can run on Dispatchers.IO, where setValue is not
            // allowed.
            mException.postValue(Exception("请检查网络后重试"))
        }
    }

    fun showLoadingDialog() {
        showLoadingDialog("")
    }

    fun showLoadingDialog(msg: String = "") {
        // The top activity is read on every call, so after navigation the next call builds a new
        // dialog for the new activity.
        val topActivity = BaseApp.getBaseApp().topActivity
        if (mLoadingDialog == null || mLoadingDialogActivity !== topActivity) {
            // Double-checked so that concurrent callers create only one dialog. The dialog is
            // rebuilt whenever the top activity has changed.
            synchronized(this) {
                if (mLoadingDialog == null || mLoadingDialogActivity !== topActivity) {
                    mLoadingDialogActivity = topActivity
                    mLoadingDialog = LoadingDialog(topActivity).apply {
                        setCanceledOnTouchOutside(true)
                    }
                }
            }
        }
        mLoadingDialog!!.show()
    }


    /**
     * 错误处理
     */
    fun launch(block: (suspend () -> Unit)? = null, error: (suspend () -> Unit)? = null) {
        viewModelScope.launch {
            tryCatch(block, error)
        }
    }

    fun launchIO(block: (suspend () -> Unit)? = null, error: (suspend () -> Unit)? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            tryCatch(block, error)
        }
    }

    private suspend fun tryCatch(block: (suspend () -> Unit)? = null, error: (suspend () -> Unit)? = null) {
        block ?: return
        try {
            block()
        } catch (e: Exception) {
            // The error callback runs before the generic message is posted. It does not receive
            // the exception, and the exception is not logged.
            error?.invoke()
            mException.postValue(Exception("请检查网络后重试"))
        }
    }

    override fun onCreate() {

    }

    override fun onViewBound(context: Context) {
        super<BindingCallback>.onViewBound(context)
    }

    override fun onDestroy() {

    }

    override fun onStart() {

    }

    override fun onStop() {

    }

    override fun onResume() {

    }

    override fun onPause() {
    }
}
