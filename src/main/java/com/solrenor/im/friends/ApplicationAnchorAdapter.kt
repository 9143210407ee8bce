/*
 * Binds recommended users to rows and opens a user's details when their add button is tapped.
 * Replacing data refreshes the list. userIds decides whether each row shows the added label or the
 * add button.
 */
package com.solrenor.im.friends

import android.text.TextUtils
import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.im.detail.MemberDetailActivity
import com.solrenor.lib.entity.User
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible

class ApplicationAnchorAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    /**
     * Only assigning a new list triggers onDataChanged.
     */
    var data: List<User>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    /**
     * Rows whose id appears here show tvAdded instead of tvAdd. Editing this list does not refresh
     * rows until onDataChanged runs.
     */
    val userIds = mutableListOf<Long>()

    init {
        setOnItemChildClickListener { v, pos ->
            val item = data?.getOrNull(pos)
            if (item == null) return@setOnItemChildClickListener
            when (v.id) {
                R.id.tvAdd -> {
                    // A null phone is passed as "", while id and fid are both forwarded.
                    val phone = item.phone ?: ""
                    val fId = item.fid
                    MemberDetailActivity.start(v.context, item.id, fId.toLong(), phone)
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder = parent.newBaseViewHolder(R.layout.item_fr_recomm_anchor, this)

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int
    ) {
        val item = data?.getOrNull(position)
        if (item == null) return

        holder.setOnClickListener()
        val ivHead = holder.getView(R.id.ivPortrait) as UserIconView
        ivHead.setIconUrl(item.headUrl)
        // The anchor badge is enabled only when userType is 1.
        ivHead.showAnchor(item.userType == 1)
        holder.getTextView(R.id.tvName).text = item.nickName
        // A null or empty sign hides the line, and the visible branch restores it on recycled
        // rows.
        if (TextUtils.isEmpty(item.sign)) {
            holder.getTextView(R.id.tvTime).gone()
        } else {
            holder.getTextView(R.id.tvTime).visible()
            holder.getTextView(R.id.tvTime).text = item.sign
        }
        if (userIds.contains(item.id)) {
            holder.getTextView(R.id.tvAdded).visible()
            holder.getTextView(R.id.tvAdd).gone()
        } else {
            holder.getTextView(R.id.tvAdded).gone()
            holder.getTextView(R.id.tvAdd).visible()
        }
        // The child click is registered on each bind, so tvAdd clicks reach the listener set up in
        // init.
        holder.addOnChildClickListener(R.id.tvAdd)
    }
}
