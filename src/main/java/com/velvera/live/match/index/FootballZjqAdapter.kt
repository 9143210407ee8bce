/*
 * Shows a header layout above a striped list of IndexItem rows from the inner Adapter's data. Each
 * row shows the item's name, three initial_2 values in the tvLeft group and three realTime values
 * in the tvRight group. The header is left unbound. All content changes come from reassigning
 * data, which calls onDataChanged.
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

class FootballZjqAdapter : BaseHeaderAdapter<FootballZjqAdapter.Adapter>(FootballZjqAdapter.Adapter()) {
    override fun getHeaderLayout(): Int = R.layout.item_match_index_football_zjq_header
    override fun bindHeader(holder: BaseViewHolder?) {
    }

    class Adapter : BaseAdapter<BaseViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return parent.newBaseViewHolder(R.layout.item_match_index_football_zjq, this)
        }

        /**
         * onDataChanged runs after every assignment, the same list included. Edits inside the list
         * do not trigger it.
         */
        var data: List<IndexItem>? by observable(null) { _, _, _ ->
            onDataChanged()
        }

        override fun getItemCount(): Int = data?.size ?: 0

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val item = data?.getOrNull(position) ?: return
            with(holder) {
                setOnClickListener()
                // Even positions (0, 2, ...) use R.color.backgroundColor and odd ones use
                // transparent.
                val backgroundColor = if (position % 2 == 0) {
                    R.color.backgroundColor
                } else {
                    R.color.transparent
                }
                getView(R.id.tvBackground).setBackgroundColor(ColorUtils.getColor(backgroundColor))
                // Unlike the row adapters for the other layouts, this one reads the name from
                // company_name rather than companyName.
                getTextView(R.id.tvLeft).text = item.company_name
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
