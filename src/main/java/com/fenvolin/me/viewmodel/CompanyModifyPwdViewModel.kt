/*
 * Sends an enterprise password change and reports the result through two LiveData fields, with a
 * loading dialog shown for the length of the request.
 */
package com.fenvolin.me.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.fenvolin.common.base.BaseViewModel
import com.fenvolin.common.extension.subscribeResponseObserver
import com.fenvolin.common.net.NetworkScheduler
import com.fenvolin.me.api.EnterpriseAccountClient

class CompanyModifyPwdViewModel(application: Application) : BaseViewModel(application) {

    val modifySuccess = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()

    fun modifyPassword(loginName: String, password: String, modifyPassword: String) {
        showLoadingDialog()
        val observable = EnterpriseAccountClient.getInstance()
            .modifyPassword(loginName, password, modifyPassword)
            .compose(NetworkScheduler.compose())
        observable.subscribeResponseObserver(this, {
            dismissLoadingDialog()
            // Only an explicit true sets modifySuccess; false or null just closes the dialog, so
            // observers hear nothing and errorMessage stays as it was.
            if (it == true) {
                modifySuccess.value = true
            }
        }, { _, msg ->
            dismissLoadingDialog()
            errorMessage.value = msg
        })
    }
}
