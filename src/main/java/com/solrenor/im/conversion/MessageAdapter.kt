package com.solrenor.im.conversion

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.blankj.utilcode.util.ColorUtils
import com.solrenor.R
import com.solrenor.lib.entity.ChatRoom
import com.solrenor.lib.entity.Conversation
import com.solrenor.lib.fim.FaceManager
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.solrenor.lib.utils.Config
import com.solrenor.lib.utils.Util
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseRefreshAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible

class MessageAdapter : BaseRefreshAdapter<MessageAdapter.Adapter>(Adapter()) {

    private var imgClose: ImageView? = null
    private var tvMessageTitle: TextView? = null
    private var lvNotify: LinearLayout? = null

    /**
     * Setting either list rebuilds the whole adapter data from both.
     */
    var conversations: List<Conversation>? = null
        set(value) {
            field = value
            setData()
        }
    var chatRoomList: List<ChatRoom>? = null
        set(value) {
            field = value
            setData()
        }

    /**
     * Kept so bindHeader can apply it again when the header is rebound. Before the first bind,
     * lvNotify is null, so showNotifySetting only stores the flag.
     */
    private var showBar = false

    private fun setData() {
        // Chat rooms always come before conversations, and null entries are dropped. If both lists
        // are null, the data is an empty list.
        val list = mutableListOf<Any>().apply {
            chatRoomList?.run {
                forEach {
                    if (it != null) {
                        add(it)
                    }
                }
            }
            conversations?.forEach {
                if (it != null) {
                    add(it)
                }
            }
        }

        (adapter).data = list
    }

    fun setMessageTitle(s: String) {
        tvMessageTitle?.text = s
    }

    fun showNotifySetting(flag: Boolean) {
        showBar = flag
        lvNotify?.run {
            when (flag) {
                true -> visible()
                false -> gone()
            }
        }
    }

    override fun getHeaderLayout(): Int {
        return R.layout.item_fr_message_header
    }

    override fun bindHeader(holder: BaseViewHolder?) {
        holder?.run {
            getView(R.id.search).setOnClickListener {
                SearchActivity.start(it.context)
            }
            tvMessageTitle = getTextView(R.id.tvMessageTitle)
            // The cast throws if lvNotify in the header layout is not a LinearLayout.
            lvNotify = getView(R.id.lvNotify) as LinearLayout
            imgClose = getImageView(R.id.imgClose)
            imgClose?.run {
                setOnClickListener {
                    showNotifySetting(false)
                    // Hides the bar now and stores true under this key.
                    Config.putBoolean("SHOW_NOTIFY_SETTING", true)
                }
            }
            lvNotify?.run {
                setOnClickListener {
                    Util.openPermissionSetting(lvNotify?.context)
                }
            }
            showNotifySetting(showBar)
        }
    }

    override fun getEmptyLayoutWhenNoData(): Int {
        return R.layout.layout_fr_no_message
    }

    class Adapter : BaseAdapter<BaseViewHolder>() {

        /**
         * Only one row layout is used; its layout id doubles as the view type that
         * newBaseViewHolder inflates.
         */
        override fun getItemViewType(position: Int): Int {
            return R.layout.item_fr_message
        }

        var isEdit = false
            set(value) {
                field = value
                onDataChanged()
            }
        var data: List<Any>? = null
            set(value) {
                field = value
                onDataChanged()
            }

        var conversationIdList: MutableList<Long> = mutableListOf()

        /**
         * Toggles the selection: an absent id is added and a present one is removed, so the list
         * never holds duplicates. Every toggle refreshes the rows.
         */
        fun addConversationId(id: Long) {
            if (!conversationIdList.contains(id)) {
                conversationIdList.add(id)
            } else {
                val indexOf = conversationIdList.indexOf(id)
                conversationIdList.removeAt(indexOf)
            }
            onDataChanged()
        }

        /**
         * No refresh happens here, so checkboxes keep their old state until the next data change.
         */
        fun clearConversation() {
            conversationIdList.clear()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return parent.newBaseViewHolder(viewType, this)
        }

