/*
 * Feeds a RecyclerView with football text-live entries: each row shows an entry's text, an icon
 * picked from its numeric event type and a colour strip picked from its side. The companion's
 * lookup functions turn those numeric codes into resources or labels and hold no state, so other
 * code can call them too. Assigning data is the only way the rows change. Binding reads the list
 * by position each time a row is drawn.
 */
package com.velvera.live.match.realtime.football

import android.view.ViewGroup
import com.solrenor.lib.FUIKit
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.getColor
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.widget.RoundRectLayout
import com.velvera.live.R
import com.velvera.live.entity.MatchDetail

/**足球 球赛实况 文字直播*/
class TextLiveAdapter : BaseAdapter<BaseViewHolder>() {

    /**
     * Each assignment, null included, stores the list before calling onDataChanged, so the adapter
     * already sees the new list when it reacts.
     */
    var data: List<MatchDetail.TextLive>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_match_race_news, this)
    }

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull turns a position outside the current list into an early return, so the row
        // keeps whatever it showed before instead of throwing.
        val data = data?.getOrNull(position) ?: return
        val side = data.position
        holder.getTextView(R.id.tvText).text = data.data
        // Codes with no icon, such as 5, get 0 from getTypeIcon.
        holder.getImageView(R.id.ivIcon).setImageResource(getTypeIcon(data.type))
        (holder.getView(R.id.positionView) as RoundRectLayout).setColor(getColor(getSideColor(side)))
    }

    companion object {

        /**
         * Maps an event type code to a drawable; only thirteen codes have icons, e.g. 17 gives
         * ic_football_wulong, and every other code gives 0.
         */
        fun getTypeIcon(type: Int): Int = when (type) {
            1 -> R.mipmap.ic_football_jinqiu
            2 -> R.mipmap.ic_football_jiaoqiu
            3 -> R.mipmap.ic_football_huangpai
            4 -> R.mipmap.ic_football_hongpai
            8 -> R.mipmap.ic_football_dianqiu
            9 -> R.mipmap.ic_football_huanren
            21 -> R.mipmap.ic_football_shezheng
            22 -> R.mipmap.ic_football_shepian
            28 -> R.mipmap.ic_football_var
            15 -> R.mipmap.ic_football_lianghuanyihong
            16 -> R.mipmap.ic_football_dianqiuweijin
            17 -> R.mipmap.ic_football_wulong
            18 -> R.mipmap.ic_football_zhugong
            else -> 0
        }

        /**
         * Label for an event type code; covers more codes than getTypeIcon (5 to 7, 10 to 13, 19,
         * 23 to 27), has no 14 or 20, returns the literal VAR for 28 and an empty string for
         * anything unmapped.
         */
        fun getType(type: Int): String = when (type) {
            1 -> FUIKit.getString(R.string.goal)
            2 -> FUIKit.getString(R.string.cornerKick)
            3 -> FUIKit.getString(R.string.yellowCard)
            4 -> FUIKit.getString(R.string.redCard)
            5 -> FUIKit.getString(R.string.throwIn)
            6 -> FUIKit.getString(R.string.freeKick)
            7 -> FUIKit.getString(R.string.goldKick)
            8 -> FUIKit.getString(R.string.penaltyKick)
            9 -> FUIKit.getString(R.string.substitution)
            10 -> FUIKit.getString(R.string.gameStart)
            11 -> FUIKit.getString(R.string.midfield)
            12 -> FUIKit.getString(R.string.gameFinish)
            13 -> FUIKit.getString(R.string.halfScore)
            15 -> FUIKit.getString(R.string.twoYellowTurnRed)
            16 -> FUIKit.getString(R.string.penaltyKickMissed)
            17 -> FUIKit.getString(R.string.ownGoals)
            18 -> FUIKit.getString(R.string.assistBall)
            19 -> FUIKit.getString(R.string.injuryTime)
            21 -> FUIKit.getString(R.string.shotOnTarget)
            22 -> FUIKit.getString(R.string.missShot)
            23 -> FUIKit.getString(R.string.attack)
            24 -> FUIKit.getString(R.string.dangerousAttack)
            25 -> FUIKit.getString(R.string.possessionRate)
            26 -> FUIKit.getString(R.string.endOverTime)
            27 -> FUIKit.getString(R.string.penaltyShootEnds)
            28 -> "VAR"
            else -> ""
        }

        /**
         * Sides 1 and 2 pick the home and away colour resources; any other value, e.g. 0, falls
         * back to the framework's transparent colour, so the strip does not show.
         */
        fun getSideColor(side: Int): Int = when (side) {
            1 -> R.color.colorHome
            2 -> R.color.colorAway
            else -> android.R.color.transparent
        }

        /**
         * Text counterpart of getSideColor using the same 1 and 2 codes, with a third fixed label
         * for every other value.
         */
        fun getSide(side: Int): String = when (side) {
            1 -> "主队"
            2 -> "客队"
            else -> "中立"
        }
    }
}
