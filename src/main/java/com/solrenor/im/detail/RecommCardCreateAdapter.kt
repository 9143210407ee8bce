/*
 * Binds friend rows showing an avatar, a display name, an optional signature, a send button and an
 * alphabet header. The name prefers FIMManager.getUserName and falls back to nickName.
 * conversationIds records the users a card was sent to, and those rows show tvSendRed. The header
 * is shown for the first row and wherever firstLetter differs from the row above, so it appears
 * once per letter only if data is grouped by firstLetter.
 */
package com.solrenor.im.detail

import android.text.TextUtils
import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.entity.User
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.gone
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible

class RecommCardCreateAdapter : BaseAdapter<BaseViewHolder>() {
    var data: List<User>? = null
        set(value) {
            field = value
            onDataChanged()
        }
    private val conversationIds = mutableListOf<Long>()
    fun addConversation(l: Long) {
        // Duplicate ids are skipped, but the list still rebinds.
        if (!conversationIds.contains(l)) {
            conversationIds.add(l)
        }
        onDataChanged()
    }
    /**
     * The viewType is ignored, because every row uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_member_cards_user, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.run {
            holder.setOnClickListener()
            val ivPortrait = holder.getView(R.id.ivPortrait) as UserIconView
            ivPortrait.setIconUrl(headUrl)
            // A userType of 1 turns on the avatar's anchor mark.
            ivPortrait.showAnchor(userType == 1)
            val name = FIMManager.getInstance().getUserName(id.toInt())
            if (name.isNullOrEmpty()) {
                holder.getTextView(R.id.tvName).text = nickName
            } else {
                holder.getTextView(R.id.tvName).text = name
            }
            // Without a signature the line is hidden, so it takes no space in the row.
            if (TextUtils.isEmpty(sign)) {
                holder.getTextView(R.id.tvSign).gone()
            } else {
                holder.getTextView(R.id.tvSign).visible()
                holder.getTextView(R.id.tvSign).text = sign
            }
            holder.addOnChildClickListener(R.id.tvSend)
            if (conversationIds.contains(id)) {
                holder.getTextView(R.id.tvSendRed).visible()
                holder.getTextView(R.id.tvSend).gone()
            } else {
                holder.getTextView(R.id.tvSendRed).gone()
                holder.getTextView(R.id.tvSend).visible()
            }
            // For example, position 0 gives -1, so its header is shown. At position 3, a row whose
            // letter is "B" below a "B" row hides its header, while a "C" row below a "B" row
            // shows it.
            val lastPosition = position - 1
            //如果是第一个项
            if (lastPosition < 0) {
                holder.getView(R.id.letterView).visible()
                holder.getTextView(R.id.tvLetter).text = firstLetter
                // This early return ends binding for the first row, so any new binding added after
                // the header logic would be skipped there and must go above this point.
                return
            }
            val lastItem = data?.get(lastPosition)
            if (lastItem == null) return
            //如果与上一项首字母一样,则隐藏
            if (lastItem.firstLetter == firstLetter) {
                holder.getView(R.id.letterView).gone()
            } else {
                holder.getView(R.id.letterView).visible()
                holder.getTextView(R.id.tvLetter).text = firstLetter
            }
        }
    }
}
