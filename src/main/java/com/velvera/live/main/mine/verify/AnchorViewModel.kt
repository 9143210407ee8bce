/*
 * Holds the state for the anchor application screen. anchorVerifyInfo carries the earlier
 * application, or null when none came back or the load failed; success reports the outcome of a
 * submit. The null check on anchorVerifyInfo picks first-submit or change wording for the toasts,
 * so the wording depends on whether the load finished before the submit.
 */
package com.velvera.live.main.mine.verify

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.R
import com.velvera.live.api.Model
import com.velvera.live.entity.AnchorVerifyInfo

class AnchorViewModel : BaseViewModel<Model>() {

    val anchorVerifyInfo: MutableLiveData<AnchorVerifyInfo> by lazy {
        MutableLiveData<AnchorVerifyInfo>()
    }

    val success: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    override fun createModel(): Model {
        return Model
    }

    fun anchorVerify() {
        model.anchorVerify().subscribe(object : RequestListener<AnchorVerifyInfo>(this@AnchorViewModel) {
            override fun onSuccess(result: AnchorVerifyInfo?) {
                anchorVerifyInfo.value = result
            }

            // A failed load also posts null, so observers treat it the same as having no earlier
            // application.
            override fun onFail(e: Throwable?) {
                anchorVerifyInfo.value = null
            }
        })
    }

    fun anchorVerify(name: String, contact: String, hobby: String, union: String, content: String) {
        model.anchorVerify(name, contact, hobby, union, content)
            .subscribe(object : RequestListener<Boolean>(this@AnchorViewModel) {
                // A false or null result goes to onFail(null), so the screen gets success=false
                // and a failure toast in both cases.
                override fun onSuccess(result: Boolean?) {
                    if (result == true) {
                        success.value = result
                        ToastUtils.showShort(if (anchorVerifyInfo.value == null) R.string.commit_success else R.string.change_sucess)
                    } else {
                        onFail(null)
                    }
                }

                override fun onFail(e: Throwable?) {
                    success.value = false
                    ToastUtils.showShort(if (anchorVerifyInfo.value == null) R.string.commit_fail else R.string.change_fail)
                }
            })
    }
}
