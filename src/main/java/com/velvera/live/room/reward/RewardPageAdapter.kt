/*
 * Splits the gift list into pages of eight and shows each page as a nested list backed by its own
 * GiftAdapter, e.g. 19 gifts give pages of 8, 8 and 3.
 */
package com.velvera.live.room.reward

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Gift

class RewardPageAdapter(list: List<Gift>?) : BaseAdapter<BaseViewHolder>() {

    val data by lazy {
        list?.chunked(8)?.map {
            GiftAdapter(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_reward_gift_page, this)
    }

    override fun getItemCount(): Int {
        // A null list yields zero pages.
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        holder.getRecyclerView(R.id.rvGift).adapter = data?.getOrNull(position)
    }
}
