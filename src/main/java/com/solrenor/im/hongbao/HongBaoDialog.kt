/*
 * A centered dialog lets the user open a red packet and routes them by the server's answer. show
 * puts the packet id, group id and content into the fragment arguments, which the lazy fields read
 * back. onViewCreated registers with EventBus and asks FIMManager for the packet info. The
 * RedBagInfoEvent handler fills in the sender's avatar and name and caches them. Tapping open asks
 * for the packet, and the RedBagGetEvent handler uses the result code to pick a toast, a detail
 * screen or HongBaoOpenedDialog, then tells the caller to refresh.
 */
package com.solrenor.im.hongbao

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.RedBagInfo
import com.solrenor.lib.event.RedBagGetEvent
import com.solrenor.lib.event.RedBagInfoEvent
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.loadRound

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HongBaoDialog : BaseDialog() {

    /**
     * Falls back to 0 when the dialog was built without arguments.
     */
    private val redBagId by lazy {
        arguments?.getInt("redBagId") ?: 0
    }

    /**
     * This is read only by the result 1 branch, where FIMUtils.isGroup chooses between the group
     * detail screen and the plain detail screen.
     */
    private val groupId by lazy {
        arguments?.getLong("groupId") ?: 0L
    }

    private val content by lazy {
        arguments?.getString("content")
    }

    /**
     * Only show sets this. It is not kept in the arguments, so it stays null unless show assigns
     * it.
     */
    private var callback: Callback? = null

    interface Callback {
        fun updateMessage()
    }

    override fun getLayout(): Int = R.layout.dialog_fr_get_hongbao
    override fun getGravity(): Int = Gravity.CENTER
    override fun getMargin(): Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The click only sends the request. The outcome arrives later as a RedBagGetEvent.
        requireView().findViewById<ImageView>(R.id.imgOpen).setOnClickListener {
            FIMManager.getInstance().getRedBag(redBagId)
        }
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvSubTitle).text = content
        // Paired with unregister in onDestroy; before the request, whose answer is an event.
        EventBus.getDefault().register(this)
        FIMManager.getInstance().getRedBagInfo(redBagId)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The info event caches this so that the success branch can pass the sender on to
     * HongBaoOpenedDialog. If the get result comes first, the value is still null.
     */
    private var bagInfo: RedBagInfo? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPayAuth(event: RedBagInfoEvent) {
        // An event without bagInfo is ignored, so the header and nickname keep their layout
        // defaults.
        if (event.bagInfo != null) {
            bagInfo = event.bagInfo
            val view = requireView().findViewById<ImageView>(R.id.header)
            loadRound(view, event.bagInfo.headurl)
            requireView().findViewById<TextView>(R.id.tvNickName).text = getString(R.string.userSendPacket, event.bagInfo.nickname)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPayAuth(event: RedBagGetEvent) {
        // Results other than 5, 4, 1 and 8 leave the dialog open, but the callback below still
        // runs.
        when (event.result) {
            5 -> {  //已经领取
                ToastUtil.toastShortMessage(R.string.youAreadyGetPacket)//"您已经领过这个红包"
                dismiss()
                // Navigation is skipped if the fragment has no context.
                context?.let {
                    HongBaoDetailActivity.start(it, redBagId)
                }
            }
            4 -> {  // 领取成功
                dismiss()
                // If bagInfo never arrived, the opened dialog gets "" for both the name and the
                // avatar URL.
                val nickname = bagInfo?.nickname ?: ""
                val headurl = bagInfo?.headurl ?: ""
                context?.let { HongBaoOpenedDialog.show(it, redBagId, content, nickname, headurl) }
            }
            1 -> {
                context?.let {
                    if (FIMUtils.isGroup(groupId)) {
                        HongBaoPSQDetailActivity.start(it, redBagId, content)
                    }else {
                        HongBaoDetailActivity.start(it, redBagId)
                    }

                }
                dismiss()
            }
            8 -> {
                ToastUtil.toastShortMessage(R.string.redPacketExpaire)//"红包已过期"
                dismiss()
            }
        }
        // This runs after every result, handled or not, so the caller can refresh the chat
        // message.
        callback?.updateMessage()
    }

    companion object {

        /**
         * A context that is not an AppCompatActivity shows nothing and gives no error. The tag
         * comes from the instance's hashCode, so each dialog gets its own tag.
         */
        fun show(context: Context, redBagId: Int, content:String,groupId:Long, callback: Callback) {
            (context as? AppCompatActivity)?.let {
                val dialog = HongBaoDialog()
                dialog.callback = callback
                val bundle = Bundle()
                bundle.putInt("redBagId", redBagId)
                bundle.putLong("groupId", groupId)
                bundle.putString("content", content)
                dialog.arguments = bundle
                dialog.show(it.supportFragmentManager, dialog.hashCode().toString())
            }
        }

    }
}
