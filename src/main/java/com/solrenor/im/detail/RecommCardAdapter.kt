/*
 * Binds conversation rows for the forward screen, with every row using the item_fr_message layout.
 * Replacing data or marking a conversation as sent calls onDataChanged, so the rows rebind.
 * sendData holds the ids that were already sent to, and a row whose id is in it shows tvSendRed in
 * place of tvSend. Each bind registers tvSend as a child-click target, which is how the activity's
 * listener learns which row was tapped.
 */
package com.solrenor.im.detail

import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ColorUtils
import com.solrenor.R
import com.solrenor.lib.entity.Conversation
import com.solrenor.lib.fim.FaceManager
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.gone
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible

class RecommCardAdapter : BaseAdapter<BaseViewHolder>() {
    /**
     * Null is allowed and counts as an empty list in getItemCount and onBindViewHolder.
     */
    var data: List<Conversation>? = null
        set(value) {
            field = value
            onDataChanged()
        }
    /**
     * Duplicate ids are kept; binding only asks whether an id is present.
     */
    private val sendData = mutableListOf<Long>()
    fun addConversation(l: Long) {
        sendData.add(l)
        onDataChanged()
    }
    /**
     * There is a single view type, and the layout id doubles as that type; onCreateViewHolder
     * passes it on as the layout to inflate.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.item_fr_message
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.run {
            // The badge is hidden for counts of zero or less.
            holder.getView(R.id.badge).visibility = if (unreadCount > 0) View.VISIBLE else View.GONE
            // Counts above 99 are capped, for example 150 shows "99+" while 7 shows "7".
            holder.getTextView(R.id.tvUnread).text = if (unreadCount > 99) "99+" else unreadCount.toString()
            (holder.getView(R.id.ivPortrait) as UserIconView).run {
                setIconUrls(iconUrls)
                showAnchor(isAnchor)
            }
            holder.getTextView(R.id.tvTitle).text = conversationName
            holder.getTextView(R.id.tvTime).text = conversionTime
            // The time text is still set, but the view is hidden, so no time appears on this
            // screen.
            holder.getTextView(R.id.tvTime).gone()
            holder.getImageView(R.id.imgRead).gone()
            holder.getImageView(R.id.imgMute).visibility = if (isMute()) View.VISIBLE else View.GONE
            holder.getImageView(R.id.imgSnapChat).visibility = if (isSnap()) View.VISIBLE else View.GONE
            // The preview line is built from extData, with emoji handling done by FaceManager and
            // the text drawn in darkColor2.
            FaceManager.handlerEmojiText(
                holder.getTextView(R.id.tvContent),
                extData,
                false, ColorUtils.getColor(
                    R.color.darkColor2
                )
            )
            holder.getView(R.id.send_btn).visible()
            // Both branches set both views, so a recycled holder never keeps the previous row's
            // send state.
            if (sendData.contains(id)) {
                holder.getTextView(R.id.tvSendRed).visible()
                holder.getTextView(R.id.tvSend).gone()
            } else {
                holder.getTextView(R.id.tvSendRed).gone()
                holder.getTextView(R.id.tvSend).visible()
            }
            holder.addOnChildClickListener(R.id.tvSend)
        }
    }
}
