/*
 * Shows at most the first three anchors of a list as a ranking. Each row gets the anchor's
 * portrait and a rank badge picked by its position. Assigning data redraws the whole list, and
 * tapping any row opens AnchorStarActivity without passing which anchor was tapped.
 */
package com.velvera.live.main.anchor

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Anchor
import com.velvera.live.main.anchor.star.AnchorStarActivity

class AnchorRankingAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    init {
        setOnItemClickListener { view, _ ->
            AnchorStarActivity.start(view.context)
        }
    }

    var data: List<Anchor>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Badges for positions 0, 1 and 2, in that order.
     */
    private val rankingIcons = arrayListOf(
            R.mipmap.ic_ranking_1,
            R.mipmap.ic_ranking_2,
            R.mipmap.ic_ranking_3
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_anchor_ranking, this)
    }

    override fun getItemCount(): Int {
        // Caps the rows at three: five anchors give 3, and an empty or null list gives 0.
        return data?.size?.coerceAtMost(3) ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.run {
            holder.setOnClickListener()
            holder.getImageView(R.id.ivPortrait).load(portrait)
            holder.getImageView(R.id.ivRanking).setImageResource(rankingIcons.getOrNull(position) ?: R.mipmap.ic_ranking_3)
        }
    }

}
