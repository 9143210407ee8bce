/*
 * Binds a list of countries to grid cells, each showing the country's logo and nameZh, and reports
 * taps through the base adapter's item click listener.
 */
package com.velvera.live.league.area.country

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Country

class CountryAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Assigning a new list redraws every row; a null list shows no rows.
     */
    var data: List<Country>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        newBaseViewHolder(parent, R.layout.item_country, this)

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position outside the current list is skipped instead of bound.
        val country = data?.getOrNull(position) ?: return
        holder.setOnClickListener()
        holder.getImageView(R.id.ivFlag).load(country.logo)
        holder.getTextView(R.id.tvName).text = country.nameZh
    }
}
