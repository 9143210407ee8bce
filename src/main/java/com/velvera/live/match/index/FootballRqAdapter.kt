/*
 * Shows a header layout above a striped list of IndexItem rows taken from the inner Adapter's
 * data. Each row shows companyName, then three initial_2 values across its top line and three
 * realTime values across its bottom line. The header layout has no bindings. Rows change only when
 * data is reassigned, which calls onDataChanged.
 */
package com.velvera.live.match.index

import android.view.ViewGroup
import com.blankj.utilcode.util.ColorUtils
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.IndexItem
import kotlin.properties.Delegates.observable

class FootballRqAdapter : BaseHeaderAdapter<FootballRqAdapter.Adapter>(FootballRqAdapter.Adapter()) {
    override fun getHeaderLayout(): Int = R.layout.item_match_index_football_rq_header
    override fun bindHeader(holder: BaseViewHolder?) {
    }

    class Adapter : BaseAdapter<BaseViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return parent.newBaseViewHolder(R.layout.item_match_index_football_rq, this)
        }

        /**
         * The observable delegate calls onDataChanged after each assignment, even of the same
         * list. Changes made inside the list do not notify.
         */
        var data: List<IndexItem>? by observable(null) { _, _, _ ->
            onDataChanged()
        }

        override fun getItemCount(): Int = data?.size ?: 0

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            // A null data list, or a position beyond its end, returns before any view is touched.
            val item = data?.getOrNull(position) ?: return
            with(holder) {
                setOnClickListener()
                // Position 0 takes R.color.backgroundColor, position 1 transparent, position 2
                // backgroundColor again, and so on by parity.
                val backgroundColor = if (position % 2 == 0) {
                    R.color.backgroundColor
                } else {
                    R.color.transparent
                }
                getView(R.id.tvBackground).setBackgroundColor(ColorUtils.getColor(backgroundColor))
                getTextView(R.id.tvLeft).text = item.companyName
                val initial2 = item.initial_2
                val realTime = item.realTime
                getTextView(R.id.tvLeftTop).text = initial2?.get(0)
                getTextView(R.id.tvCenterTop).text = initial2?.get(1)
                getTextView(R.id.tvRightTop).text = initial2?.get(2)
                getTextView(R.id.tvLeftBottom).text = realTime?.get(0)
                getTextView(R.id.tvCenterBottom).text = realTime?.get(1)
                getTextView(R.id.tvRightBottom).text = realTime?.get(2)
            }
        }

    }
}
