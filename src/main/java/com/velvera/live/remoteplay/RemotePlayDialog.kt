/*
 * Bottom dialog that lets the user pick a device to cast playUrl to, merging two discovery
 * services into one list. onViewCreated wires the list and buttons, observes both services'
 * devices and browsing LiveData forever and starts both searches; onDestroy removes those
 * observers and stops both searches. Each device observer replaces only its own service's entries
 * in the shared list, and the browsing observers drive the status text and empty view through
 * checkDevice.
 */
package com.velvera.live.remoteplay

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chat.cling.bean.DeviceInfo
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.R

class RemotePlayDialog : BaseDialog() {

    private val devicesObserver by lazy {
        Observer<List<LelinkServiceInfo>?> {
            // Keeps the DeviceInfo entries, drops the old LelinkServiceInfo ones and appends the
            // new batch, so a null batch just clears this service's part; for example [D1, L1]
            // with batch [L2] becomes [D1, L2].
            val tempList = list.fold(ArrayList<Any>()) { acc, any ->
                if (any is DeviceInfo) {
                    acc.add(any)
                }
                return@fold acc
            }
            list.clear()
            list.addAll(tempList)
            it?.let { list.addAll(it) }
            // The adapter gets this same mutable list by reference, and its setter triggers the
            // redraw.
            adapter.data = list
        }
    }
    private val dlnaDeviceObserver by lazy {
        Observer<List<DeviceInfo>?> {
            // Mirror of devicesObserver: LelinkServiceInfo entries survive and the DeviceInfo part
            // is replaced, so survivors sit ahead of the new batch.
            val tempList = list.fold(ArrayList<Any>()) { acc, any ->
                if (any is LelinkServiceInfo) {
                    acc.add(any)
                }
                return@fold acc
            }
            list.clear()
            list.addAll(tempList)
            it?.let { list.addAll(it) }
            adapter.data = list
        }
    }
    private val browsingObserver by lazy {
        Observer<Boolean> {
            lbBrowse = it
            checkDevice()
        }
    }
    private val dlnaBrowsingObserver by lazy {
        Observer<Boolean> {
            dlnaBrowse = it

            checkDevice()
        }
    }
    companion object {
        /**
         * Shows only when context is a FragmentActivity; any other context is ignored.
         */
        fun show(context: Context?, url: String?) {
            (context as? FragmentActivity)?.apply {
                RemotePlayDialog().apply {
                    arguments = Bundle().apply {
                        putString("playUrl", url)
                    }
                }.show(supportFragmentManager, RemotePlayDialog::class.simpleName)
            }
        }
    }

    private val adapter by lazy {
        RemotePlayAdapter().apply {
            setOnItemClickListener { v, position ->
                data?.getOrNull(position)?.apply {
                    if (this is LelinkServiceInfo) {
                        RemotePlayService.startPlay(this, playUrl)
                    } else if (this is DeviceInfo) {
                        ScreenPlayService.startPlay(this, playUrl)
                    }
                    // Dismisses after any non-null item tap, whatever its type.
                    dismiss()
                }
            }
        }
    }

    private val playUrl by lazy {
        arguments?.getString("playUrl")
    }

    private val list = mutableListOf<Any>()
    override fun getLayout(): Int {
        return R.layout.dialog_remote_play
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back press and outside touches cannot close it, so closeButton or a device tap is the
        // way out.
        setCancelable(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rvDevice).adapter = adapter
        requireView().findViewById<ImageView>(R.id.retryButton).setOnClickListener {
            RemotePlayService.startBrowse()
            ScreenPlayService.startBrowse()
        }
        requireView().findViewById<ImageView>(R.id.refreshBtn).setOnClickListener {
            RemotePlayService.startBrowse()
            ScreenPlayService.startBrowse()
        }
        requireView().findViewById<TextView>(R.id.closeButton).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvHelp).setOnClickListener {
            RemoteHelpActivity.start(context)
        }
        // observeForever is not tied to the view lifecycle, so the matching removeObserver calls
        // in onDestroy are needed to stop these singletons from holding the dialog.
        RemotePlayService.devices.observeForever(devicesObserver)
        ScreenPlayService.devices.observeForever(dlnaDeviceObserver)
        ScreenPlayService.browsing.observeForever(dlnaBrowsingObserver)
        RemotePlayService.browsing.observeForever(browsingObserver)
        ScreenPlayService.startBrowse()
        // RemotePlayService.startBrowse clears its devices and sets its browsing flag to true.
        RemotePlayService.startBrowse()
    }


    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun onDestroy() {
        RemotePlayService.devices.removeObserver(devicesObserver)
        ScreenPlayService.devices.removeObserver(dlnaDeviceObserver)
        RemotePlayService.browsing.removeObserver(browsingObserver)
        ScreenPlayService.browsing.removeObserver(dlnaBrowsingObserver)
        RemotePlayService.stopBrowse()
        ScreenPlayService.stopBrowse()
        super.onDestroy()
    }

    /**
     * Both flags start true, so a service counts as still searching until its browsing LiveData
     * reports false.
     */
    private var lbBrowse = true
    private var dlnaBrowse = true
    private fun checkDevice() {
        // The status shows the searching text while either service is browsing; the empty view
        // appears only once both are done and the adapter has no rows.
        val searching = lbBrowse || dlnaBrowse
        requireView().findViewById<TextView>(R.id.tvStatus).text =
            if (searching) {
                getString(R.string.searchDevice)
            } else {
                getString(R.string.chooseDevicePlayRemote)
            }
        //检查空布局
        if (!searching && adapter.getItemCount() == 0) {
            requireView().findViewById<LinearLayout>(R.id.emptyView).visible()
        } else {
            requireView().findViewById<LinearLayout>(R.id.emptyView).gone()
        }
    }
}
