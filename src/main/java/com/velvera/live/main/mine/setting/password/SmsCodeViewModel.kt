/*
 * Backs SmsCodeActivity with two LiveData outputs. getSmsCodeSuccess is set to true by the
 * interface callback once a code has been sent, and loginInfo receives the result of verifying the
 * phone and code.
 */
package com.velvera.live.main.mine.setting.password

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.R
import com.velvera.live.api.Model
import com.velvera.live.entity.LoginInfo

class SmsCodeViewModel : BaseViewModel<Model>(), com.velvera.live.login.SmsCodeViewModel {

    val getSmsCodeSuccess by lazy { MutableLiveData<Boolean>() }

    override fun createModel(): Model = Model

    override fun getSmsCodeSuccess() {
        getSmsCodeSuccess.value = true
    }

    val loginInfo by lazy { MutableLiveData<LoginInfo>() }

    /**
     * A null result and a failed request both show the authFail toast; only a non-null LoginInfo
     * is posted, and the activity turns that into the next screen.
     */
    fun verifySmsCode(phone: String, code: String) {
        model.verifySmsCode(phone, code)
            .subscribe(object : RequestListener<LoginInfo>(this) {
                override fun onSuccess(result: LoginInfo?) {
                    if (result == null) {
                        ToastUtils.showShort(R.string.authFail)
                    } else {
                        loginInfo.setValue(result)
                    }
                }

                override fun onFail(e: Throwable?) {
                    ToastUtils.showShort(R.string.authFail)
                }
            })

    }
}
