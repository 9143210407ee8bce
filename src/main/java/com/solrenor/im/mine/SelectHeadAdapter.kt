/*
 * Binds a list of head image URLs into rows of rounded images and marks the image at index as
 * selected.
 */
package com.solrenor.im.mine

import android.view.ViewGroup

import com.solrenor.R
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.gone
import com.velvera.base.util.loadRound
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible

class SelectHeadAdapter: BaseAdapter<BaseViewHolder>() {

    /**
     * Assigning a new list, or a new selection below, refreshes the rows through onDataChanged, so
     * callers only need to assign the value.
     */
    var data: List<String>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    /**
     * Defaults to 0, so the first image starts out marked as selected.
     */
    var index = 0
        set(value) {
            field = value
            onDataChanged()
        }

    override fun getItemViewType(position: Int): Int {
        return R.layout.item_fr_select_header
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return newBaseViewHolder(parent, viewType, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    /**
     * Positions beyond the list bind nothing. The selection mark is shown only on the row whose
     * position equals index and is hidden on every other row, because recycled holders keep their
     * last visibility.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let {
            holder.getImageView(R.id.imgHead).loadRound(it, R.mipmap.default_head)
            if (position == index){
                holder.getImageView(R.id.imgHeadSelected).visible()
            }else{
                holder.getImageView(R.id.imgHeadSelected).gone()
            }
            holder.setOnClickListener()
        }
    }

}
