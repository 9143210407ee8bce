/*
 * Shows a header layout above a striped list of IndexItem rows, one row per entry of the inner
 * Adapter's data. Each row shows companyName, then three initial_2 values in the tvLeft group and
 * three realTime values in the tvRight group. The outer class hands a new inner Adapter to
 * BaseHeaderAdapter and binds nothing in the header. All visible content therefore comes from
 * assigning data, which calls onDataChanged.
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

class FootballJqAdapter : BaseHeaderAdapter<FootballJqAdapter.Adapter>(FootballJqAdapter.Adapter()) {
    override fun getHeaderLayout(): Int = R.layout.item_match_index_football_jq_header
    override fun bindHeader(holder: BaseViewHolder?) {
    }

    class Adapter : BaseAdapter<BaseViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return parent.newBaseViewHolder(R.layout.item_match_index_football_jq, this)
        }

        /**
         * Every assignment calls onDataChanged, even one that reassigns the same list. Changing
         * the list's contents in place does not, so assign a list to refresh the rows.
         */
        var data: List<IndexItem>? by observable(null) { _, _, _ ->
            onDataChanged()
        }

        override fun getItemCount(): Int = data?.size ?: 0

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            // When data is null or the position lies past its end, this returns before any view is
            // touched.
            val item = data?.getOrNull(position) ?: return
            with(holder) {
                setOnClickListener()
                // Even positions (0, 2, 4, ...) get R.color.backgroundColor and odd ones get
                // transparent, which stripes alternate rows.
                val backgroundColor = if (position % 2 == 0) {
                    R.color.backgroundColor
                } else {
                    R.color.transparent
                }
                getView(R.id.tvBackground).setBackgroundColor(ColorUtils.getColor(backgroundColor))
                getTextView(R.id.tvLeft).text = item.companyName
                val initial2 = item.initial_2
                getTextView(R.id.tvLeftL).text = initial2?.get(0)
                getTextView(R.id.tvLeftC).text = initial2?.get(1)
                getTextView(R.id.tvLeftR).text = initial2?.get(2)
                val realTime = item.realTime
                getTextView(R.id.tvRightL).text = realTime?.get(0)
                getTextView(R.id.tvRightC).text = realTime?.get(1)
                getTextView(R.id.tvRightR).text = realTime?.get(2)
            }
        }

    }
}
