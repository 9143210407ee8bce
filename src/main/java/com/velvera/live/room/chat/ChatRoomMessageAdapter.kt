/*
 * Shows chat-room messages, choosing a layout from each message's msgtype: image ads, marquee ad
 * panels, or ordinary text messages. A system tip is seeded as the first row at construction and
 * drawn through the ordinary layout in a grey, smaller style. Ordinary messages get a VIP or admin
 * badge, an inline coloured "nickname: " prefix with emoji keys drawn as bitmaps, and a link pass
 * when the content contains URLs. Binding writes some values back into the stored Message.
 */
package com.velvera.live.room.chat

import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.blankj.utilcode.util.ColorUtils
import com.solrenor.lib.entity.EntityUtil
import com.solrenor.lib.entity.Message
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.fim.FaceManager
import com.solrenor.lib.http.GsonMgr
import com.solrenor.lib.utils.StringUitls
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.SpannableBuilder
import com.velvera.base.util.gone
import com.velvera.base.util.getColor
import com.velvera.base.util.getDimen
import com.velvera.base.util.getString
import com.velvera.base.util.load
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.MarqueeText
import java.util.regex.Pattern

class ChatRoomMessageAdapter : MessageAdapter() {

    var callback: Callback? = null

    /**
     * Runs once per adapter, so the tip sits at index 0 before any history or live message;
     * msgtype 1000000 marks it for the system styling in onBindViewHolder.
     */
    init {
        val message = Message()
        message.msgtype = 1000000
        // Every %s in the built-in tip becomes the app name; a non-empty chatroom_content in the
        // server config, if present at construction, replaces the whole text.
        message.content = getString(R.string.chat_sys_tip).replace("%s", getString(R.string.app_name), false)
        GlobalViewModel.serverConfig.value?.let {
            if (!TextUtils.isEmpty(it.chatroom_content)) {
                message.content = it.chatroom_content
            }
        }
        data.add(message)
    }

    /**
     * One piece of message text; a null bitmap means plain text, otherwise the text is the
     * bracketed emoji key drawn as that bitmap.
     */
    class Span(val text: String, val bitmap: Bitmap? = null)

