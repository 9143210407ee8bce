/*
 * Singleton bridge between the DLNA SDK and the UI that exposes discovered devices and a browsing
 * flag as LiveData. preInit must run first so the SDK is set up and reports device changes back
 * here. startBrowse clears the list, raises the flag and arms a timeout that calls stopBrowse.
 * Device callbacks are posted to the main thread before they update the LiveData.
 */
package com.velvera.live.remoteplay

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.chat.cling.DLNASdk
import com.chat.cling.DeviceListener
import com.chat.cling.bean.DeviceInfo

object ScreenPlayService : DeviceListener {

    /**
     * Main-thread handler used both for the browse timeout and for moving SDK device callbacks
     * onto the main thread, where LiveData.value may be set.
     */
    val handler by lazy {
        Handler(Looper.getMainLooper())
    }
    val devices: MutableLiveData<List<DeviceInfo>> by lazy {
        MutableLiveData()
    }
    val browsing by lazy {
        MutableLiveData<Boolean>()
    }
    val browseTimeoutRunnable by lazy {
        Runnable {
            stopBrowse()
        }
    }

    fun preInit(context: Context) {
        DLNASdk.getInstance().preInit(context)
        DLNASdk.getInstance().setDeviceListener(this)
    }

    fun startBrowse() {
        // Browsing stops on its own after 20 seconds
        handler.removeCallbacks(browseTimeoutRunnable)
        handler.postDelayed(browseTimeoutRunnable, 20000)
        // Setting the value directly requires calling startBrowse on the main thread. Old results
        // are dropped, so observers start with a null list.
        devices.value = null
        browsing.value = true
        DLNASdk.getInstance().startBrowse()
    }

    fun stopBrowse() {
        DLNASdk.getInstance().stopBrowse()
        // Only the flag changes, so devices already found stay listed after the timeout.
        browsing.value = false
    }

    fun startPlay(serviceInfo: DeviceInfo, url: String?) {
        DLNASdk.getInstance().startPlay(serviceInfo, url)
    }

    fun stopPlay() {
        DLNASdk.getInstance().stopPlay()
    }

    private fun registerNetworkCallback(context: Context) {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (connectivityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build()
            connectivityManager.registerNetworkCallback(request,
                object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                        super.onAvailable(network)
                        // A search in progress is restarted when Wi-Fi comes back, which also
                        // resets the timeout.
                        if (browsing.value == true) {
                            startBrowse()
                        }
                    }

                    override fun onLost(network: Network) {
                        super.onLost(network)
                        devices.value = emptyList()
                    }
                })
        }
    }

    override fun onFailure(code: Int, msg: String?) {

    }

    override fun onSuccess() {

    }

    override fun onServiceConnected() {

    }

    override fun onServiceDisconnected() {
        // When the SDK service disconnects, the flag drops so the UI leaves its searching state.
        browsing.value = false
    }

    override fun deviceAdded(list: MutableList<DeviceInfo>?, device: DeviceInfo?) {
        // The SDK passes the whole current list, so the LiveData is replaced with that list rather
        // than updated one device at a time.
        handler.post {
            devices.value = list
        }
    }

    override fun deviceRemoved(list: MutableList<DeviceInfo>?, device: DeviceInfo?) {
        handler.post {
            devices.value = list
        }
    }
}
