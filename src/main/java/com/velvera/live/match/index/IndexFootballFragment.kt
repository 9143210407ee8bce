/*
 * Shows one match's index data in four tabs that share a single list, for fragments hosted in
 * RoomActivity. Tapping a radio button calls select, which restyles the four buttons, puts the
 * matching adapter on the shared RecyclerView and toggles a no-data view. The view model's
 * indexData fills all four adapters and then resets to the left tab. Tapping a row opens
 * IndexDetailActivity with that row's company_id and the tab's index from 0 to 3. select uses
 * view!!, so it can only run once the content view exists.
 */
package com.velvera.live.match.index

import android.graphics.Typeface
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.room.RoomActivity

class IndexFootballFragment : BaseFragment<IndexViewModel>() {

    /**
     * These three values are read from the host activity on first use and then kept; they are null
     * if the host is not a RoomActivity, and are passed on as null in that case.
     */
    private val matchType by lazy { (activity as? RoomActivity)?.matchType }
    private val matchId by lazy { (activity as? RoomActivity)?.matchId }
    private val roomTitle by lazy { (activity as? RoomActivity)?.mRoomTitle }
    /**
     * Each wrapper keeps its rows in an inner adapter's data, and the wrapper itself is what gets
     * set on rvIndex.
     */
    private val rqAdapter by lazy { FootballRqAdapter() }
    private val sfpAdapter by lazy { FootballSfpAdapter() }
    private val zjqAdapter by lazy { FootballZjqAdapter() }
    private val jqAdapter by lazy { FootballJqAdapter() }

    override fun getContentLayout(): Int {
        return R.layout.fragment_match_index_football
    }

    override fun onContentViewCreated(contentView: View) {
        super.onContentViewCreated(contentView)
        // Every tab change goes through select, so styling, adapter and empty state always stay in
        // step with the checked button.
        view!!.findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { _, checkedId ->
            select(checkedId)
        }
        // RadioGroup.check does not notify the listener when the id is already checked, so select
        // is also called directly to make sure the left tab is styled and bound.
        view!!.findViewById<RadioGroup>(R.id.radioGroup).check(R.id.left)
        select(R.id.left)

        // Each emission replaces all four lists. A null emission clears every list, so each tab
        // then shows tvNoData.
        viewModel.indexData.observe(this) {
            sfpAdapter.adapter.data = it?.ouzhi
            rqAdapter.adapter.data = it?.yazhi
            zjqAdapter.adapter.data = it?.daxiao
            jqAdapter.adapter.data = it?.jiaoqiu
            // The average, max and min values go only to sfpAdapter, the adapter used by the
            // center tab.
            sfpAdapter.ouzhi_avg = it?.ouzhi_avg
            sfpAdapter.ouzhi_max = it?.ouzhi_max
            sfpAdapter.ouzhi_min = it?.ouzhi_min
            // After new data arrives the view goes back to the left tab, whatever tab was open.
            // select runs again because swapping data alone does not update the rvIndex/tvNoData
            // visibility.
            view!!.findViewById<RadioGroup>(R.id.radioGroup).check(R.id.left)
            select(R.id.left)
        }
        // The request is made after the observer is attached, so its result reaches the block
        // above through indexData.
        viewModel.getIndexData(matchType, matchId)
        GlobalViewModel.logAction(12)
        // getOrNull ignores a position that is past the current list, for example after the data
        // was replaced. The fifth argument is the tab's index: 0 for this left-tab list, then 1, 2
        // and 3 in tab order.
        rqAdapter.adapter.setOnItemClickListener { v, position ->
            rqAdapter.adapter.data?.getOrNull(position)?.let {
                IndexDetailActivity.start(v.context, matchType, matchId, it.company_id,0, roomTitle)
            }
        }
        // Index 1 matches the center tab, which shows sfpAdapter.
        sfpAdapter.adapter.setOnItemClickListener { v, position ->
            sfpAdapter.adapter.data?.getOrNull(position)?.let {
                IndexDetailActivity.start(v.context, matchType, matchId, it.company_id,1, roomTitle)
            }
        }
        // Index 2 matches the right tab, which shows zjqAdapter.
        zjqAdapter.adapter.setOnItemClickListener { v, position ->
            zjqAdapter.adapter.data?.getOrNull(position)?.let {
                IndexDetailActivity.start(v.context, matchType, matchId, it.company_id,2, roomTitle)
            }
        }
        // Index 3 matches the rightRight tab, which shows jqAdapter.
        jqAdapter.adapter.setOnItemClickListener { v, position ->
            jqAdapter.adapter.data?.getOrNull(position)?.let {
                IndexDetailActivity.start(v.context, matchType, matchId, it.company_id,3, roomTitle)
            }
        }
    }

