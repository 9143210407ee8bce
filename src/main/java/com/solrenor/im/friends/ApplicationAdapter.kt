/*
 * Binds friend applications to rows, refreshing the list whenever data is replaced. A tap on a row
 * opens the applicant's details, and taps on the accept button are passed to the owner's
 * child-click listener. The applyState of each item decides which of the two action views is
 * shown.
 */
package com.solrenor.im.friends

import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.im.detail.MemberDetailActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.entity.FriendApply
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible

class ApplicationAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    /**
     * Assigning the whole list is what triggers onDataChanged. Changing items in place does not.
     */
    var data: List<FriendApply>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    init {
        setOnItemClickListener { view, pos ->
            val item = data?.getOrNull(pos)
            if (item == null) return@setOnItemClickListener

            // Opened with fid 0 and an empty phone, so only the uid identifies the user.
            MemberDetailActivity.start(view.context, item.uid, 0, "")
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder = parent.newBaseViewHolder(R.layout.item_fr_application_todo, this)

    /**
     * A null list shows no rows.
     */
    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int
    ) {
        val item = data?.getOrNull(position)
        if (item == null) return

        holder.setOnClickListener()
        holder.addOnChildClickListener(R.id.buttonAccept)
        val ivHead = holder.getView(R.id.ivPortrait) as UserIconView
        ivHead.setIconUrl(item.headUrl)
        // Example: a name of "" or null from FIMManager falls back to nickName, and "Ann" is shown
        // as-is.
        val userName = FIMManager.getInstance().getUserName(item.uid.toInt())
        userName?.let {
            if (userName.isNotEmpty()) {
                holder.getTextView(R.id.tvName).text = userName
            } else {
                holder.getTextView(R.id.tvName).text = item.nickName
            }
        }
            ?: run {
                holder.getTextView(R.id.tvName).text = item.nickName
            }
        holder.getTextView(R.id.tvTime).text = item.hellMsg
        // Both branches set both views, so a recycled row never keeps the previous item's button
        // state.
        if (item.applyState == 1) {
            holder.getView(R.id.buttonAccept).gone()
            holder.getView(R.id.buttonAddText).visible()
        } else {
            holder.getView(R.id.buttonAccept).visible()
            holder.getView(R.id.buttonAddText).gone()
        }
    }
}
