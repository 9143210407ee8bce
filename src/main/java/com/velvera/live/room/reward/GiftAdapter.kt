/*
 * Shows one page of gifts as item rows with image, name and price followed by a currency label;
 * RewardPageAdapter builds one instance per chunk of up to eight gifts, and RewardDialog attaches
 * the item click listener.
 */
package com.velvera.live.room.reward

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Gift

class GiftAdapter(val data: List<Gift>) :
    BaseAdapter<BaseViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_reward_gift, this)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull skips binding when position is past the end of the list instead of throwing.
        data.getOrNull(position)?.apply {

            holder.setOnClickListener()
            holder.getImageView(R.id.ivGift).load(image)
            holder.getTextView(R.id.tvName).text = name
            holder.getTextView(R.id.tvValue).text =
                "${price}${holder.context.getString(R.string.ballMoney)}"
        }
    }
}
