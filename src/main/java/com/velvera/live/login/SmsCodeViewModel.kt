/*
 * Supplies a default SMS code request that a view model reuses by implementing the loading hooks
 * and the success callback.
 */
package com.velvera.live.login

import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.net.Response
import com.velvera.live.R
import com.velvera.live.api.Model
import rx.Observer

interface SmsCodeViewModel {

    /**
     *  获取验证码
     */
    fun getSmsCode(phone: String) {
        showLoading()
        Model.getSmsCode(phone).subscribe(object : Observer<Response<Any>> {
            override fun onError(e: Throwable?) {
                hideLoading()
                ToastUtils.showShort(R.string.get_sms_code_fail)
            }

            override fun onNext(t: Response<Any>?) {
                // Loading is hidden here and in onError because onCompleted does nothing; a null
                // response only hides it.
                hideLoading()
                t?.let {
                    // The server message is shown whether or not the request succeeded.
                    it.msg?.let { message ->
                        ToastUtils.showShort(message)
                    }
                    if (it.isOk) {
                        getSmsCodeSuccess()
                    }
                }
            }

            override fun onCompleted() {
            }
        })
    }

    fun showLoading()

    fun hideLoading()

    /**
     *  获取验证码成功
     */
    fun getSmsCodeSuccess()
}
