/*
 * Holds the state for VerifyActivity. verify sends the ID, name and code, shows a toast and posts
 * the result to success. getSmsCodeSuccess is the SmsCodeViewModel callback that posts true, so
 * the screen starts its countdown.
 */
package com.velvera.live.main.mine.verify

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.R
import com.velvera.live.api.Model
import com.velvera.live.login.SmsCodeViewModel

class VerifyViewModel: BaseViewModel<Model>(), SmsCodeViewModel {

    val success: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val getSmsCodeSuccess: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    override fun createModel(): Model {
        return Model
    }

    fun verify(idCard: String, name: String, code: String) {
        model.verify(idCard, name, code).subscribe(object: RequestListener<Boolean>(this@VerifyViewModel) {
            override fun onSuccess(result: Boolean?) {
                // A null result gets the failure toast but is still posted, and the activity acts
                // only on true.
                ToastUtils.showShort(if (result == true) R.string.verify_success else R.string.verify_fail)
                success.value = result
            }

            override fun onFail(e: Throwable?) {
            }
        })
    }

    /**
     * Always posts true; observers get every post, so each successful request starts the countdown
     * again.
     */
    override fun getSmsCodeSuccess() {
        getSmsCodeSuccess.value = true
    }
}
