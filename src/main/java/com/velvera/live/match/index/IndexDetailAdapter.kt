/*
 * Base for index list adapters where each row is a List<Any>. Assigning data refreshes the list,
 * and a null list counts as zero rows.
 */
package com.velvera.live.match.index

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder

/**
 * @Description ：盘口列表适配器
 */

abstract class IndexDetailAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    var data: List<List<Any>>? = null
        set(value) {
            field = value
            onDataChanged()
        }


    /**
     * viewType is passed on as the layout to inflate.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            parent.newBaseViewHolder(viewType, this)

    override fun getItemCount() = data?.size ?: 0
}
