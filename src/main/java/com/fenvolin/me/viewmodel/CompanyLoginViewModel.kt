/*
 * Logs an enterprise account in through EnterpriseAccountClient and publishes the outcome as
 * LiveData for the screen to observe. On success the response gets userType 1 and is saved by
 * UserManager. A "login_suc" NamedValue is then posted on the default EventBus and the token is
 * uploaded before loginInfo is set. On failure only errorMessage changes, and the loading dialog
 * is dismissed in both paths.
 */
package com.fenvolin.me.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.fenvolin.common.app.NamedValue
import com.fenvolin.common.base.BaseViewModel
import com.fenvolin.common.extension.subscribeResponseObserver
import com.fenvolin.common.model.LoginInfo
import com.fenvolin.common.net.NetworkScheduler
import com.fenvolin.common.utils.UserManager
import com.fenvolin.common.utils.UserTokenSync
import com.fenvolin.me.api.EnterpriseAccountClient
import org.greenrobot.eventbus.EventBus

class CompanyLoginViewModel(application: Application) : BaseViewModel(application) {

    val loginInfo = MutableLiveData<LoginInfo>()
    val errorMessage = MutableLiveData<String>()

    fun login(loginName: String, password: String) {
        showLoadingDialog()
        val observable = EnterpriseAccountClient.getInstance().login(loginName, password)
            .compose(NetworkScheduler.compose())
        observable.subscribeResponseObserver(this, {
            dismissLoadingDialog()
            // A null response still closes the dialog but skips saving and leaves loginInfo
            // unchanged.
            it?.let { r ->
                r.userType = 1
                UserManager.saveLoginInfo(r)
                EventBus.getDefault().post(NamedValue("login_suc", null))
                UserTokenSync.uploadUserToken()
                loginInfo.value = r
            }
        }, { _, msg ->
            dismissLoadingDialog()
            errorMessage.value = msg
        })
    }
}
