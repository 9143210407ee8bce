/*
 * Gives implementers a default share that downloads the image at imageUrl into the cache directory
 * with OkGo, while the view model from getViewModel shows a loading state. Implementers only
 * supply getViewModel. Loading is shown in onStart and hidden in onFinish, so it is cleared
 * whether the download succeeds or fails.
 */
package com.velvera.live.common

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.velvera.base.model.BaseModel
import com.velvera.base.util.Global
import com.velvera.base.vm.BaseViewModel
import java.io.File

interface ShareViewModel {
    fun share(title: String?, content: String?, url: String?, imageUrl: String?) {
        // A null or empty imageUrl returns at once, with no request and no loading shown.
        if (imageUrl.isNullOrEmpty()) return
        OkGo.get<File>(imageUrl)
            .tag(imageUrl)
            .execute(object : FileCallback(Global.cacheFileDir, System.currentTimeMillis().toString()) {
                override fun onStart(request: Request<File, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    getViewModel().showLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    getViewModel().hideLoading()
                }

                override fun onSuccess(response: Response<File>?) {
                }
                override fun onError(response: Response<File>) {
                    super.onError(response)
                }

                override fun downloadProgress(progress: Progress) {
                    super.downloadProgress(progress)
                }
            })
    }

    fun getViewModel():BaseViewModel<out BaseModel>
}
