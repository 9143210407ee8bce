/*
 * Runs phone login and SMS code requests and reports their outcome through two LiveData flags for
 * screens to observe. The showLoading and hideLoading that SmsCodeViewModel requires come from
 * BaseViewModel, since this class declares neither.
 */
package com.velvera.live.login

import androidx.lifecycle.MutableLiveData
import com.solrenor.im.IMApp
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.LoginInfo

class LoginViewModel : BaseViewModel<Model>(), SmsCodeViewModel {

    val loginSuccess: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val getSmsCodeSuccess: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    override fun getSmsCode(phone: String) {
        // super<SmsCodeViewModel> explicitly picks the interface's default request logic.
        super<SmsCodeViewModel>.getSmsCode(phone)
    }

    override fun createModel(): Model = Model

    fun login(phone: String, code: String?, password: String?) {
        model.login(phone, code, password)
            .subscribe(object : RequestListener<LoginInfo>(this) {
                override fun onFail(e: Throwable) {
                    loginSuccess.value = false
                }

                override fun onSuccess(result: LoginInfo) {
                    // Observers see true before the IM logout and task completion run.
                    loginSuccess.value = true
                    IMApp.logout()
                    GlobalViewModel.completeTask("1")
                }
            })
    }

    override fun getSmsCodeSuccess() {
        getSmsCodeSuccess.value = true
    }
}
