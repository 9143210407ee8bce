/*
 * Lists the search types other than the one passed in as current and reports a tapped type through
 * Listener.
 */
package com.velvera.base.adapter

import android.content.Context
import android.view.ViewGroup
import com.velvera.base.R
import com.velvera.base.util.getColor
import com.velvera.base.util.newBaseViewHolder

class SearchTypeAdapter(private val current: String, private val listener: Listener) :
    BaseAdapter<BaseAdapter.BaseViewHolder>() {
    val data: ArrayList<String> by lazy { com.velvera.base.util.searchTypeData() }

    init {
        // remove drops only the first match. If current appears twice, the second copy stays
        // listed and is coloured colorPrimary in onBindViewHolder.
        data.remove(current)
        // For an out-of-range position, getOrNull passes null to the listener instead of throwing.
        setOnItemClickListener { v, position -> listener.searchTypeChanged(v.context, data.getOrNull(position)) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        parent.newBaseViewHolder(R.layout.item_search_type, this)

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val tag = data[position]
        // The holder's click listener is set up again on every bind, which ties taps on recycled
        // rows to the adapter's item click listener.
        holder.setOnClickListener()
        holder.getTextView(R.id.tvName).apply {
            text = tag
            setTextColor(getColor(if (tag == current) R.color.colorPrimary else R.color._333333))
        }
    }

    interface Listener {
        fun searchTypeChanged(context: Context, type: String?)
    }
}
