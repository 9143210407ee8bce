/*
 * Shows a fixed legend of football incident icons, pairing each drawable in icons with the label
 * at the same index in data. Both lists hold 13 entries in matching order. getItemCount takes the
 * label list's size, so the pairing holds only while the two lists keep the same length and order.
 * If the labels grow longer than the icons, binding the extra rows fails.
 */
package com.velvera.live.match.realtime.football

import android.view.ViewGroup
import com.solrenor.lib.FUIKit
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

class IconAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    private val icons: ArrayList<Int> by lazy {
        arrayListOf(
            R.mipmap.ic_football_jinqiu,
            R.mipmap.ic_football_shezheng,
            R.mipmap.ic_football_shepian,
            R.mipmap.ic_football_dianqiu,
            R.mipmap.ic_football_dianqiuweijin,
            R.mipmap.ic_football_wulong,
            R.mipmap.ic_football_zhugong,
            R.mipmap.ic_football_jiaoqiu,
            R.mipmap.ic_football_huangpai,
            R.mipmap.ic_football_hongpai,
            R.mipmap.ic_football_huanren,
            R.mipmap.ic_football_lianghuanyihong,
            R.mipmap.ic_football_var
        )
    }

    /**
     * Labels are read through FUIKit.getString on first access, which is the first getItemCount
     * call; the last entry is the literal VAR and not a string resource.
     */
    private val data: ArrayList<String> by lazy {
        arrayListOf(
            FUIKit.getString(R.string.goal),
            FUIKit.getString(R.string.shotOnTarget),
            FUIKit.getString(R.string.missShot),
            FUIKit.getString(R.string.penaltyKick),
            FUIKit.getString(R.string.penaltyKickMissed),
            FUIKit.getString(R.string.ownGoals),
            FUIKit.getString(R.string.assistBall),
            FUIKit.getString(R.string.cornerKick),
            FUIKit.getString(R.string.yellowCard),
            FUIKit.getString(R.string.redCard),
            FUIKit.getString(R.string.substitution),
            FUIKit.getString(R.string.twoYellowTurnRed),
            "VAR"
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.newBaseViewHolder(R.layout.item_match_race_icon, this)

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Plain indexing relies on position staying below data.size, which getItemCount sets, and
        // on icons being at least that long.
        holder.getTextView(R.id.tvName).text = data[position]

        holder.getImageView(R.id.ivIcon).apply {
            setImageResource(icons[position])
        }
    }
}
