/*
 * Shows a dialog that offers a red-envelope greeting to one user. Its text shows the
 * server-configured price. Confirming sends a chat message to that user, and when the send call
 * emits a result it opens the chat screen with them. Both closing and confirming store
 * SHOW_CHAT_HB as true in Config. Callers go through show, which packs the target id and name into
 * the fragment arguments that the lazy fields read back.
 */
package com.velvera.live.room.redpack

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.solrenor.im.chat.ChatActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.FUIKit
import com.solrenor.lib.data.HttpData
import com.solrenor.lib.data.UserData
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.Config
import com.velvera.base.util.getDimen
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel

import rx.Observer

class RedPackDialog : BaseDialog() {
    /**
     * Read from the arguments once, on first access. It is 0 when the dialog was built without
     * arguments instead of through show.
     */
    private val freeId by lazy { arguments?.getLong("freeId") ?: 0 }
    private val name by lazy { arguments?.getString("name") ?: "" }
    override fun getLayout(): Int = R.layout.dialog_redpack
    override fun getMargin(): Int = getDimen(R.dimen.dp48)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the server config has not loaded yet, tvContent keeps whatever text the layout gives
        // it.
        GlobalViewModel.serverConfig.value?.let {
            requireView().findViewById<TextView>(R.id.tvContent).text = it.chat_hb_price
        }
        requireView().findViewById<ImageView>(R.id.icClose).setOnClickListener {
            // Dismissing without sending sets the same flag that sendMsg sets.
            Config.putBoolean("SHOW_CHAT_HB", true)
            dismiss()
        }
        // The view's context is passed on because the send result may arrive after dismiss() below
        // has already detached the fragment.
        requireView().findViewById<ImageView>(R.id.img_submit).setOnClickListener {
            sendMsg(it.context)
            dismiss()
        }
        GlobalViewModel.logAction(26)
    }

    private fun sendMsg(context: Context) {
        Config.putBoolean("SHOW_CHAT_HB", true)
        val toId = freeId
        var price = "0"
        // With no server config this formatted welcomeBack string with "0" is sent. When a config
        // is present, its red_envelope_weclome text replaces it.
        var msg = getString(R.string.welcomeBack, price)
        GlobalViewModel.serverConfig.value?.let {
            price = it.chat_hb_price
            msg = it.red_envelope_weclome
        }
        // When sendChatMsg returns null, nothing is subscribed and nothing happens. Errors are
        // ignored, and only a value arriving in onNext opens the chat.
        FIMManager.getInstance()
            .sendChatMsg(msg, toId.toInt(), UserData.uid.toInt())
            ?.subscribe(object : Observer<HttpData<Int>?> {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                }

                override fun onNext(t: HttpData<Int>?) {
                    // The chat key is built from the Long ids, not from the Int-narrowed values
                    // passed to sendChatMsg.
                    val cliKey: Long = FUIKit.createChatKey(
                        toId, UserData.uid
                    )
                    ChatActivity.chat(context, cliKey, name)

                }
            })
    }

    companion object {
        /**
         * This does nothing when the context is not a FragmentActivity. The dialog's hash code
         * serves as the fragment tag.
         */
        fun show(context: Context, freeId: Long, name: String?) {
            (context as? FragmentActivity)?.let {
                val dialog = RedPackDialog()
                dialog.arguments = Bundle().apply {
                    putLong("freeId", freeId)
                    putString("name", name)
                }
                dialog.show(it.supportFragmentManager, dialog.hashCode().toString())
            }

        }
    }
}
