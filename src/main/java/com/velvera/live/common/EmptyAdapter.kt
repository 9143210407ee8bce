/*
 * Wraps another adapter in a BaseRefreshAdapter that has no header layout and uses
 * layout_fr_no_data when there is no data. When the more row is bound, it fills that row's tvTip
 * with the string resource that getTip returns.
 */
package com.velvera.live.common

import android.view.View
import android.widget.TextView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseRefreshAdapter
import com.velvera.live.R

open class EmptyAdapter<Adapter : BaseAdapter<BaseAdapter.BaseViewHolder>>(adapter: Adapter) :
    BaseRefreshAdapter<Adapter>(adapter) {

    override fun getHeaderLayout(): Int = 0

    override fun bindHeader(holder: BaseAdapter.BaseViewHolder?) {}

    override fun getEmptyLayoutWhenNoData(): Int = R.layout.layout_fr_no_data

    override fun bindMore(holder: BaseAdapter.BaseViewHolder?) {
        super.bindMore(holder)
        val tv = holder?.getView(R.id.tvTip)
        // Only a TextView is written; any other result, null included, is skipped.
        if (tv is TextView) {
            tv.setText(getTip())
        }
    }

    /**
     * Subclasses override this to show a different message.
     */
    open fun getTip(): Int = R.string.no_data
}
