/*
 * Shows today's hot matches as a list with a header row, with BaseHeaderAdapter wrapping the inner
 * Adapter that holds the match rows. The header displays today's date and the number of matches
 * held by the inner adapter. Each row binds the league short name, both team logos, names and
 * scores, and a live indicator. Data is given to the inner Adapter's data field.
 */
package com.velvera.live.main.home

import android.graphics.drawable.AnimationDrawable
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.ImageLoadUtil
import com.velvera.base.util.Time
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.gone
import com.velvera.base.util.getDimen
import com.velvera.base.util.getString
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.Match

class HotRecommendAdapter : BaseHeaderAdapter<HotRecommendAdapter.Adapter>(
    Adapter()
) {

    override fun getHeaderLayout(): Int {
        return R.layout.item_home_match_date
    }

    override fun bindHeader(holder: BaseAdapter.BaseViewHolder?) {
        holder?.apply {
            // The header date is taken from the current time formatted as month/day, not from any
            // match in the list.
            getTextView(R.id.tvDate).text = TimeFormatter.format(Time.getCurrentTime(), "MM/dd")
            // The count falls back to 0 when the adapter or its data is null. For example, with 3
            // matches this shows "3" followed by the mch string.
            getTextView(R.id.tvCount).text =
                "${adapter?.data?.size ?: 0}${getString(R.string.mch)}"
        }
    }

    class Adapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

        /**
         * Assigning this field does not notify the list, unlike LiveAdapter's data setter.
         */
        var data: List<Match>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter.BaseViewHolder {
            return parent.newBaseViewHolder(
                R.layout.item_home_match,
                this
            )
        }

        override fun getItemCount(): Int {
            return data?.size ?: 0
        }

        override fun onBindViewHolder(holder: BaseAdapter.BaseViewHolder, position: Int) {
            // A position outside the list leaves the holder unbound.
            data?.getOrNull(position)?.apply {
                holder.apply {
                    setOnClickListener()
                    getTextView(R.id.tvMatch).text = shortNameZh
                    ImageLoadUtil.loadRoundImage(getImageView(R.id.ivHome), homeLogo, getDimen(R.dimen.dp15))
                    getTextView(R.id.tvHome).text = homeName
                    // The colon is appended to the home score, so home 2 and away 1 read as "2:"
                    // and "1" in two adjacent views, forming "2:1".
                    getTextView(R.id.tvHomeScore).text = "${getHomeScore()}:"
                    getTextView(R.id.tvVisitScore).text = getAwayScore()
                    ImageLoadUtil.loadRoundImage(getImageView(R.id.ivVisit), awayLogo, getDimen(R.dimen.dp15))
                    getTextView(R.id.tvVisit).text = awayName
                    // The lvLiving view is shown only for matches whose living() returns true.
                    if (living()) visible(getView(R.id.lvLiving)) else gone(getView(R.id.lvLiving))
                    // For every row, the living image is made visible, and its drawable is started
                    // if it is an AnimationDrawable.
                    getImageView(R.id.living).apply {
                        visible(this)
                        (drawable as? AnimationDrawable)?.start()
                    }
                }
            }
        }
    }

}