    override fun addHistory(messages: List<Message>) {
        super.addHistory(messages)
        /**
         * After history is merged, no further pages are reported and the whole list is redrawn.
         */
        hasMore = false
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // View types are layout ids, which onBindViewHolder matches against holder.itemViewType;
        // only msgtype 19 and 10012 pick the ad layouts, and every other type, the tip (1000000)
        // and channel messages (22) included, uses the message layout.
        return when (data?.get(position)?.msgtype) {
            19 -> R.layout.item_chat_room_ad
            10012 -> R.layout.item_chat_room_ad_hy
            else -> R.layout.item_chat_room_message
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val message = data.getOrNull(position) ?: return
        when (holder.itemViewType) {
            R.layout.item_chat_room_message_system -> {
                holder.setOnLongClickListener()
                holder.getTextView(R.id.tvContent).text = ""
            }
            R.layout.item_chat_room_ad -> {
                holder.setOnClickListener()
                // The ad views are set only when the content parses into an ad message.
                val adMessage = EntityUtil.getAdMessage(message.content)
                if (adMessage != null) {
                    val img = holder.getImageView(R.id.imgAd)
                    img.load(adMessage.img)
                    holder.getTextView(R.id.tvName).text = adMessage.title
                    holder.getTextView(R.id.tvContent).text = adMessage.content
                }
            }
            R.layout.item_chat_room_ad_hy -> {
                // The content is JSON for a MarqueeText; the panel is shown only when its title is
                // non-empty.
                var marqueeText: MarqueeText = GsonMgr.getGson().fromJson(message.content, MarqueeText::class.java)
                val welLayout: ChatWelLayout = holder.getView(R.id.welLayout) as ChatWelLayout
                if (marqueeText.room_ad_title.isNotEmpty()) {
                    visible(welLayout)
                    welLayout.setTitle(marqueeText.room_ad_title)
                    welLayout.setData(marqueeText.room_ad_data)
                } else {
                    gone(welLayout)
                }
            }
            R.layout.item_chat_room_message -> {
                holder.setOnLongClickListener()
                holder.setOnClickListener()
                // The name is drawn inside tvMessage as a coloured prefix, so the separate name
                // view stays hidden.
                gone(holder.getTextView(R.id.tvName))
                val itemMessage = holder.getView(R.id.itemMessage)
                val imgVip = holder.getImageView(R.id.icVip)
                val tvMessage = holder.getTextView(R.id.tvMessage)
                val cardLayout = holder.getView(R.id.cardLayout) as CardView
                var nameColor = R.color._0D0D0D
                // Made visible on every bind so a recycled row that showed the tip, which hides
                // the badge, gets it back.
                visible(imgVip)
                // Truncation writes into the stored message, so later binds and the link pass see
                // at most 8 characters.
                if (message.nickname.length > 8) {
                    message.nickname = message.nickname.substring(0, 8)
                }
                // The VIP level only picks the badge; every level gets the same blue name colour,
                // and any level outside 0 to 4 uses ic_vip_5.
                when (message.vipLevel) {
                    0 -> {
                        imgVip.setImageResource(R.mipmap.ic_vip_room_0)
                        nameColor = R.color._007EFF
                    }
                    1 -> {
                        imgVip.setImageResource(R.mipmap.ic_vip_1)
                        nameColor = R.color._007EFF
                    }
                    2 -> {
                        imgVip.setImageResource(R.mipmap.ic_vip_2)
                        nameColor = R.color._007EFF
                    }
                    3 -> {
                        imgVip.setImageResource(R.mipmap.ic_vip_3)
                        nameColor = R.color._007EFF
                    }
                    4 -> {
                        imgVip.setImageResource(R.mipmap.ic_vip_4)
                        nameColor = R.color._007EFF
                    }
                    else -> {
                        imgVip.setImageResource(R.mipmap.ic_vip_5)
                        nameColor = R.color._007EFF
                    }
                }
                // Admin status overrides the VIP choice: vipLevel 3 with isAdmin 1 ends with
                // ic_vip_room_6 and the orange name colour.
                if (message.isAdmin == 2) {
                    imgVip.setImageResource(R.mipmap.ic_vip_room_7)
                    nameColor = R.color._F3703B
                } else if (message.isAdmin == 1) {
                    imgVip.setImageResource(R.mipmap.ic_vip_room_6)
                    nameColor = R.color._F3703B
                }
                // Text size, text colour, card colour, text padding and margins are set in both
                // branches, so a recycled row never keeps the other kind's style.
                if (message.msgtype == 1000000) {
                    gone(imgVip)
                    tvMessage.text = message.content
                    tvMessage.textSize = 10f
                    tvMessage.setTextColor(ColorUtils.getColor(R.color._878787))
                    cardLayout.setCardBackgroundColor(getColor(R.color._EAEAEA))
                    var p = getDimen(R.dimen.dp8)
                    tvMessage.setPadding(p, p, p, p)
                    (itemMessage.layoutParams as LinearLayout.LayoutParams).apply {
                        setMargins(0, getDimen(R.dimen.dp10), 0, getDimen(R.dimen.dp4))
                    }.let {
                        itemMessage.layoutParams = it
                    }
                } else {
                    if (message.msgtype == 22) {
                        //频道信息
                        EntityUtil.getChannelMessage(message.content)?.let {
                            message.content = it.content
                            // The rewrite is stored, so later binds treat this row as an ordinary
                            // message with the inner content.
                            message.msgtype = 1
                        }
                    }
                    tvMessage.textSize = 12f
                    handlerEmojiText(tvMessage, message.content, message.nickname, nameColor)
                    cardLayout.setCardBackgroundColor(getColor(R.color.white))
                    cardLayout.setPadding(0, 0, 0, 0)
                    val p = getDimen(R.dimen.dp4)
                    tvMessage.setPadding(p, p, p, p)
                    tvMessage.setTextColor(ColorUtils.getColor(R.color._0D0D0D))
                    (itemMessage.layoutParams as LinearLayout.LayoutParams).apply {
                        setMargins(0, 0, 0, getDimen(R.dimen.dp4))
                    }.let {
                        itemMessage.layoutParams = it
                    }
                }
                // Runs for the tip and for ordinary messages after the text above is set, using
                // the possibly truncated nickname and rewritten content; only content with at
                // least one URL gets this second pass over tvMessage.
                val res = StringUitls.getUrlFromText(message.content)
                if (res.size > 0) {
                    val nicknameColor = ColorUtils.getColor(com.solrenor.R.color._007EFF)
                    FIMUtils.handlerLinkText(tvMessage, message.nickname, message.content, res, nameColor, nicknameColor)
                }
            }
        }
    }

    /**
     * Splits content into plain and emoji spans, then builds an optional "name: " prefix in the
     * given colour followed by the spans in order. For "hi[smile]!" with a known [smile], the
     * spans are "hi", the bitmap for [smile], and "!". An unknown key gets no span of its own and
     * stays inside the surrounding plain text, because lastEnd does not move.
     */
    private fun handlerEmojiText(comment: TextView, content: String?, nameText: String?, color: Int) {
        // Null or empty content is set as is, with no name prefix.
        if (content.isNullOrEmpty()) {
            comment.text = content
        } else {
            val spans = ArrayList<Span>()
            // Matches the shortest bracketed run of non-whitespace characters, so "[a][b]" yields
            // two keys rather than one.
            val pattern = Pattern.compile("\\[(\\S+?)\\]")
            val matcher = pattern.matcher(content)
            var lastEnd = 0
            while (matcher.find()) {
                val emojiKey = matcher.group()
                val emoji = FaceManager.getEmoji(emojiKey)
                if (emoji != null) {
                    val start = matcher.start()
                    val end = matcher.end()
                    if (lastEnd < start) {
                        spans.add(Span(content.substring(lastEnd, start)))
                    }
                    spans.add(Span(content.substring(start, end), emoji))
                    lastEnd = end
                }
            }
            if (lastEnd < content.length) {
                spans.add(Span(content.substring(lastEnd, content.length)))
            }
            val builder = SpannableBuilder.newInstance()
            if (nameText != null && nameText.isNotEmpty())
                builder.appendText(R.dimen.sp12, color, """$nameText: """)
            for (span in spans) {
                if (span.bitmap == null)
                    // Only plain segments pass through GlobalViewModel.secretContent; emoji keys
                    // are appended unchanged with their bitmap.
                    builder.appendText(GlobalViewModel.secretContent(span.text))
                else
                    builder.appendBitmap(span.text, span.bitmap)
            }
            comment.text = builder.result
        }
    }

    interface Callback {
        fun saveToGallery(image: String?, requestPermission: Boolean)
    }
}
