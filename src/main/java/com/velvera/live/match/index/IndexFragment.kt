/*
 * Shows a match's index table in three tabs: a radio group picks the table header and which of
 * three adapters fills the shared RecyclerView. The match context comes from the host
 * RoomActivity, and the fragment asks IndexViewModel for the index list. Each list the view model
 * publishes is handed to all three adapters. update() then recounts summary figures from that list
 * for the two right-hand tabs. The middle tab counts from each entry's asia values and the right
 * tab from its bs values, and no counts are written on the left tab.
 */
package com.velvera.live.match.index

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.gone
import com.velvera.base.util.getValue
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.Index
import com.velvera.live.room.RoomActivity
import kotlin.math.abs

class IndexFragment : BaseFragment<IndexViewModel>() {

    /**
     * Predicate over one entry's initial and real-time values (both already made absolute by the
     * caller), deciding whether that entry is counted.
     */
    interface CompareValue {
        fun userValue(init: Float, realTime: Float): Boolean
    }

    /**
     * Resolved once, on first access; null whenever the host activity is not a RoomActivity, and
     * that null is passed on to the adapter and the request.
     */
    private val matchType
            by lazy { (activity as? RoomActivity)?.matchType }
    private val matchId
            by lazy { (activity as? RoomActivity)?.matchId }
    private val homeName
            by lazy { (activity as? RoomActivity)?.homeName }
    private val awayName
            by lazy { (activity as? RoomActivity)?.awayName }

    /**
     * matchType is captured when the adapter is first built, so it must be readable by then.
     */
    private val euroIndexAdapter by lazy { EuroIndexAdapter(matchType) }

    private val rqAdapter by lazy { RQAdapter() }

    private val jqAdapter by lazy { JQAdapter() }

