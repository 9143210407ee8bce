/*
 * Wraps another adapter in BaseRefreshAdapter and supplies the no-data layout plus a tip message.
 * There is no header: its layout id is 0 and bindHeader does nothing.
 */
package com.solrenor.im.common

import android.widget.TextView

import androidx.annotation.StringRes

import com.solrenor.R
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseRefreshAdapter

open class EmptyAdapter<Adapter : BaseAdapter<BaseViewHolder>>(adapter: Adapter) :
    BaseRefreshAdapter<Adapter>(adapter) {

    override fun getEmptyLayoutWhenNoData(): Int {
        return R.layout.layout_fr_no_data
    }

    override fun bindHeader(holder: BaseViewHolder?) {

    }

    /**
     * The base binding runs first. The tip text is set only if the holder has a TextView with id
     * tvTip. Subclasses change the message by overriding getTip.
     */
    override fun bindMore(holder: BaseViewHolder?) {
        super.bindMore(holder)
        (holder?.getView(R.id.tvTip) as? TextView)?.setText(getTip())
    }

    @StringRes
    open fun getTip() = R.string.no_data

    override fun getHeaderLayout(): Int = 0
}