    /**
     * Each branch sets the chosen button to fontColor in bold and the other three to darkColor2 in
     * normal weight. It then binds that tab's adapter and shows either the list or tvNoData. An id
     * that is not one of the four buttons changes nothing.
     */
    fun select(resId: Int) {
        when (resId) {
            R.id.left -> {
                view!!.findViewById<RadioButton>(R.id.left).setTextColor(ColorUtils.getColor(R.color.fontColor))
                view!!.findViewById<RadioButton>(R.id.left).setTypeface(null, Typeface.BOLD)
                view!!.findViewById<RadioButton>(R.id.center).setTextColor(ColorUtils.getColor(R.color.darkColor2))
                view!!.findViewById<RadioButton>(R.id.center).setTypeface(null, Typeface.NORMAL)
                view!!.findViewById<RadioButton>(R.id.right).setTextColor(ColorUtils.getColor(R.color.darkColor2))
                view!!.findViewById<RadioButton>(R.id.right).setTypeface(null, Typeface.NORMAL)
                view!!.findViewById<RadioButton>(R.id.rightRight).setTextColor(ColorUtils.getColor(R.color.darkColor2))
                view!!.findViewById<RadioButton>(R.id.rightRight).setTypeface(null, Typeface.NORMAL)

                // One RecyclerView is shared by all tabs, and only its adapter is swapped.
                view!!.findViewById<RecyclerView>(R.id.rvIndex).adapter = rqAdapter
                // For example, if yazhi arrives as an empty list, rvIndex is set gone and tvNoData
                // visible. A later non-empty update followed by select reverses this.
                if (rqAdapter.adapter.data.isNullOrEmpty()) {
                    view!!.findViewById<RecyclerView>(R.id.rvIndex).gone()
                    view!!.findViewById<View>(R.id.tvNoData).visible()
                } else {
                    view!!.findViewById<RecyclerView>(R.id.rvIndex).visible()
                    view!!.findViewById<View>(R.id.tvNoData).gone()
                }
            }
            R.id.center -> {
                view!!.findViewById<RadioButton>(R.id.center).setTextColor(ColorUtils.getColor(R.color.fontColor))
                view!!.findViewById<RadioButton>(R.id.center).setTypeface(null, Typeface.BOLD)
                view!!.findViewById<RadioButton>(R.id.left).setTextColor(ColorUtils.getColor(R.color.darkColor2))
                view!!.findViewById<RadioButton>(R.id.left).setTypeface(null, Typeface.NORMAL)
                view!!.findViewById<RadioButton>(R.id.right).setTextColor(ColorUtils.getColor(R.color.darkColor2))
                view!!.findViewById<RadioButton>(R.id.right).setTypeface(null, Typeface.NORMAL)
                view!!.findViewById<RadioButton>(R.id.rightRight).setTextColor(ColorUtils.getColor(R.color.darkColor2))
                view!!.findViewById<RadioButton>(R.id.rightRight).setTypeface(null, Typeface.NORMAL)

                // Same pattern as the left tab, using the list from ouzhi.
                view!!.findViewById<RecyclerView>(R.id.rvIndex).adapter = sfpAdapter
                if (sfpAdapter.adapter.data.isNullOrEmpty()) {
                    view!!.findViewById<RecyclerView>(R.id.rvIndex).gone()
                    view!!.findViewById<View>(R.id.tvNoData).visible()
                } else {
                    view!!.findViewById<RecyclerView>(R.id.rvIndex).visible()
                    view!!.findViewById<View>(R.id.tvNoData).gone()
                }
            }
            R.id.right -> {
                view!!.findViewById<RadioButton>(R.id.right).setTextColor(ColorUtils.getColor(R.color.fontColor))
                view!!.findViewById<RadioButton>(R.id.right).setTypeface(null, Typeface.BOLD)
                view!!.findViewById<RadioButton>(R.id.left).setTextColor(ColorUtils.getColor(R.color.darkColor2))
                view!!.findViewById<RadioButton>(R.id.left).setTypeface(null, Typeface.NORMAL)
                view!!.findViewById<RadioButton>(R.id.center).setTextColor(ColorUtils.getColor(R.color.darkColor2))
                view!!.findViewById<RadioButton>(R.id.center).setTypeface(null, Typeface.NORMAL)
                view!!.findViewById<RadioButton>(R.id.rightRight).setTextColor(ColorUtils.getColor(R.color.darkColor2))
                view!!.findViewById<RadioButton>(R.id.rightRight).setTypeface(null, Typeface.NORMAL)

                // Same pattern, using the list from daxiao.
                view!!.findViewById<RecyclerView>(R.id.rvIndex).adapter = zjqAdapter
                if (zjqAdapter.adapter.data.isNullOrEmpty()) {
                    view!!.findViewById<RecyclerView>(R.id.rvIndex).gone()
                    view!!.findViewById<View>(R.id.tvNoData).visible()
                } else {
                    view!!.findViewById<RecyclerView>(R.id.rvIndex).visible()
                    view!!.findViewById<View>(R.id.tvNoData).gone()
                }
            }
            R.id.rightRight -> {
                view!!.findViewById<RadioButton>(R.id.rightRight).setTextColor(ColorUtils.getColor(R.color.fontColor))
                view!!.findViewById<RadioButton>(R.id.rightRight).setTypeface(null, Typeface.BOLD)
                view!!.findViewById<RadioButton>(R.id.left).setTextColor(ColorUtils.getColor(R.color.darkColor2))
                view!!.findViewById<RadioButton>(R.id.left).setTypeface(null, Typeface.NORMAL)
                view!!.findViewById<RadioButton>(R.id.center).setTextColor(ColorUtils.getColor(R.color.darkColor2))
                view!!.findViewById<RadioButton>(R.id.center).setTypeface(null, Typeface.NORMAL)
                view!!.findViewById<RadioButton>(R.id.right).setTextColor(ColorUtils.getColor(R.color.darkColor2))
                view!!.findViewById<RadioButton>(R.id.right).setTypeface(null, Typeface.NORMAL)

                // Same pattern, using the list from jiaoqiu.
                view!!.findViewById<RecyclerView>(R.id.rvIndex).adapter = jqAdapter
                if (jqAdapter.adapter.data.isNullOrEmpty()) {
                    view!!.findViewById<RecyclerView>(R.id.rvIndex).gone()
                    view!!.findViewById<View>(R.id.tvNoData).visible()
                } else {
                    view!!.findViewById<RecyclerView>(R.id.rvIndex).visible()
                    view!!.findViewById<View>(R.id.tvNoData).gone()
                }
            }
        }
    }

    companion object {
        // Match type 2 is basketball; anything else uses the football layout.
        fun newIndexFragment(type: Int?): BaseFragment<IndexViewModel> {
            // Each call returns a new fragment. The type only chooses which class to create;
            // nothing is handed to the fragment, which reads its match details from the host
            // activity.
            return when (type) {
                2 -> IndexBasketballFragment()
                else -> IndexFootballFragment()
            }
        }
    }
}
