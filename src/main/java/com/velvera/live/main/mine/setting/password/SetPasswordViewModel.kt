/*
 * Sends the new password through Model and reports the result through setPasswordSuccess, which
 * the password screen observes so it can close itself. Failures and server messages are shown as
 * toasts.
 */
package com.velvera.live.main.mine.setting.password

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.net.Response
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.R
import com.velvera.live.api.Model
import rx.Observer

class SetPasswordViewModel: BaseViewModel<Model>() {
    override fun createModel(): Model {
        // Supplies the shared Model object as this view model's model.
        return Model
    }
    val setPasswordSuccess by lazy { MutableLiveData<Boolean>() }

    fun setPassword(userId: String?, token: String?, password: String, password2: String){
        model.setPassword(userId, token, password, password2)
            .subscribe(object : Observer<Response<Any>> {
                override fun onError(e: Throwable?) {
                    // A stream error hides the loading state and shows the general failure text.
                    hideLoading()
                    ToastUtils.showShort(R.string.setPassFail)
                }

                override fun onCompleted() {

                }

                override fun onNext(r: Response<Any>?) {
                    hideLoading()
                    r?.apply {
                        // A server message is shown whenever it is present, whether or not the
                        // response is ok; only an ok response sets the success flag to true.
                        r.msg?.let { ToastUtils.showShort(it) }
                        if (r.isOk()) {
                            setPasswordSuccess.value = true
                        }
                    }

                }

            })
    }
}
