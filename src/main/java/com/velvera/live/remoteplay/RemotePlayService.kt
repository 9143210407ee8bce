/*
 * Wraps the LelinkSourceSDK singleton for device discovery and casting, exposing found devices and
 * a browsing flag as LiveData. preInit must store the credentials before init binds the SDK, and
 * the browse and play listeners are registered only when the bind callback arrives. startBrowse
 * begins a search capped at 20 seconds by a main-thread timeout that calls stopBrowse, while
 * onBrowse publishes the results to devices.
 */
package com.velvera.live.remoteplay

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.Utils
import com.hpplay.sdk.source.api.IBindSdkListener
import com.hpplay.sdk.source.api.ILelinkPlayerListener
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.hpplay.sdk.source.browse.api.IBrowseListener
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.velvera.base.util.debugLog

/**
 * 乐播投屏
 */
object RemotePlayService : ILelinkPlayerListener, IBrowseListener, IBindSdkListener {
    val handler by lazy {
        // Runs on the main looper, so the timeout's stopBrowse can set LiveData values directly.
        Handler(Looper.getMainLooper())
    }

    val devices by lazy {
        MutableLiveData<List<LelinkServiceInfo>?>()
    }

    val browsing by lazy {
        MutableLiveData<Boolean>()
    }

    val browseTimeoutRunnable by lazy {
        Runnable {
            stopBrowse()
        }
    }

    /**
     * 乐播开放平台获取对应的ID对应的秘钥
     */
    var leboId = ""
    var leboSecret = ""

    /**
     * 初始化
     */
    fun preInit(id: String, secret: String) {
        leboId = id
        leboSecret = secret
    }


    fun init() {
        LelinkSourceSDK.getInstance().run {
            bindSdk(Utils.getApp(), leboId, leboSecret, this@RemotePlayService)
        }
    }

    /**
     * 开启搜索投屏
     */
    fun startBrowse() {
        // Removing the pending timeout first makes repeated calls restart the 20-second window
        // instead of stacking timers.
        handler.removeCallbacks(browseTimeoutRunnable)
        handler.postDelayed(browseTimeoutRunnable, 20 * 1000)
        // These use setValue, so startBrowse must run on the main thread; null clears the previous
        // results for observers.
        devices.value = null
        browsing.value = true
        LelinkSourceSDK.getInstance().startBrowse()
    }

    fun stopBrowse() {
        LelinkSourceSDK.getInstance().stopBrowse()
        browsing.value = false
    }

    fun startPlay(serviceInfo: LelinkServiceInfo?, url: String?) {
        LelinkSourceSDK.getInstance()
            .startPlayMediaImmed(
                serviceInfo,
                url,
                102,
                false
            )
    }
    fun stopPlay() {
        LelinkSourceSDK.getInstance().stopPlay()
    }

    ////////////////////////  override  /////////////////////////
    override fun onBindCallback(result: Boolean) {
        debugLog("RemotePlayService bind $result")
        // Registers the listeners whatever result is, so they are set even after a failed bind.
        LelinkSourceSDK.getInstance().run {
            setBrowseResultListener(this@RemotePlayService)
            setPlayListener(this@RemotePlayService)
        }
    }

    override fun onBrowse(status: Int, lelinkServiceInfos: MutableList<LelinkServiceInfo>?) {
        // Only status 1 publishes the list; postValue delivers it to observers on the main thread
        // from whichever thread calls onBrowse.
        if (status == 1) {
            devices.postValue(lelinkServiceInfos)
        }
    }

    override fun onInfo(p0: Int, p1: String?) {
    }

    override fun onLoading() {
        debugLog("${javaClass.name} onLoading")
    }

    override fun onPause() {
        debugLog("${javaClass.name} onPause")
    }

    override fun onCompletion() {
        debugLog("${javaClass.name} onCompletion")
    }

    override fun onStop() {
        debugLog("${javaClass.name} onStop")
    }

    override fun onSeekComplete(p0: Int) {
        debugLog("${javaClass.name} onSeekComplete")
    }

    override fun onInfo(p0: Int, p1: Int) {
        debugLog("${javaClass.name} onInfo")
    }

    override fun onVolumeChanged(p0: Float) {
        debugLog("${javaClass.name} onVolumeChanged")
    }

    override fun onPositionUpdate(p0: Long, p1: Long) {
        debugLog("${javaClass.name} onPositionUpdate")
    }

    override fun onError(p0: Int, p1: Int) {
        debugLog("${javaClass.name} onError")
    }

    override fun onStart() {
        debugLog("${javaClass.name} onStart")
    }

}
