/*
 * Shows one incoming chat contact as a row with an avatar, a name and a button that opens a chat
 * with that contact. Every constructor inflates the same row layout into this view, so the lazily
 * found child views already exist when updateMessage first reads them. Each call to updateMessage
 * rebinds the row to a new message.
 */
package com.velvera.live.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solrenor.im.chat.ChatActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.entity.Message
import com.velvera.base.util.load
import com.velvera.live.R

class FadeInView : LinearLayout {

    constructor(context: Context) : super(context) {
        inflate(getContext(), R.layout.item_chat_message_come, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(getContext(), R.layout.item_chat_message_come, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(getContext(), R.layout.item_chat_message_come, this)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(getContext(), R.layout.item_chat_message_come, this)
    }

    /**
     * Looked up on first access, which comes after the constructor has inflated the layout that
     * holds these ids.
     */
    private val imgHead by lazy {
        findViewById<ImageView>(R.id.imgHead)
    }

    private val tvName by lazy {
        findViewById<TextView>(R.id.tvName)
    }

    private val tvLook by lazy {
        findViewById<TextView>(R.id.tvLook)
    }

    fun updateMessage(message: Message) {
        // When the message has no usable avatar URL, the default head mipmap is shown instead.
        imgHead.load(message.headurl, R.mipmap.default_head)
        tvName.text = message.nickname
        val chatkey = message.chatkey
        // Each call replaces the earlier listener, so a reused row opens the chat for the most
        // recently bound message.
        tvLook.setOnClickListener {
            val nickname = message.nickname
            ChatActivity.chat(context, chatkey, nickname)
            // Passes the chat key as an Int, with an empty first argument and zeros for the last
            // two.
            FIMManager.getInstance().getUserInfo("", chatkey.toInt(), 0, 0)
        }
    }

}
