/*
 * Shows the friend list beneath a header that has buttons to ApplicationActivity and GroupActivity
 * and an unread badge. The outer refresh adapter owns the header and the unread count, while the
 * nested Adapter renders the friend rows. Setting friendList pushes the list into the nested
 * adapter and refreshes the outer one. Setting unReadCount updates the header views only once
 * bindHeader has stored them. bindHeader also reapplies the current count, so a count set before
 * the header is bound still shows.
 */
package com.solrenor.im.friends

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solrenor.R
import com.solrenor.im.detail.MemberDetailActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.entity.User
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseRefreshAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.getString
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible

class GoodFriendAdapter :
    BaseRefreshAdapter<GoodFriendAdapter.Adapter>(GoodFriendAdapter.Adapter()) {

    override fun getHeaderLayout(): Int {
        return R.layout.fragment_fr_goodfriend_header
    }

    var unReadCount: Int = 0
        set(value) {
            field = value
            updateUnReadCount()
        }

    var tvUnread: TextView? = null
    var badge: View? = null

    /**
     * For example, a count of 3 shows "3" with the badge visible, and 0 shows "0" with the badge
     * gone. This does nothing while the header views are still null.
     */
    private fun updateUnReadCount() {
        tvUnread?.text = "$unReadCount"
        if (unReadCount > 0) {
            badge?.visible()
        } else {
            badge?.gone()
        }
    }

    override fun bindHeader(holder: BaseAdapter.BaseViewHolder?) {
        holder?.apply {
            getView(R.id.buttonApplication).setOnClickListener {
                ApplicationActivity.start(it.context)
            }
            getView(R.id.buttonGroup).setOnClickListener {
                GroupActivity.start(it.context)
            }

            // Stored so that later unReadCount changes can reach these views without rebinding the
            // header.
            tvUnread = getTextView(R.id.tvUnread)
            badge = getView(R.id.badge)
            updateUnReadCount()
        }
    }

    override fun getEmptyLayoutWhenNoData(): Int {
        return R.layout.layout_fr_no_message
    }

    var friendList: List<User>? = null
        set(value) {
            field = value
            // The nested adapter's own setter refreshes it; the outer call then refreshes the
            // wrapper.
            adapter.data = value
            onDataChanged()
        }

    class Adapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

        var data: List<User>? = null
            set(value) {
                field = value
                onDataChanged()
            }

        /**
         * Every row uses the same view type, and that value is the layout id which
         * onCreateViewHolder inflates.
         */
        override fun getItemViewType(position: Int): Int {
            return R.layout.item_fr_friend
        }

        init {
            setOnItemClickListener { view, i ->
                data?.getOrNull(i)?.let {
                    MemberDetailActivity.start(
                        view.context,
                        it.id,
                        0L,
                        ""
                    )
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return parent.newBaseViewHolder(viewType, this)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            data?.getOrNull(position)?.let {
                val headerView = holder.getView(R.id.headerView) as UserIconView
                headerView.setIconUrls(arrayListOf<Any>(it.headUrl))
                headerView.showAnchor(it.userType == 1)
                holder.setOnClickListener()
                // A non-blank name from FIMManager for this user id takes precedence over the
                // nickname.
                val remarkName = FIMManager.getInstance().getUserName(it.id.toInt())
                if (remarkName != null && remarkName.trim().isNotEmpty()) {
                    holder.getTextView(R.id.userName).text = remarkName + "  "
                } else {
                    holder.getTextView(R.id.userName).text = it.nickName + "  "
                }
                val lastLoginDate = FIMUtils.getLastLogoutTime(it.lastlogouttime)
                // Visibility is set in both branches because holders are reused and may carry the
                // state of another row.
                if (lastLoginDate.isEmpty()) {
                    holder.getTextView(R.id.onlineTextView).gone()
                } else {
                    holder.getTextView(R.id.onlineTextView).visible()
                    holder.getTextView(R.id.onlineTextView)
                        .setText(lastLoginDate + getString(R.string.online))
                }
                // Reset to visible first for the same reuse reason. The letter is shown only when
                // it differs from the previous row's letter. For example, with firstLetters A, A,
                // B, position 0 shows "A", position 1 hides the letter and position 2 shows "B".
                holder.getView(R.id.letterView).visible()
                if (position == 0) {
                    holder.getTextView(R.id.fistLetter).text = it.firstLetter
                } else if (position > 0 && data!![position - 1].getFirstLetter() == it.firstLetter) {
                    holder.getView(R.id.letterView).gone()
                } else {
                    holder.getTextView(R.id.fistLetter).text = it.firstLetter
                }
            }
        }

        override fun getItemCount(): Int {
            return data?.size ?: 0
        }
    }

}
