/*
 * Shows match intelligence inside a RoomActivity. It reads the match type, id and team names
 * lazily from that activity, labels the two team buttons and asks the view model to load data.
 * setData then fills the good and bad lists for the chosen team and the shared neutral list. It
 * runs both when data arrives and when the selection changes. All four values are null if the host
 * is not a RoomActivity.
 */
package com.velvera.live.match.intelligence

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.join
import com.velvera.live.R
import com.velvera.live.room.RoomActivity

class IntelligenceFragment : BaseFragment<IntelligenceViewModel>() {

    private val matchType by lazy { (activity as? RoomActivity)?.matchType }
    private val matchId by lazy { (activity as? RoomActivity)?.matchId }

    private val homeName by lazy { (activity as? RoomActivity)?.homeName }
    private val awayName by lazy { (activity as? RoomActivity)?.awayName }

    override fun getContentLayout(): Int {
        return R.layout.fragment_match_intelligence
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)

        // The listener can fire before data loads. setData returns early while intelligence is
        // null, so an early switch does nothing.
        requireView().findViewById<RadioGroup>(R.id.rgTeam).setOnCheckedChangeListener { _, _ -> setData() }

        requireView().findViewById<RadioButton>(R.id.rbHome).text = homeName
        requireView().findViewById<RadioButton>(R.id.rbVisit).text = awayName

        viewModel.intelligence.observe(this) {
            setData()
        }

        // The request is sent after the observer is registered, so its result reaches setData.
        viewModel.getIntelligence(matchType, matchId)
    }

    private fun setData() {
        val data = viewModel.intelligence.value ?: return
        // If neither button is checked, the good and bad texts are left as they were, but neutral
        // is still filled.
        when (requireView().findViewById<RadioGroup>(R.id.rgTeam).checkedRadioButtonId) {
            R.id.rbHome -> {
                // A missing list shows the fixed placeholder text instead.
                requireView().findViewById<TextView>(R.id.tvGood).text = data.good?.home?.join() ?: "暂无数据"
                requireView().findViewById<TextView>(R.id.tvBad).text = data.bad?.home?.join() ?: "暂无数据"
            }
            R.id.rbVisit -> {
                requireView().findViewById<TextView>(R.id.tvGood).text = data.good?.away?.join() ?: "暂无数据"
                requireView().findViewById<TextView>(R.id.tvBad).text = data.bad?.away?.join() ?: "暂无数据"
            }
        }
        requireView().findViewById<TextView>(R.id.tvNeutral).text = data.neutral?.join() ?: "暂无数据"
    }
}
