/*
 * Holds the cache size shown on the settings screen and clears the cache directory. Both jobs run
 * through the rx helper with an Observer. loadCacheSize writes the measured length into cacheSize,
 * and a finished clear calls loadCacheSize again so observers see the new size.
 */
package com.velvera.live.main.mine.setting

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.model.DefaultModel
import com.velvera.base.util.Global
import com.velvera.base.util.rx
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.R
import rx.Observer

class SettingViewModel: BaseViewModel<DefaultModel>() {
    val cacheSize by lazy { MutableLiveData<Long>() }
    fun loadCacheSize(){
        rx("",{FileUtils.getLength(Global.cacheFileDir)
        },object : Observer<Long> {
            override fun onError(e: Throwable?) {

            }

            override fun onCompleted() {

            }

            override fun onNext(y: Long?) {
                cacheSize.value = y
            }

        })
    }

    fun clearCache(){
        val size = cacheSize.value

        // Only a known size of zero or less skips the clear. A null size, as before the first load
        // has delivered, still goes on to delete.
        if (size != null && size <= 0) {
            ToastUtils.showShort(R.string.noNeedClear)
            return
        }
        rx("",{FileUtils.deleteAllInDir(Global.cacheFileDir)
        },object : Observer<Boolean> {
            override fun onError(e: Throwable?) {

            }

            override fun onCompleted() {

            }

            // After any delete result it shows the success toast and measures the cache again.
            override fun onNext(y: Boolean?) {
                ToastUtils.showShort(R.string.cacheClearSucc)
                loadCacheSize()
            }

        })

    }
}