    override fun getContentLayout(): Int = R.layout.fragment_match_index

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        // The listener is attached before the check() call below, so that the initial selection
        // also runs it and sets up the header and adapter.
        requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // The left tab shows only the euro header; the other two tabs share the two ball
                // headers.
                R.id.left -> {
                    visible(requireView().findViewById<LinearLayout>(R.id.tableHeaderEuro))

                    gone(requireView().findViewById<LinearLayout>(R.id.tableHeaderBall1))

                    gone(requireView().findViewById<LinearLayout>(R.id.tableHeaderBall2))

                    requireView().findViewById<RecyclerView>(R.id.rvIndex).adapter = euroIndexAdapter
                }
                R.id.center -> {
                    gone(requireView().findViewById<LinearLayout>(R.id.tableHeaderEuro))

                    visible(requireView().findViewById<LinearLayout>(R.id.tableHeaderBall1))

                    visible(requireView().findViewById<LinearLayout>(R.id.tableHeaderBall2))

                    requireView().findViewById<RecyclerView>(R.id.rvIndex).adapter = rqAdapter
                }
                R.id.right -> {
                    gone(requireView().findViewById<LinearLayout>(R.id.tableHeaderEuro))

                    visible(requireView().findViewById<LinearLayout>(R.id.tableHeaderBall1))

                    visible(requireView().findViewById<LinearLayout>(R.id.tableHeaderBall2))

                    requireView().findViewById<RecyclerView>(R.id.rvIndex).adapter = jqAdapter
                }
            }

            // Recounts for the newly chosen tab from the list already held, without requesting
            // anything new.
            update()
        }

        // Fires the listener above, so the left tab and euroIndexAdapter are active before any
        // data arrives.
        requireView().findViewById<RadioGroup>(R.id.radioGroup).check(R.id.left)

        viewModel.data.observe(
            this
        ) {
            // Every adapter gets the same list, so switching tabs later needs no refetch; a failed
            // request delivers null here.
            euroIndexAdapter.data = it

            rqAdapter.data = it

            jqAdapter.data = it

            update()
        }

        // Issued after observe() is registered so the result cannot be missed.
        viewModel.getIndex(matchType, matchId)

        GlobalViewModel.logAction(12)
    }


    /**
     * Reads the checked tab at call time; on the left tab nothing matches, so the four count
     * TextViews keep their previous text.
     */
    private fun update() {
        when (requireView().findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId) {
            // The middle tab's counts come from the asia values, through the jq* methods.
            R.id.center -> {
                requireView().findViewById<TextView>(R.id.tvShengpan)
                    .text =
                    jqsjp(2, 1, object : CompareValue {
                        override fun userValue(init: Float, realTime: Float): Boolean {
                            return init < realTime
                        }
                    }).toString()

                requireView().findViewById<TextView>(R.id.tvJiangpan)
                    .text =
                    jqsjp(2, 1, object : CompareValue {
                        override fun userValue(init: Float, realTime: Float): Boolean {
                            return init > realTime
                        }
                    }).toString()

                requireView().findViewById<TextView>(R.id.tvGaoshui)
                    .text =
                    jqgs().toString()

                requireView().findViewById<TextView>(R.id.tvDishui)
                    .text =
                    jqds().toString()
            }
            // The right tab's counts come from the bs values, through the rq* methods.
            R.id.right -> {
                requireView().findViewById<TextView>(R.id.tvShengpan)
                    .text =
                    rqsjp(2, 1, object : CompareValue {
                        override fun userValue(init: Float, realTime: Float): Boolean {
                            return init < realTime
                        }
                    }).toString()

                requireView().findViewById<TextView>(R.id.tvJiangpan)
                    .text =
                    rqsjp(2, 1, object : CompareValue {
                        override fun userValue(init: Float, realTime: Float): Boolean {
                            return init > realTime
                        }
                    }).toString()

                requireView().findViewById<TextView>(R.id.tvGaoshui)
                    .text =
                    rqgs().toString()

                requireView().findViewById<TextView>(R.id.tvDishui)
                    .text =
                    rqds().toString()
            }
        }
    }

    /**
     * Counts the entries whose asia value at (a, b), in both init and realTime, parses as a float
     * and satisfies the comparator after abs(). It returns 0 when no list has been loaded.
     */
    fun jqsjp(a: Int, b: Int, comparator: CompareValue): Int {
        var count = 0

        viewModel.data.value?.forEach {
            val initStr = it?.init?.asia.getValue(a, b)

            val initValue = initStr?.toFloatOrNull()?.let { value -> abs(value) }

            val realTimeStr = it?.realTime?.asia.getValue(a, b)

            val realTimeValue = realTimeStr?.toFloatOrNull()?.let { value -> abs(value) }

            // Entries with a missing side or unparsable text are skipped; equal values fail both
            // the < and > comparators used by update(), so they are counted in neither total.
            if (initValue != null && realTimeValue != null && comparator.userValue(initValue, realTimeValue)) {
                count++
            }
        }

        return count
    }

    /**
     * Counts the entries whose real-time asia value at (2, 0) is 1 or more.
     */
    fun jqgs(): Int {
        var count = 0

        viewModel.data.value?.forEach {
            val valueStr = it?.realTime?.asia.getValue(2, 0)

            val valueFloat = valueStr?.toFloatOrNull()

            if (valueFloat != null && valueFloat >= 1) {
                count++
            }
        }

        return count
    }

    /**
     * Counts the entries whose real-time asia value at (2, 0) is 0.85 or less. A value such as 0.9
     * falls in neither this count nor jqgs().
     */
    fun jqds(): Int {
        var count = 0

        viewModel.data.value?.forEach {
            val valueStr = it?.realTime?.asia.getValue(2, 0)

            val valueFloat = valueStr?.toFloatOrNull()

            if (valueFloat != null && valueFloat <= 0.85f) {
                count++
            }
        }

        return count
    }

    /**
     * Same counting as jqsjp, but over the bs values.
     */
    fun rqsjp(a: Int, b: Int, comparator: CompareValue): Int {
        var count = 0

        viewModel.data.value?.forEach {
            val initStr = it?.init?.bs.getValue(a, b)

            val initValue = initStr?.toFloatOrNull()?.let { value -> abs(value) }

            val realTimeStr = it?.realTime?.bs.getValue(a, b)

            val realTimeValue = realTimeStr?.toFloatOrNull()?.let { value -> abs(value) }

            if (initValue != null && realTimeValue != null && comparator.userValue(initValue, realTimeValue)) {
                count++
            }
        }

        return count
    }

    /**
     * Real-time bs value at (2, 0) of 1 or more; unparsable text is skipped.
     */
    fun rqgs(): Int {
        var count = 0

        viewModel.data.value?.forEach {
            val valueStr = it?.realTime?.bs.getValue(2, 0)

            val valueFloat = valueStr?.toFloatOrNull()

            if (valueFloat != null && valueFloat >= 1) {
                count++
            }
        }

        return count
    }

    /**
     * Real-time bs value at (2, 0) of 0.85 or less; values above 0.85 and below 1 are counted
     * nowhere.
     */
    fun rqds(): Int {
        var count = 0

        viewModel.data.value?.forEach {
            val valueStr = it?.realTime?.bs.getValue(2, 0)

            val valueFloat = valueStr?.toFloatOrNull()

            if (valueFloat != null && valueFloat <= 0.85f) {
                count++
            }
        }

        return count
    }
}
