/*
 * Sends the feedback form to Model.feedback and reports the outcome through commitSuccess. On
 * success it posts the server's Boolean and shows a success toast, and on failure it posts false.
 */
package com.velvera.live.main.mine.feedback

import androidx.lifecycle.MutableLiveData
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.R
import com.velvera.live.api.Model

/**
 * 意见反馈
 */
class FeedbackViewModel: BaseViewModel<Model>() {

    /**
     * Created on first access; a null result in onSuccess is posted as null, not false.
     */
    val commitSuccess by lazy { MutableLiveData<Boolean>() }

    override fun createModel(): Model = Model

    fun feedback(content: String, contact: String, clazz: String, imgList: List<String>) {
        model.feedback(content, contact, clazz, imgList)
            .subscribe(object : RequestListener<Boolean>(this){
                override fun onSuccess(result: Boolean?) {
                    commitSuccess.value = result
                    ToastUtil.toastShortMessage(R.string.submitSuccess)
                }

                override fun onFail(e: Throwable?) {
                    commitSuccess.value = false
                }
            })
    }
}
