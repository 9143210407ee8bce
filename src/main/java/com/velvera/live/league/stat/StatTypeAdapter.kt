/*
 * Shows a list of stat-type labels as selectable rows, highlighting the rows whose text equals the
 * current selection. The selection starts at the first label and changes on item click. Each
 * change redraws every row and then reports the new label to the listener. The companion holds the
 * label strings and four preset label lists.
 */
package com.velvera.live.league.stat

import android.graphics.Color
import android.view.ViewGroup
import com.solrenor.lib.FUIKit
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.getColor
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

class StatTypeAdapter(
        private val data: List<String>,
        var onTypeChangedListener: OnTypeChangedListener? = null
) :
        BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Compared by string value, so duplicate labels in data are highlighted together.
     */
    private var selection = ""

    init {
        // Throws NoSuchElementException when data is empty. A listener given to the constructor is
        // already set here and gets the first
        // item; one assigned later misses this initial value.
        setSelection(data.first())
        setOnItemClickListener { _, position ->
            setSelection(data[position])
        }
    }

    /**
     * Runs even when the value equals the current selection, so clicking the already-selected row
     * notifies the listener again.
     */
    private fun setSelection(value: String) {
        selection = value
        notifyDataSetChanged()
        onTypeChangedListener?.onTypeChanged(value)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            parent.newBaseViewHolder(R.layout.item_ranking_type, this)

    override fun getItemCount(): Int = data.size

    /**
     * Both branches set the background and text color because holders are reused; without the else
     * branch, a recycled row would keep an old highlight.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setOnClickListener()
        holder.getTextView(R.id.tvName).text = data[position]
        if (selection == data[position]) {
            holder.itemView.setBackgroundColor(getColor(R.color.theme_color))
            holder.getTextView(R.id.tvName).setTextColor(Color.WHITE)
        } else {
            holder.itemView.setBackgroundColor(getColor(android.R.color.transparent))
            holder.getTextView(R.id.tvName).setTextColor(getColor(R.color._0D0D0D))
        }
    }

    interface OnTypeChangedListener {
        fun onTypeChanged(type: String)
    }

    companion object {
        const val ZGB = "助攻榜"
        const val GJCQ = "关键传球"
        const val GMB = "盖帽榜"
        const val LBB = "篮板榜"
        const val DFB = "得分榜"
        const val QDB = "抢断榜"
        const val SQ = "失球"
        const val QD = "抢断"
        const val RED = "红牌"
        const val YELLOW = "黄牌"
        const val JW = "解围"
        const val LJ = "拦截"
        const val SM = "射门"

        //篮球
        const val FGB = "封盖榜"//封盖
        const val FGB1 = "犯规榜"//犯规
        const val SWB = "失误榜"//失误
        const val TLL = "投篮命中率"
        const val SFL = "三分命中率"
        const val GXZ = "贡献值"
        const val DQ = "点球"
        const val GR = "过人"
        const val SS = "射手"

        /**
         * Lazy, so the list is built on first access, after JQ, ZG and PJ below have been
         * assigned; an eager list would read them before companion initialization reached them.
         */
        val FOOTBALL_TEAM: ArrayList<String> by lazy {
            arrayListOf(
                    JQ, SQ, DQ,
                    SM, GJCQ,
                    LJ, JW,
                    YELLOW, RED
            )
        }
        val FOOTBALL_PLAYER: ArrayList<String> by lazy {
            arrayListOf(
                    SS, ZG, GJCQ,
                    QD, PJ, GR
            )
        }
        val BASKETBALL_TEAM: ArrayList<String> by lazy {
            arrayListOf<String>(
                    DFB, ZGB, LBB, GMB,
                    QDB, TLL, SFL
            )
        }
        val BASKETBALL_PLAYER: ArrayList<String> by lazy {
            arrayListOf<String>(
                    DFB, ZGB, LBB, FGB,
                    FGB1, QDB, SWB, GXZ
            )
        }

        /**
         * Unlike the constants above, these three are read from string resources through FUIKit
         * when the companion is initialized.
         */
        val JQ = FUIKit.getString(R.string.goal)
        val ZG = FUIKit.getString(R.string.assist)
        val PJ = FUIKit.getString(R.string.extinguishing)
    }
}
