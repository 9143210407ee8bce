/*
 * Submits a report in two steps. First it uploads the local image paths through Model.uploadImage,
 * then it sends the room id, the text and the returned urls through Model.report. Loading is shown
 * at the start and hidden directly on any upload failure. success receives the report call's
 * Boolean result, and ReportActivity watches it to close the screen.
 */
package com.velvera.live.room.report

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.net.RequestListener
import com.velvera.base.net.Response
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.R
import com.velvera.live.api.Model

import rx.Observer

class ReportViewModel : BaseViewModel<Model>() {
    override fun createModel(): Model = Model
    val success: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    fun commit(roomId: String?, images: List<String>, content: String) {
        showLoading()
        model.uploadImage(images)
            .subscribe(object : Observer<List<Response<String>>?> {
                override fun onError(e: Throwable?) {
                    ToastUtils.showShort(R.string.commit_fail)
                    hideLoading()
                }

                // A null list counts as failure. Otherwise, responses with null or empty data are
                // dropped. For example, three uploads where one returns an empty string produce a
                // report carrying two urls.
                override fun onNext(list: List<Response<String>>?) {
                    if (list == null) {
                        ToastUtils.showShort(R.string.commit_fail)
                        hideLoading()
                    } else {
                        // Keep only uploaded image urls that are present
                        report(roomId, list.mapNotNull { it?.data }.filter { it.isNotEmpty() }, content)
                    }
                }

                // Left empty because the next step starts from onNext.
                override fun onCompleted() {
                }
            })
    }

    private fun report(roomId: String?, image: List<String>, content: String) {
        model.report(roomId, content, image)
            .subscribe(object : RequestListener<Boolean>(this) {
                // success is not set here, so the form stays open after a failed report.
                override fun onFail(e: Throwable?) {
                    ToastUtils.showShort(R.string.commit_fail)
                }

                override fun onSuccess(result: Boolean?) {
                    ToastUtils.showShort(
                        if (result == true) {
                            R.string.commit_success
                        } else {
                            R.string.commit_fail
                        }
                    )
                    // This may be false or null, and neither value closes ReportActivity.
                    success.value = result
                }
            })
    }


}