        override fun getItemCount(): Int {
            // Null data counts as zero rows.
            return data?.size ?: 0
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            // A position outside the data binds nothing.
            data?.getOrNull(position)?.run {
                holder.setOnClickListener()
                when (this) {
                    is ChatRoom -> {
                        holder.getView(R.id.badge).gone()
                        val userIconView: UserIconView =
                            holder.getView(R.id.ivPortrait) as UserIconView
                        userIconView.setIconUrls(mutableListOf<Any>().apply {
                            add(pic)
                        })
                        val textView = holder.getTextView(R.id.tvTitle)
                        textView.text = roomname
                        // This overrides the gone() above. The badge ends INVISIBLE, so it keeps
                        // its space.
                        holder.getView(R.id.badge).visibility = View.INVISIBLE
                        // A null or empty last message clears the text, so a reused holder shows
                        // no stale content.
                        if (this.lastMsgContent == null || this.lastMsgContent.isEmpty()) {
                            holder.getTextView(R.id.tvContent).text = ""
                        } else {
                            val color = ColorUtils.getColor(R.color.fontColor)
                            FaceManager.handlerEmojiText(
                                holder.getTextView(R.id.tvContent),
                                this.lastMsgContent,
                                false,
                                color
                            )
                        }
                        holder.getTextView(R.id.tvTime).text = chatRoomTime
                        // Holders are shared with conversation rows, so icons those rows may show
                        // are hidden here.
                        holder.getImageView(R.id.imgMute).gone()
                        holder.getImageView(R.id.imgSnapChat).gone()

                        val cb = holder.getView(R.id.editCheckBox) as CheckBox
                        if (isEdit) {
                            cb.visible()
                        } else {
                            cb.gone()
                        }
                        // Rooms share the selection list with conversations, keyed by roomKey as a
                        // Long. A room and a conversation with the same numeric id share one
                        // checked state.
                        cb.isChecked = conversationIdList.contains(roomKey.toLong())

                    }
                    is Conversation -> {
                        val cardView = holder.getView(R.id.badge) as CardView
                        // The badge is hidden for a count of zero or less.
                        cardView.visibility = if (this.unreadCount > 0) View.VISIBLE else View.INVISIBLE
                        // A count of 150 shows "99+"; a count of 99 shows "99".
                        holder.getTextView(R.id.tvUnread).text = if (this.unreadCount > 99) "99+" else this.unreadCount.toString()
                        val userIconView: UserIconView =
                            holder.getView(R.id.ivPortrait) as UserIconView
                        userIconView.setIconUrls(iconUrls)

                        if (conversationName == null) {
                            // This writes the empty name back into the Conversation itself, not
                            // only into the view.
                            conversationName = ""
                        }
                        when (isAnchor) {
                            true -> userIconView.showAnchor(true)
                            false -> userIconView.showAnchor(false)
                        }

                        holder.getTextView(R.id.tvTitle).text = conversationName
                        holder.getTextView(R.id.tvTime).text = this.conversionTime

                        val cb = holder.getView(R.id.editCheckBox) as CheckBox
                        if (isEdit) {
                            cb.visible()
                        } else {
                            cb.gone()
                        }

                        cb.isChecked = conversationIdList.contains(id)
                        // Only conversation rows report checkbox clicks as child clicks.
                        holder.addOnChildClickListener(R.id.editCheckBox)

                        if (isMute()) {
                            // Muted conversations draw the unread badge in darkColor2 instead of
                            // read_dot_bg.
                            cardView.setCardBackgroundColor(ColorUtils.getColor(R.color.darkColor2))
                        } else {
                            cardView.setCardBackgroundColor(ColorUtils.getColor(R.color.read_dot_bg))
                        }
                        holder.getImageView(R.id.imgMute).visibility =
                            if (isMute()) View.VISIBLE else View.GONE
                        holder.getImageView(R.id.imgSnapChat).visibility =
                            if (isSnap()) View.VISIBLE else View.GONE
                        FaceManager.handlerTitleEmojiText(holder.getTextView(R.id.tvContent), extData, false)
                        if (this.isChatTop) {
                            holder.getView(R.id.messageItem)
                                .setBackgroundColor(ColorUtils.getColor(R.color._F9F9F9))
                        } else {
                            holder.getView(R.id.messageItem)
                                .setBackgroundColor(ColorUtils.getColor(R.color.white))
                        }
                        if (this.atChatMsgNo > 0) {
                            holder.getImageView(R.id.imgAt).visible()
                        } else {
                            holder.getImageView(R.id.imgAt).gone()
                        }

                        // 1 shows the unread icon, 2 shows the read icon, and any other value
                        // hides the icon.
                        when (this.msgReadType) {
                            1 -> {
                                holder.getImageView(R.id.imgRead).visible()
                                holder.getImageView(R.id.imgRead)
                                    .setImageResource(R.mipmap.ic_unread)
                            }
                            2 -> {
                                holder.getImageView(R.id.imgRead).visible()
                                holder.getImageView(R.id.imgRead)
                                    .setImageResource(R.mipmap.ic_read)
                            }
                            else -> {
                                holder.getImageView(R.id.imgRead).gone()
                            }
                        }
                    }
                }
            }
        }
    }
}
