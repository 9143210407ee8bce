/*
 * Bottom dialog that lets the user pick a device to play a URL on. show stores the URL in the
 * arguments. Once the view exists, the dialog observes the service's device list and browsing
 * flag, then starts a search. Tapping a row starts playback on that device and closes the dialog.
 * Destroying the dialog removes both observers and stops browsing.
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
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.R

class ScreenPlayDialog : BaseDialog() {

    companion object {
        /**
         * Does nothing when the context is null or not a FragmentActivity, because the dialog
         * needs that activity's fragment manager.
         */
        fun show(context: Context?, playUrl: String?) {
            (context as? FragmentActivity)?.let {
                ScreenPlayDialog().apply {
                    arguments = Bundle().apply {
                        putString("playUrl", playUrl)
                    }
                }.show(it.supportFragmentManager, ScreenPlayDialog::class.simpleName)
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_remote_play
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps do not close it; the close button and choosing a device
        // both call dismiss.
        isCancelable = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rvDevice).adapter = adapter
        requireView().findViewById<ImageView>(R.id.retryButton).setOnClickListener {
            ScreenPlayService.startBrowse()
        }
        requireView().findViewById<TextView>(R.id.closeButton).setOnClickListener {
            dismiss()
        }
        // observeForever ignores lifecycle, so these observers stay attached until onDestroy
        // removes them. They are registered before startBrowse, so they receive the cleared list
        // and the true flag that it sets.
        ScreenPlayService.devices.observeForever(devicesObserver)
        ScreenPlayService.browsing.observeForever(browsingObserver)
        ScreenPlayService.startBrowse()
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun onDestroy() {
        ScreenPlayService.devices.removeObserver(devicesObserver)
        ScreenPlayService.browsing.removeObserver(browsingObserver)
        ScreenPlayService.stopBrowse()
        super.onDestroy()
    }

    /**
     * Lazy, so the same Observer instance is passed to observeForever and later to removeObserver.
     */
    private val devicesObserver by lazy {
        Observer<List<DeviceInfo>?> {
            adapter.data = it
        }
    }
    private val browsingObserver by lazy {
        Observer<Boolean> {
            requireView().findViewById<TextView>(R.id.tvStatus).text = if (it == true) {
                getString(R.string.searchDevice)
            } else {
                getString(R.string.chooseDevicePlayRemote)
            }
            // The empty view appears only when a search has ended with no rows. For example, if
            // the timeout fires with nothing found, browsing is false and itemCount is 0.
            if (it == false && adapter.itemCount == 0) {
                requireView().findViewById<LinearLayout>(R.id.emptyView).visible()
            } else {
                requireView().findViewById<LinearLayout>(R.id.emptyView).gone()
            }
        }
    }
    private val adapter by lazy {
        ScreenPlayAdapter().apply {
            // The clicked position is looked up in the current list, so an index beyond the list
            // does nothing.
            setOnItemClickListener { _, i ->
                data?.getOrNull(i)?.let { device ->
                    ScreenPlayService.startPlay(device, playUrl)
                    dismiss()
                }
            }
        }
    }

    /**
     * Null when show was given no URL; it is passed to startPlay unchanged.
     */
    private val playUrl by lazy {
        arguments?.getString("playUrl")
    }
}
