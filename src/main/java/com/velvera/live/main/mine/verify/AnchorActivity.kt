package com.velvera.live.main.mine.verify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.cardview.widget.CardView
import com.solrenor.im.chat.ChatActivity
import com.solrenor.lib.FUIKit
import com.solrenor.lib.data.UserData
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel

/**
 * 我要当主播
 */
class AnchorActivity: BaseStatefulActivity<AnchorViewModel>() {

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, AnchorActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_anchor_verifynew)

        findViewById<CardView>(R.id.tvContact).setOnClickListener {
            toServiceChat()
        }
    }

    /**
     * Opens a chat with the customer service account from the server config. If no user is logged
     * in, the tap does nothing.
     */
    private fun toServiceChat() {
        val serviceUid = GlobalViewModel.serverConfig.value?.service_uid
        // The chat key is only built for a logged-in user and a known service uid
        val chatKey = UserData.getUser()?.uid?.toLong()?.let { uid ->
            serviceUid?.toLong()?.let { FUIKit.createChatKey(it, uid) }
        }
        // chatKey is null when there is no logged-in user or no service uid, so the chat opens
        // only for a signed-in account with a loaded service uid.
        if (chatKey != null) ChatActivity.chat(this@AnchorActivity, chatKey, getString(com.solrenor.R.string.service), false, false)
    }
}
