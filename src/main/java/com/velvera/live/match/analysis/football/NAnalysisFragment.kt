/*
 * Shows the football analysis tab of a match room. Once the view exists it asks the IndexViewModel
 * for analysis data, and each emission redraws the standings, head-to-head, past-match,
 * recent-match, half/full-time and goal-time cards. Team names, logos and ids come lazily from the
 * hosting RoomActivity and are shared by every card builder. Match rows arrive as untyped JSON
 * lists: zkssHome filters them by the checked filter buttons, subList keeps the first cnt, and
 * calcZkss totals them into a CalcData from one team's side. Each card's buttons call back into
 * its data method, which rereads their checked state, so the views themselves hold the filter
 * state.
 */
package com.velvera.live.match.analysis.football

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.internal.LinkedTreeMap
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.gone
import com.velvera.base.util.isVisible
import com.velvera.base.util.load
import com.velvera.base.util.toInt
import com.velvera.base.util.visible
import com.velvera.base.widget.LineChartView
import com.velvera.base.widget.PieChartView
import com.velvera.live.R
import com.velvera.live.entity.AnalysisBqcData
import com.velvera.live.entity.AnalysisData
import com.velvera.live.entity.AnalysisHistory
import com.velvera.live.entity.GoalDistribution
import com.velvera.live.entity.GoalDistributionSub
import com.velvera.live.entity.JFRankData
import com.velvera.live.entity.RecentMatch
import com.velvera.live.match.analysis.AnalysisLabel
import com.velvera.live.match.analysis.basketball.NAnalysisFragment as BAnalysisFragment
import com.velvera.live.match.index.IndexViewModel
import com.velvera.live.networks.JsonUtil
import com.velvera.live.room.RoomActivity
import com.velvera.live.widget.LPoint
import com.velvera.live.widget.LinePointView
import com.velvera.live.widget.LineView
import kotlin.math.min

/**
 * Built by newAnalysisFragment for every match type except 2. All card state lives in the inflated
 * views, plus the lazily read host values and adapters below.
 */
class NAnalysisFragment : BaseFragment<IndexViewModel>() {
    /**
     * Each of these nine values is read from the host activity on first access and then cached by
     * lazy, so a later change in the RoomActivity is not seen. With a host that is not a
     * RoomActivity, every one of them is null.
     */
    private val matchType: Int? by lazy { (activity as? RoomActivity)?.matchType }
    private val matchId: String? by lazy { (activity as? RoomActivity)?.matchId }
    private val homeName: String? by lazy { (activity as? RoomActivity)?.homeName }
    private val homeLogo: String? by lazy { (activity as? RoomActivity)?.homeLogo }
    private val awayName: String? by lazy { (activity as? RoomActivity)?.awayName }
    private val awayLogo: String? by lazy { (activity as? RoomActivity)?.awayLogo }
    private val homeId: String? by lazy { (activity as? RoomActivity)?.homeId }
    private val awayId: String? by lazy { (activity as? RoomActivity)?.awayId }
    private val competitionId: String? by lazy { (activity as? RoomActivity)?.competitionId }

    /**
     * One adapter per list, kept for the fragment's life. Each redraw reassigns it to its
     * RecyclerView and sets new data instead of creating a new adapter.
     */
    private val bqcAdapter: AnalysisBqcAdapter by lazy { AnalysisBqcAdapter() }
    private val rmHomeAdapter: AnalysisRMAdapter by lazy { AnalysisRMAdapter() }
    private val rmAwayAdapter: AnalysisRMAdapter by lazy { AnalysisRMAdapter() }
    private val jfHomeAdapter: AnalysisJFAdapter by lazy { AnalysisJFAdapter() }
    private val jfAwayAdapter: AnalysisJFAdapter by lazy { AnalysisJFAdapter() }
    /**
     * Built with 6 and the parsed homeId on first use. Because lazy caches the instance, the id it
     * holds is the one read at that first call.
     */
    private val historyHomeAdapter: AnalysisHistoryAdapter by lazy {
        AnalysisHistoryAdapter(
            6,
            toInt(homeId)
        )
    }
    /**
     * Same as the home adapter, but holding the parsed awayId.
     */
    private val historyAwayAdapter: AnalysisHistoryAdapter by lazy {
        AnalysisHistoryAdapter(
            6,
            toInt(awayId)
        )
    }
    private val vsAdapter: AnalysisVSAdapter by lazy { AnalysisVSAdapter() }

    /**
     * The single layout that holds every card, tab and button looked up by id in this class.
     */
    override fun getContentLayout(): Int {
        return R.layout.fragment_match_detail_football_analysis_new
    }

    /**
     * Order matters here: header texts first, then the hidden start state, then the observer, then
     * the request, and finally the scroll and jump-button wiring. Views are looked up again on
     * every use rather than kept in fields.
     */
    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        // The Jq header of the goal-time card is filled at once from the host values, before any
        // analysis data arrives.
        requireView().findViewById<TextView>(R.id.tvJqHome).text = homeName
        requireView().findViewById<ImageView>(R.id.imgJqHomeLogo).load(homeLogo)
        requireView().findViewById<TextView>(R.id.tvJqAway).text = awayName
        requireView().findViewById<ImageView>(R.id.imgJqAwayLogo).load(awayLogo)

        // These four start gone. cvTzk and lvEasyGoal reappear only when rbCompare is clicked;
        // lvBottomTab only while the scroll listener shows it; cvJf when updateJfRank finds a
        // table.
        requireView().findViewById<CardView>(R.id.cvTzk).gone()
        requireView().findViewById<LinearLayout>(R.id.lvEasyGoal).gone()
        requireView().findViewById<LinearLayout>(R.id.lvBottomTab).gone()
        requireView().findViewById<CardView>(R.id.cvJf).gone()

        // Every emission reruns all card builders. The null-safe calls hand null on, so a null
        // reply sets every card gone, and the block below then shows tvNoData.
        viewModel.analysisData.observe(this, { al ->
            updateHistoryVs(al?.history)
            updateHistory(al?.history)
            updateHistoryVsSummary(al?.history)
            updateHistorySummary(al?.history)
            updateRecentMatch(al?.recent_match)
            updateGoalDistribution(al?.goal_distribution)
            updateBqc(al?.history)
            updateJfRank(al)

            // Runs after the builders. It sets both summary cards, cvTzk and lvEasyGoal gone
            // again, so the page opens in the detail layout even if updateHistoryVsSummary and
            // updateHistorySummary just showed their cards.
            updateHeader(al)

            // The jump buttons follow card visibility, so this block must come after every
            // builder. A button is shown only for a card that is currently visible, and tvNoData
            // is shown when none of these five cards is visible.
            var isEmpty = true
            if (requireView().findViewById<CardView>(R.id.cvGoalDistribution).isVisible()) {
                requireView().findViewById<RadioButton>(R.id.rbGoal).visible()
                isEmpty = false
            } else {
                requireView().findViewById<RadioButton>(R.id.rbGoal).gone()
            }
            if (requireView().findViewById<CardView>(R.id.cvJf).isVisible()) {
                requireView().findViewById<RadioButton>(R.id.rbJiFen).visible()
                isEmpty = false
            } else {
                requireView().findViewById<RadioButton>(R.id.rbJiFen).gone()
            }
            if (requireView().findViewById<CardView>(R.id.cvHistoryVsCard).isVisible()) {
                requireView().findViewById<RadioButton>(R.id.rbJiaofen).visible()
                isEmpty = false
            } else {
                requireView().findViewById<RadioButton>(R.id.rbJiaofen).gone()
            }
            if (requireView().findViewById<CardView>(R.id.cvRecentMatch).isVisible()) {
                requireView().findViewById<RadioButton>(R.id.rbSaichen).visible()
                isEmpty = false
            } else {
                requireView().findViewById<RadioButton>(R.id.rbSaichen).gone()
            }
            if (requireView().findViewById<CardView>(R.id.cvBqc).isVisible()) {
                requireView().findViewById<RadioButton>(R.id.rbBanQC).visible()
                isEmpty = false
            } else {
                requireView().findViewById<RadioButton>(R.id.rbBanQC).gone()
            }
            // cvHistory and the two summary cards are not part of this test. An emission where
            // only cvHistory is shown still ends with tvNoData visible.
            if (isEmpty) {
                requireView().findViewById<View>(R.id.tvNoData).visible()
            } else {
                requireView().findViewById<View>(R.id.tvNoData).gone()
            }
        })
        // Asks for the data of the host's match type and id. Results come back only through the
        // observer registered above.
        viewModel.getAnalysisData(matchType, matchId)

        // Handler() with no argument binds to the looper of the thread running this method, and
        // filterRunnable touches views through it.
        val filterHandler = Handler()
        val filterRunnable = Runnable {
            requireView().findViewById<LinearLayout>(R.id.lvBottomTab).gone()
        }
        // Holds the last seen scrollY and is shared by the listener calls. Every call rewrites it,
        // so each comparison is against the previous event only.
        var scrollStart = 0
        // Registered on the scroll view's ViewTreeObserver, so it fires on scroll changes reported
        // for that view tree. The body rereads the scroll view on each call.
        requireView().findViewById<NestedScrollView>(R.id.scrollView).viewTreeObserver
            .addOnScrollChangedListener {
                val sv = requireView().findViewById<NestedScrollView>(R.id.scrollView)
                if (requireView().findViewById<RadioButton>(R.id.rbDetail).isChecked) {
                    // Only a downward move while rbDetail is checked shows the tab bar. Example:
                    // scrollStart 100 and scrollY 140 give 40 > 0, so lvBottomTab is shown and
                    // scrollStart becomes 140; moving back to 120 only records 120.
                    if (sv.scrollY - scrollStart > 0) {
                        scrollStart = sv.scrollY
                        requireView().findViewById<LinearLayout>(R.id.lvBottomTab).visible()
                        // Cancelling the pending hide before reposting restarts the delay. The bar
                        // therefore hides 3000 ms after the last downward move, not the first.
                        filterHandler.removeCallbacks(filterRunnable)
                        filterHandler.postDelayed(filterRunnable, 3000)
                    } else {
                        scrollStart = sv.scrollY
                    }
                } else {
                    scrollStart = sv.scrollY
                }
            }
        // Each jump button scrolls to its card's top offset within its parent view. It does
        // nothing while that card is not visible, which matches the observer hiding the button in
        // that case.
        requireView().findViewById<RadioButton>(R.id.rbGoal).setOnClickListener {
            if (requireView().findViewById<CardView>(R.id.cvGoalDistribution).isVisible()) {
                requireView().findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(
                    0,
                    requireView().findViewById<CardView>(R.id.cvGoalDistribution).top
                )
            }
        }
        requireView().findViewById<RadioButton>(R.id.rbJiFen).setOnClickListener {
            if (requireView().findViewById<CardView>(R.id.cvJf).isVisible()) {
                requireView().findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(
                    0,
                    requireView().findViewById<CardView>(R.id.cvJf).top
                )
            }
        }
        requireView().findViewById<RadioButton>(R.id.rbJiaofen).setOnClickListener {
            if (requireView().findViewById<CardView>(R.id.cvHistoryVsCard).isVisible()) {
                requireView().findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(
                    0,
                    requireView().findViewById<CardView>(R.id.cvHistoryVsCard).top
                )
            }
        }
        requireView().findViewById<RadioButton>(R.id.rbSaichen).setOnClickListener {
            if (requireView().findViewById<CardView>(R.id.cvRecentMatch).isVisible()) {
                requireView().findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(
                    0,
                    requireView().findViewById<CardView>(R.id.cvRecentMatch).top
                )
            }
        }
        requireView().findViewById<RadioButton>(R.id.rbBanQC).setOnClickListener {
            if (requireView().findViewById<CardView>(R.id.cvBqc).isVisible()) {
                requireView().findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(
                    0,
                    requireView().findViewById<CardView>(R.id.cvBqc).top
                )
            }
        }
    }

    /**
     * Wires the detail and compare tabs to the current reply. setOnClickListener replaces a view's
     * previous listener, so after each emission the tabs hold only the newest al. A null reply
     * returns before touching anything, which leaves any listeners from an earlier reply in place.
     */
    private fun updateHeader(al: AnalysisData?) {
        al ?: return

        // Start in detail mode: the compare-only views are set gone here, whatever the builders
        // did.
        requireView().findViewById<CardView>(R.id.cvHistorySummary).gone()
        requireView().findViewById<CardView>(R.id.cvHisSummary).gone()
        requireView().findViewById<CardView>(R.id.cvTzk).gone()
        requireView().findViewById<LinearLayout>(R.id.lvEasyGoal).gone()

        // 详情
        requireView().findViewById<RadioButton>(R.id.rbDetail).setOnClickListener {
            // Detail mode drops the two summary cards and re-shows each detail card whose data
            // exists. The tests are the same ones the builders used, so a card without data stays
            // gone. cvGoalDistribution is touched by neither tab.
            requireView().findViewById<CardView>(R.id.cvHistorySummary).gone()
            requireView().findViewById<CardView>(R.id.cvHisSummary).gone()

            // Unlike the observer, this count includes cvHistory and leaves out
            // cvGoalDistribution. So here tvNoData depends on these five data checks only.
            var isEmpty = true
            if (al.table != null) {
                isEmpty = false
                requireView().findViewById<CardView>(R.id.cvJf).visible()
            }
            if (!al.history?.vs.isNullOrEmpty()) {
                isEmpty = false
                requireView().findViewById<CardView>(R.id.cvHistoryVsCard).visible()
            }
            if (al.recent_match != null) {
                isEmpty = false
                requireView().findViewById<CardView>(R.id.cvRecentMatch).visible()
            }
            if (al.history != null) {
                isEmpty = false
                requireView().findViewById<CardView>(R.id.cvHistory).visible()
            }
            if (al.history != null && !al.history!!.home.isNullOrEmpty() && !al.history!!.away.isNullOrEmpty()) {
                isEmpty = false
                requireView().findViewById<CardView>(R.id.cvBqc).visible()
            }
            if (isEmpty) {
                requireView().findViewById<View>(R.id.tvNoData).visible()
            } else {
                requireView().findViewById<View>(R.id.tvNoData).gone()
            }
            // Repeated on every detail click so that the compare-only rows vanish again after
            // compare mode has shown them.
            requireView().findViewById<CardView>(R.id.cvTzk).gone()
            requireView().findViewById<LinearLayout>(R.id.lvEasyGoal).gone()
        }

        // 对比
        requireView().findViewById<RadioButton>(R.id.rbCompare).setOnClickListener {
            // Compare mode shows each summary card only when its lists exist. Here cvHisSummary
            // needs both home and away to be non-empty, while updateHistorySummary accepts either
            // one.
            if (!al.history?.vs.isNullOrEmpty()) {
                requireView().findViewById<CardView>(R.id.cvHistorySummary).visible()
            }
            if (!al.history?.home.isNullOrEmpty() && !al.history?.away.isNullOrEmpty()) {
                requireView().findViewById<CardView>(R.id.cvHisSummary).visible()
            }
            // cvTzk and lvEasyGoal are shown unconditionally, and the five detail cards are set
            // gone. tvNoData is left as it was.
            requireView().findViewById<CardView>(R.id.cvTzk).visible()
            requireView().findViewById<LinearLayout>(R.id.lvEasyGoal).visible()

            requireView().findViewById<CardView>(R.id.cvJf).gone()
            requireView().findViewById<CardView>(R.id.cvHistoryVsCard).gone()
            requireView().findViewById<CardView>(R.id.cvRecentMatch).gone()
            requireView().findViewById<CardView>(R.id.cvHistory).gone()
            requireView().findViewById<CardView>(R.id.cvBqc).gone()
        }
    }

    /**
     * Fills the head-to-head summary card from al.vs, or sets it gone when the history or its vs
     * list is null or empty. The header and filter listeners are set here. The numbers come from
     * updateHistoryVsSummaryData, called once at the end and again from each filter click.
     */
    private fun updateHistoryVsSummary(al: AnalysisHistory?) {
        al ?: run {
            requireView().findViewById<CardView>(R.id.cvHistorySummary).gone()
            return
        }
        if (al.vs.isNullOrEmpty()) {
            requireView().findViewById<CardView>(R.id.cvHistorySummary).gone()
            return
        }

        requireView().findViewById<ImageView>(R.id.homeVsSummaryLogo).load(homeLogo)
        requireView().findViewById<TextView>(R.id.tvVsSummaryHome).text = homeName
        requireView().findViewById<TextView>(R.id.tvVsSummaryAway).text = awayName
        requireView().findViewById<ImageView>(R.id.awayVsSummaryLogo).load(awayLogo)
        requireView().findViewById<CardView>(R.id.cvHistorySummary).visible()

        // A RadioButton only checks on click and never unchecks. The listener therefore flips its
        // own copy of the state, starting from the current check, and writes it back. The first
        // click leaves the button checked and the second clears it, so it acts as a toggle.
        var value1 = requireView().findViewById<RadioButton>(R.id.rbVsSummaryTzk).isChecked
        requireView().findViewById<RadioButton>(R.id.rbVsSummaryTzk).setOnClickListener {
            value1 = !value1
            requireView().findViewById<RadioButton>(R.id.rbVsSummaryTzk).isChecked = value1
            updateHistoryVsSummaryData(al)
        }
        var value2 =
            requireView().findViewById<RadioButton>(R.id.rbVsSummaryTss).isChecked
        requireView().findViewById<RadioButton>(R.id.rbVsSummaryTss).setOnClickListener {
            value2 = !value2
            requireView().findViewById<RadioButton>(R.id.rbVsSummaryTss).isChecked = value2
            updateHistoryVsSummaryData(al)
        }
        // The count buttons need no state of their own, because updateHistoryVsSummaryData reads
        // which one is checked.
        requireView().findViewById<RadioButton>(R.id.rbVsSummarySix).setOnClickListener {
            updateHistoryVsSummaryData(al)
        }
        requireView().findViewById<RadioButton>(R.id.rbVsSummaryTen).setOnClickListener {
            updateHistoryVsSummaryData(al)
        }
        requireView().findViewById<RadioButton>(R.id.rbVsSummaryTwenty).setOnClickListener {
            updateHistoryVsSummaryData(al)
        }
        updateHistoryVsSummaryData(al)
    }

    /**
     * Recomputes the head-to-head summary from the checked filter and count buttons. Rows are
     * filtered by zkssHome, cut to the first cnt, and totalled by calcZkss from homeId's side. The
     * totals are then written to the pies, texts and three bar rows.
     */
    private fun updateHistoryVsSummaryData(al: AnalysisHistory) {
        var value1 =
            requireView().findViewById<RadioButton>(R.id.rbVsSummaryTzk).isChecked
        val value2 =
            requireView().findViewById<RadioButton>(R.id.rbVsSummaryTss).isChecked
        // The two toggles combine into the code zkssHome expects: both checked gives 3, only
        // rbVsSummaryTzk gives 1, only rbVsSummaryTss gives 2, neither gives 0.
        val isZkss =
            if (value1 && value2) 3 else if (value1) 1 else if (value2) 2 else 0 // 0-全部；1-同主客；2-同赛事；3-同赛事同主客
        // Checked in the order six, ten, twenty. With none checked the count falls back to 6.
        val cnt = if (requireView().findViewById<RadioButton>(R.id.rbVsSummarySix).isChecked) {
            6
        } else if (requireView().findViewById<RadioButton>(R.id.rbVsSummaryTen).isChecked) {
            10
        } else if (requireView().findViewById<RadioButton>(R.id.rbVsSummaryTwenty).isChecked) {
            20
        } else {
            6
        }

        // Labels are read once per call and spliced between the counts, so each detail text is a
        // run of number-label pairs.
        val jin = getString(R.string.jin)
        val shi = getString(R.string.shi)
        val sl = getString(R.string.winRate)
        val win = getString(R.string.win)
        val pin = getString(R.string.pin)
        val lose = getString(R.string.lose)
        val zou = getString(R.string.zhou)
        val da = getString(R.string.da)
        val xiao = getString(R.string.xiao)

        val allList = zkssHome(isZkss, al.vs)
        // min keeps the bound in range: 4 filtered rows and cnt 10 give rows 0 to 3. The result is
        // a view over allList, which is rebuilt on each call.
        val list = allList.subList(0, min(allList.size, cnt))
        val cd = calcZkss(list, toInt(homeId))

        requireView().findViewById<TextView>(R.id.tvVsHistoryJs).text =
            "${cd.j + cd.s}"
        requireView().findViewById<TextView>(R.id.tvVsHistoryJsDetail).text =
            "${jin}${cd.j}${shi}${cd.s}"
        // Each pie gets a pair: j against s, win against lose plus pin, ywin against ylose plus
        // zou, and dl against xl plus zl.
        requireView().findViewById<PieChartView>(R.id.pieJSAttack).setValueVisit(cd.j)
        requireView().findViewById<PieChartView>(R.id.pieJSAttack).setValueHome(cd.s)
        requireView().findViewById<PieChartView>(R.id.pieSLAttack).setValueVisit(cd.win)
        requireView().findViewById<PieChartView>(R.id.pieSLAttack).setValueHome(cd.lose + cd.pin)
        requireView().findViewById<PieChartView>(R.id.pieYLAttack).setValueVisit(cd.ywin)
        requireView().findViewById<PieChartView>(R.id.pieYLAttack).setValueHome(cd.ylose + cd.zou)
        requireView().findViewById<PieChartView>(R.id.pieDLAttack).setValueVisit(cd.dl)
        requireView().findViewById<PieChartView>(R.id.pieDLAttack).setValueHome(cd.xl + cd.zl)

        // These score texts carry no % sign, unlike the AnalysisLabel scores in the other cards.
        requireView().findViewById<TextView>(R.id.tvVsHistorySL).text = "${cd.sl}"
        requireView().findViewById<TextView>(R.id.tvVsHistorySLDetail).text =
            "${cd.win}${win}${cd.pin}${pin}${cd.lose}${lose}"
        requireView().findViewById<TextView>(R.id.tvVsHistoryYL).text = "${cd.ysl}"
        requireView().findViewById<TextView>(R.id.tvVsHistoryYLDetail).text =
            "${cd.ywin}${win}${cd.zou}${zou}${cd.ylose}${lose}"
        requireView().findViewById<TextView>(R.id.tvVsHistoryDL).text = "${cd.dxl}"
        requireView().findViewById<TextView>(R.id.tvVsHistoryDLDetail).text =
            "${cd.dl}${da}${cd.zl}${zou}${cd.xl}${xiao}"

        val lsSL = requireView().findViewById<View>(R.id.lsVsHistorySL)
        val slTv1 = lsSL.findViewById<TextView>(R.id.tvName)
        val slTv2 = lsSL.findViewById<TextView>(R.id.tvHome)
        val slTv3 = lsSL.findViewById<TextView>(R.id.tvVisit)
        // The right side of this bar is 100 - sl rather than a counted value: 3 wins in 9 matches
        // gives sl 33 and 67 on the right. The line chart of this row is fed ysl and 100 - ysl.
        slTv1.text = "${sl}%"
        slTv2.text = "${cd.sl}"
        slTv3.text = "${100 - cd.sl}"
        lsSL.findViewById<LineChartView>(R.id.lineChart).setValueHome(cd.ysl)
        lsSL.findViewById<LineChartView>(R.id.lineChart).setValueVisit(100 - cd.ysl)

        // Average per match. An empty list gives 0 instead of the NaN a float 0 / 0 would produce.
        // Example: 7 goals over 6 matches is 1.1666…, shown as 1.2.
        val t1 = if (list.isNotEmpty()) {
            val jq = cd.j / list.size.toFloat()
            jq
        } else {
            0F
        }
        val t2 = if (list.isNotEmpty()) {
            val sq = cd.s / list.size.toFloat()
            sq
        } else {
            0F
        }
        // String.format without a locale uses the device default, so the decimal mark follows the
        // device's language settings.
        val t1Str = String.format("%.1f", t1) // 保留1位小数
        val t2Str = String.format("%.1f", t2) // 保留1位小数
        val lsJQ = requireView().findViewById<View>(R.id.lsVsHistoryJQ)
        val jqTv1 = lsJQ.findViewById<TextView>(R.id.tvName)
        val jqTv2 = lsJQ.findViewById<TextView>(R.id.tvHome)
        val jqTv3 = lsJQ.findViewById<TextView>(R.id.tvVisit)
        jqTv1.text = getString(R.string.goal)
        jqTv2.text = "${cd.j}(${t1Str})"
        // The right text mirrors the left, average before total. The row below swaps the two
        // values for goals conceded.
        jqTv3.text = "(${t2Str})${cd.s}"
        lsJQ.findViewById<LineChartView>(R.id.lineChart).setValueHome(cd.j)
        lsJQ.findViewById<LineChartView>(R.id.lineChart).setValueVisit(cd.s)

        val lsSQ = requireView().findViewById<View>(R.id.lsVsHistorySQ)
        val sqTv1 = lsSQ.findViewById<TextView>(R.id.tvName)
        val sqTv2 = lsSQ.findViewById<TextView>(R.id.tvHome)
        val sqTv3 = lsSQ.findViewById<TextView>(R.id.tvVisit)
        sqTv1.text = getString(R.string.shiqiu)
        sqTv2.text = "${cd.s}(${t2Str})"
        sqTv3.text = "(${t1Str})${cd.j}"
        lsSQ.findViewById<LineChartView>(R.id.lineChart).setValueHome(cd.s)
        lsSQ.findViewById<LineChartView>(R.id.lineChart).setValueVisit(cd.j)
    }

    /**
     * Shows the two-team comparison card when at least one of the home or away lists has rows. It
     * wires the filters the same way as the head-to-head summary; the numbers come from
     * updateHistorySummaryData.
     */
    private fun updateHistorySummary(al: AnalysisHistory?) {
        al ?: run {
            requireView().findViewById<CardView>(R.id.cvHisSummary).gone()
            return
        }
        if (al.home.isNullOrEmpty() && al.away.isNullOrEmpty()) {
            requireView().findViewById<CardView>(R.id.cvHisSummary).gone()
            return
        }

        requireView().findViewById<CardView>(R.id.cvHisSummary).visible()
        requireView().findViewById<ImageView>(R.id.homeHisSummaryLogo).load(homeLogo)
        requireView().findViewById<TextView>(R.id.tvHomeHisSummary).text = homeName
        requireView().findViewById<TextView>(R.id.tvAwayHisSummary).text = awayName
        requireView().findViewById<ImageView>(R.id.awayHisSummaryLogo).load(awayLogo)

        var value1 = requireView().findViewById<RadioButton>(R.id.rbHisSummaryTzk).isChecked
        requireView().findViewById<RadioButton>(R.id.rbHisSummaryTzk).setOnClickListener {
            value1 = !value1
            requireView().findViewById<RadioButton>(R.id.rbHisSummaryTzk).isChecked = value1
            updateHistorySummaryData(al)
        }
        var value2 =
            requireView().findViewById<RadioButton>(R.id.rbHisSummaryTss).isChecked
        requireView().findViewById<RadioButton>(R.id.rbHisSummaryTss).setOnClickListener {
            value2 = !value2
            requireView().findViewById<RadioButton>(R.id.rbHisSummaryTss).isChecked = value2
            updateHistorySummaryData(al)
        }
        requireView().findViewById<RadioButton>(R.id.rbHisSummarySix).setOnClickListener {
            updateHistorySummaryData(al)
        }
        requireView().findViewById<RadioButton>(R.id.rbHisSummaryTen).setOnClickListener {
            updateHistorySummaryData(al)
        }
        requireView().findViewById<RadioButton>(R.id.rbHisSummaryTwenty).setOnClickListener {
            updateHistorySummaryData(al)
        }
        updateHistorySummaryData(al)
    }

    /**
     * Fills the comparison card. Each team's list is filtered with the same code and count, then
     * totalled from that team's own side, so both columns use one scale. On every call it also
     * rebuilds the point strips and resets each detail panel to its start state.
     */
    private fun updateHistorySummaryData(al: AnalysisHistory) {
        var value1 =
            requireView().findViewById<RadioButton>(R.id.rbHisSummaryTzk).isChecked
        val value2 =
            requireView().findViewById<RadioButton>(R.id.rbHisSummaryTss).isChecked
        val isZkss =
            if (value1 && value2) 3 else if (value1) 1 else if (value2) 2 else 0 // 0-全部；1-同主客；2-同赛事；3-同赛事同主客
        val cnt = if (requireView().findViewById<RadioButton>(R.id.rbHisSummarySix).isChecked) {
            6
        } else if (requireView().findViewById<RadioButton>(R.id.rbHisSummaryTen).isChecked) {
            10
        } else if (requireView().findViewById<RadioButton>(R.id.rbHisSummaryTwenty).isChecked) {
            20
        } else {
            6
        }
        val allList = zkssHome(isZkss, al.home)
        // Both lists are cut to the same cnt but can end up with different lengths. Each average
        // therefore divides by its own list size.
        val listHome = allList.subList(0, min(allList.size, cnt))
        val cdHome = calcZkss(listHome, toInt(homeId))
        val allAway = zkssHome(isZkss, al.away)
        val listAway = allAway.subList(0, min(allAway.size, cnt))
        val cdAway = calcZkss(listAway, toInt(awayId))

        // Example: cdHome.j of 9 over 6 rows gives 1.5, shown as 1.5. An empty home list gives
        // 0.0.
        val t1 = if (listHome.isNotEmpty()) {
            val jq = cdHome.j / listHome.size.toFloat()
            jq
        } else {
            0F
        }
        val t2 = String.format("%.1f", t1) // 保留1位小数
        val t3 = if (listAway.isNotEmpty()) {
            val jq = cdAway.j / listAway.size.toFloat()
            jq
        } else {
            0F
        }
        val t4 = String.format("%.1f", t3) // 保留1位小数
        requireView().findViewById<View>(R.id.alHistoryJQ).run {
            findViewById<TextView>(R.id.tvName).text = getString(R.string.goal)
            findViewById<TextView>(R.id.tvHome).text = "${cdHome.j}($t2)"
            findViewById<TextView>(R.id.tvVisit).text = "($t4)${cdAway.j}"
            findViewById<LineChartView>(R.id.lineChart).setValueHome(cdHome.j)
            findViewById<LineChartView>(R.id.lineChart).setValueVisit(cdAway.j)
        }

        val t5 = if (listHome.isNotEmpty()) {
            val jq = cdHome.s / listHome.size.toFloat()
            jq
        } else {
            0F
        }
        val t6 = String.format("%.1f", t5) // 保留1位小数
        val t7 = if (listAway.isNotEmpty()) {
            val jq = cdAway.s / listAway.size.toFloat()
            jq
        } else {
            0F
        }
        val t8 = String.format("%.1f", t7) // 保留1位小数
        requireView().findViewById<View>(R.id.alHistorySQ).run {
            findViewById<TextView>(R.id.tvName).text = getString(R.string.shiqiu)
            findViewById<TextView>(R.id.tvHome).text = "${cdHome.s}($t6)"
            findViewById<TextView>(R.id.tvVisit).text = "($t8)${cdAway.s}"
            findViewById<LineChartView>(R.id.lineChart).setValueHome(cdHome.s)
            findViewById<LineChartView>(R.id.lineChart).setValueVisit(cdAway.s)
        }

        // 切换标题的选中状态及对应详情的显示
        val selectFunc =
            { tv: TextView, isSelected: Boolean, v: View ->
                tv.isSelected = isSelected
                if (isSelected) v.visible() else v.gone()
            }
        // Sets a detail panel's title and both team logos. Called once per panel on every
        // recompute.
        val resetFunc = { v: View, text: String ->
            v.findViewById<TextView>(R.id.tvTitle).text = text
            v.findViewById<ImageView>(R.id.imgHome).load(homeLogo)
            v.findViewById<ImageView>(R.id.imgAway).load(awayLogo)
        }

        val yin = getString(R.string.yin)
        val shu = getString(R.string.shu)
        val da = getString(R.string.da)
        val xiao = getString(R.string.xiao)

        // A dot of a trend in its value's colour: 1 (a win, a handicap won, over) red, -1 grey, 0 amber.
        // LPoint takes a colour resource, and a bare value drawn as one threw.
        val pointFunc = { value: Int ->
            LPoint(
                when (value) {
                    1 -> R.color._F0082E
                    -1 -> R.color._B6B6B6
                    else -> R.color._F5AE0E
                }
            )
        }
        // 每场比赛对本队而言的胜平负点位
        val getByListFunc =
            { list: List<List<Any>>, id: Int ->
                list.map {
                    // it[10] must be a String of the form left-right. A non-String value throws
                    // ClassCastException, and a text without a dash throws when score[1] is read.
                    val score = (it[10] as String).split("-")
                    val homeScore = toInt(score[0])
                    val awayScore = toInt(score[1])
                    // Orientation check. With id at it[6] and score 2-1 the value is 1. With the
                    // same score and id on the away side it is -1, since (2 > 1) == false does not
                    // hold. A draw is 0 before orientation matters.
                    val isHome = (it[6] as Double).toInt() == id
                    val value = when {
                        homeScore == awayScore -> 0
                        (homeScore > awayScore) == isHome -> 1
                        else -> -1
                    }
                    pointFunc(value)
                }
            }
        // 每场比赛的盈输点位
        val getByListYLFunc =
            { list: List<List<Any>> ->
                list.map {
                    // it[13] is compared with the yin and shu resource strings. Text equal to
                    // neither plots as 0.
                    pointFunc(
                        when (it[13]) {
                            yin -> 1
                            shu -> -1
                            else -> 0
                        }
                    )
                }
            }
        // 每场比赛的大小点位
        val getByListDLFunc =
            { list: List<List<Any>> ->
                list.map {
                    // Like the it[13] strip, this one is not oriented by team: the same it[15]
                    // text plots the same dot for either side.
                    pointFunc(
                        when (it[15]) {
                            da -> 1
                            xiao -> -1
                            else -> 0
                        }
                    )
                }
            }

        // Row labels shared by the bar rows and the detail panel titles below.
        val winRate = getString(R.string.winRate)
        val daRate = getString(R.string.daRate)

        // Bar row of the home and away sl values, each computed over its own filtered list.
        requireView().findViewById<View>(R.id.alHistorySL).run {
            findViewById<TextView>(R.id.tvName).text = "${winRate}%"
            findViewById<TextView>(R.id.tvHome).text = "${cdHome.sl}"
            findViewById<TextView>(R.id.tvVisit).text = "${cdAway.sl}"
            findViewById<LineChartView>(R.id.lineChart).setValueHome(cdHome.sl)
            findViewById<LineChartView>(R.id.lineChart).setValueVisit(cdAway.sl)
        }
        resetFunc(requireView().findViewById<View>(R.id.lvSLDetail), winRate)
        // sel1 is a local that starts false on each call. Every recompute after a filter click
        // therefore closes lvSLDetail; the row's click listener then toggles it.
        val tvSL = requireView().findViewById<View>(R.id.alHistorySL).findViewById<TextView>(R.id.tvName)
        var sel1 = false
        requireView().findViewById<View>(R.id.alHistorySL).setOnClickListener {
            sel1 = !sel1
            selectFunc(
                tvSL,
                sel1,
                requireView().findViewById(R.id.lvSLDetail)
            )
        }
        selectFunc(
            tvSL,
            sel1,
            requireView().findViewById(R.id.lvSLDetail)
        )
        // 胜率点位组件
        val pWin = { requireView().findViewById<View>(R.id.lvSLDetail) }
        // pWin looks the panel up again on each call. hw feeds the home strip and vw the away
        // strip.
        val hw =
            { list: List<LPoint> ->
                pWin().findViewById<LinePointView>(R.id.homeLinePoint)
                    .addPointList(list) // 添加点位数据
            }
        val vw =
            { list: List<LPoint> ->
                pWin().findViewById<LinePointView>(R.id.awayLinePoint)
                    .addPointList(list) // 添加点位数据
            }
        // Each strip gets one point per kept match, oriented to that team's own id.
        hw(getByListFunc(listHome, toInt(homeId)))
        vw(getByListFunc(listAway, toInt(awayId)))

        // The YL row shows ysl with ysll in brackets. Both are truncated percentages over the same
        // total, so they need not add to 100: ywin 2, ylose 1, zou 1 gives 50 and 25.
        val syl = "${getString(R.string.shuyin)}%"
        requireView().findViewById<View>(R.id.alHistoryYL).run {
            findViewById<TextView>(R.id.tvName).text = syl
            findViewById<TextView>(R.id.tvHome).text = "${cdHome.ysl}(${cdHome.ysll})"
            findViewById<TextView>(R.id.tvVisit).text = "(${cdAway.ysll})${cdAway.ysl}"
            findViewById<LineChartView>(R.id.lineChart).setValueHome(cdHome.ysl)
            findViewById<LineChartView>(R.id.lineChart).setValueVisit(cdAway.ysl)
        }
        resetFunc(requireView().findViewById<View>(R.id.lvYLDetail), getString(R.string.yinRate))
        val tvSylName = requireView().findViewById<View>(R.id.alHistoryYL).findViewById<TextView>(R.id.tvName)
        // Starts false like sel1, so lvYLDetail is closed again on each recompute.
        var sel3 = false
        requireView().findViewById<View>(R.id.alHistoryYL).setOnClickListener {
            sel3 = !sel3
            selectFunc(
                tvSylName,
                sel3,
                requireView().findViewById(R.id.lvYLDetail)
            )
        }
        selectFunc(
            tvSylName,
            sel3,
            requireView().findViewById(R.id.lvYLDetail)
        )
        // 盈率点位组件
        val pwYL =
            { requireView().findViewById<View>(R.id.lvYLDetail) }
        val vpYL =
            { list: List<LPoint> ->
                pwYL().findViewById<LinePointView>(R.id.awayLinePoint).addPointList(list) // 添加点位数据
            }
        val hpYL =
            { list: List<LPoint> ->
                pwYL().findViewById<LinePointView>(R.id.homeLinePoint).addPointList(list) // 添加点位数据
            }
        // Home and away strips are fed from each team's own trimmed list, so their lengths can
        // differ.
        hpYL(getByListYLFunc(listHome))
        vpYL(getByListYLFunc(listAway))

        // Bar row of dxl for each team, with no % sign on the values.
        requireView().findViewById<View>(R.id.alHistoryDL).run {
            findViewById<TextView>(R.id.tvName).text = "${daRate}%"
            findViewById<TextView>(R.id.tvHome).text = "${cdHome.dxl}"
            findViewById<TextView>(R.id.tvVisit).text = "${cdAway.dxl}"
            findViewById<LineChartView>(R.id.lineChart).setValueHome(cdHome.dxl)
            findViewById<LineChartView>(R.id.lineChart).setValueVisit(cdAway.dxl)
        }
        resetFunc(requireView().findViewById<View>(R.id.lvDlDetail), daRate)
        val tvDL = requireView().findViewById<View>(R.id.alHistoryDL).findViewById<TextView>(R.id.tvName)
        // sel4 starts true, so unlike the other two panels lvDlDetail opens on each recompute
        // until its row is clicked.
        var sel4 = true
        requireView().findViewById<View>(R.id.alHistoryDL).setOnClickListener {
            sel4 = !sel4
            selectFunc(
                tvDL,
                sel4,
                requireView().findViewById(R.id.lvDlDetail)
            )
        }
        selectFunc(
            tvDL,
            sel4,
            requireView().findViewById(R.id.lvDlDetail)
        )
        // 大率点位组件
        val pwDL =
            { requireView().findViewById<View>(R.id.lvDlDetail) }
        val vpDL =
            { list: List<LPoint> ->
                pwDL().findViewById<LinePointView>(R.id.awayLinePoint).addPointList(list) // 添加点位数据
            }
        val hpDL =
            { list: List<LPoint> ->
                pwDL().findViewById<LinePointView>(R.id.homeLinePoint).addPointList(list) // 添加点位数据
            }
        hpDL(getByListDLFunc(listHome))
        vpDL(getByListDLFunc(listAway))
    }

    /**
     * Shows the standings card when the reply has a table. For each team it collects that team's
     * entries from table.data.all, home and away in that order, labels each by the list it came
     * from, and passes the list to the team's adapter. The !! dereferences throw
     * NullPointerException when data or any of those three lists is null.
     */
    private fun updateJfRank(al: AnalysisData?) {
        if (al == null || al.table == null) {
            requireView().findViewById<CardView>(R.id.cvJf).gone()
            return
        }
        // Logos and names are set again on each emission, from the cached host values.
        requireView().findViewById<CardView>(R.id.cvJf).visible()
        requireView().findViewById<ImageView>(R.id.homeJFLogo).load(homeLogo)
        requireView().findViewById<TextView>(R.id.tvJFHome).text = homeName
        requireView().findViewById<ImageView>(R.id.awayJFLogo).load(awayLogo)
        requireView().findViewById<TextView>(R.id.tvJFAway).text = awayName

        // Both columns show the same event_name from the table.
        requireView().findViewById<View>(R.id.tvHomeJfHead).run {
            findViewById<TextView>(R.id.tvCompetion).text = al.table?.event_name
        }
        requireView().findViewById<View>(R.id.tvJFAwayHead).run {
            findViewById<TextView>(R.id.tvCompetion).text = al.table?.event_name
        }

        requireView().findViewById<RecyclerView>(R.id.rvJfAway).adapter = jfAwayAdapter
        requireView().findViewById<RecyclerView>(R.id.rvJFHome).adapter = jfHomeAdapter

        fun zong() = getString(R.string.zong) //                "总名次"
        fun zhu() = getString(R.string.zhu) //                "主名次"
        fun ke() = getString(R.string.ke) //                "客名次"

        // 积分-主队
        val team1 = mutableListOf<JFRankData>()
        // The label is written into the JFRankData object itself. A team appearing more than once
        // in a list is added each time, and a team found nowhere leaves an empty list.
        al.table?.data?.all!!.forEach {
            if (it.team_id == toInt(homeId)) {
                it.name = zong()
                team1.add(it)
            }
        }
        al.table?.data?.home!!.forEach {
            if (it.team_id == toInt(homeId)) {
                it.name = zhu()
                team1.add(it)
            }
        }
        al.table?.data?.away!!.forEach {
            if (it.team_id == toInt(homeId)) {
                it.name = ke()
                team1.add(it)
            }
        }
        // team1 ends with the home team's all entries first, then home, then away, which sets the
        // row order in the adapter.
        jfHomeAdapter.data = team1

        // 积分-客队
        val team2 = mutableListOf<JFRankData>()
        // Same pass as above for the away team, against toInt(awayId).
        al.table?.data?.all!!.forEach {
            if (it.team_id == toInt(awayId)) {
                it.name = zong()
                team2.add(it)
            }
        }
        al.table?.data?.home!!.forEach {
            if (it.team_id == toInt(awayId)) {
                it.name = zhu()
                team2.add(it)
            }
        }
        al.table?.data?.away!!.forEach {
            if (it.team_id == toInt(awayId)) {
                it.name = ke()
                team2.add(it)
            }
        }
        jfAwayAdapter.data = team2
    }

    /**
     * Fills the head-to-head card, or sets it gone when the history is null or vs is empty. Its
     * filter and count buttons redraw through updateHistoryVsData, which also runs once at the
     * end.
     */
    private fun updateHistoryVs(al: AnalysisHistory?) {
        al ?: run {
            requireView().findViewById<CardView>(R.id.cvHistoryVsCard).gone()
            return
        }
        if (al.vs.isNullOrEmpty()) {
            requireView().findViewById<CardView>(R.id.cvHistoryVsCard).gone()
            return
        }
        requireView().findViewById<CardView>(R.id.cvHistoryVsCard).visible()
        requireView().findViewById<ImageView>(R.id.homeHistoryVsLogo).load(homeLogo)
        // Same toggle technique as the summary cards: the listener flips a copy of the check and
        // writes it back, because a RadioButton click alone never unchecks.
        var value1 = requireView().findViewById<RadioButton>(R.id.cvHistoryVsTzk).isChecked
        requireView().findViewById<RadioButton>(R.id.cvHistoryVsTzk).setOnClickListener {
            value1 = !value1
            requireView().findViewById<RadioButton>(R.id.cvHistoryVsTzk).isChecked = value1
            updateHistoryVsData(al)
        }
        var value2 =
            requireView().findViewById<RadioButton>(R.id.cvHistoryVsTss).isChecked
        requireView().findViewById<RadioButton>(R.id.cvHistoryVsTss).setOnClickListener {
            value2 = !value2
            requireView().findViewById<RadioButton>(R.id.cvHistoryVsTss).isChecked = value2
            updateHistoryVsData(al)
        }
        requireView().findViewById<RadioButton>(R.id.rbHistoryVsSix).setOnClickListener {
            updateHistoryVsData(al)
        }
        requireView().findViewById<RadioButton>(R.id.rbHistoryVsTen).setOnClickListener {
            updateHistoryVsData(al)
        }
        requireView().findViewById<RadioButton>(R.id.rbHistoryVsTwenty).setOnClickListener {
            updateHistoryVsData(al)
        }
        updateHistoryVsData(al)
    }

    /**
     * Unlike the summary card, totals here come from awayId's side. calcZkss treats a row with
     * awayId at it[6] as that team's home game and every other row as its away game, so wins and
     * goals are counted for the away team.
     */
    private fun updateHistoryVsData(al: AnalysisHistory) {
        var value1 =
            requireView().findViewById<RadioButton>(R.id.cvHistoryVsTzk).isChecked
        val value2 =
            requireView().findViewById<RadioButton>(R.id.cvHistoryVsTss).isChecked
        // Same mapping as elsewhere: both toggles give 3, cvHistoryVsTzk alone gives 1,
        // cvHistoryVsTss alone gives 2, neither gives 0.
        val isZkss =
            if (value1 && value2) 3 else if (value1) 1 else if (value2) 2 else 0 // 0-全部；1-同主客；2-同赛事；3-同赛事同主客
        val cnt = if (requireView().findViewById<RadioButton>(R.id.rbHistoryVsSix).isChecked) {
            6
        } else if (requireView().findViewById<RadioButton>(R.id.rbHistoryVsTen).isChecked) {
            10
        } else if (requireView().findViewById<RadioButton>(R.id.rbHistoryVsTwenty).isChecked) {
            20
        } else {
            6
        }

        val jin = getString(R.string.jin)
        val shi = getString(R.string.shi)
        val sl = getString(R.string.winRate)
        val win = getString(R.string.win)
        val pin = getString(R.string.pin)
        val lose = getString(R.string.lose)
        val zou = getString(R.string.zhou)
        val da = getString(R.string.da)
        val xiao = getString(R.string.xiao)
        val yin = getString(R.string.yin)
        val shu = getString(R.string.shu)
        val chang = getString(R.string.chang)

        val allList = zkssHome(isZkss, al.vs)
        val list = allList.subList(0, min(allList.size, cnt))
        // The adapter is reassigned before its data is set. The list handed over is the subList
        // view of this call's filtered rows.
        requireView().findViewById<RecyclerView>(R.id.cvHistoryVsList).adapter = vsAdapter
        vsAdapter.data = list

        // Shows how many rows survived filtering and the cut, e.g. 4 when only 4 of a requested 6
        // exist.
        requireView().findViewById<TextView>(R.id.tvVSCC).text = "${list.size}${chang}"

        val cd = calcZkss(list, toInt(awayId))
        // AnalysisLabel scores carry a % sign, except the goal total, which is j + s.
        requireView().findViewById<AnalysisLabel>(R.id.alVsHistoryJS).run {
            setTitle(getString(R.string.jinshi))
            setScore("${cd.j + cd.s}")
            setBottom("${jin}${cd.j}${shi}${cd.s}")
        }
        requireView().findViewById<AnalysisLabel>(R.id.alVsHistorySL).run {
            setTitle(sl)
            setScore("${cd.sl}%")
            setBottom("${cd.win}${win}${cd.pin}${pin}${cd.lose}${lose}")
        }
        requireView().findViewById<AnalysisLabel>(R.id.alVsHistoryYL).run {
            setTitle(getString(R.string.yinRate))
            setScore("${cd.ysl}%")
            setBottom("${cd.ywin}${yin}${cd.zou}${zou}${cd.ylose}${shu}")
        }
        requireView().findViewById<AnalysisLabel>(R.id.alVsHistoryDL).run {
            setTitle(getString(R.string.daRate))
            setScore("${cd.dxl}%")
            setBottom("${cd.dl}${da}${cd.zl}${zou}${cd.xl}${xiao}")
        }
    }

    /**
     * Wires two independent sets of filters, one per team's past-match list, then draws both lists
     * once. A non-null history always shows the card, even when both lists are empty.
     */
    private fun updateHistory(al: AnalysisHistory?) {
        al ?: run {
            requireView().findViewById<CardView>(R.id.cvHistory).gone()
            return
        }

        requireView().findViewById<CardView>(R.id.cvHistory).visible()
        requireView().findViewById<ImageView>(R.id.homeHistoryLogo).load(homeLogo)
        requireView().findViewById<ImageView>(R.id.awayHistoryLogo).load(awayLogo)

        // Home filters redraw only the home list through updateHistoryHome.
        var value1 = requireView().findViewById<RadioButton>(R.id.cvHistoryTzk).isChecked
        requireView().findViewById<RadioButton>(R.id.cvHistoryTzk).setOnClickListener {
            value1 = !value1
            requireView().findViewById<RadioButton>(R.id.cvHistoryTzk).isChecked = value1
            updateHistoryHome(al)
        }
        var value2 = requireView().findViewById<RadioButton>(R.id.cvHistoryTss).isChecked
        requireView().findViewById<RadioButton>(R.id.cvHistoryTss).setOnClickListener {
            value2 = !value2
            requireView().findViewById<RadioButton>(R.id.cvHistoryTss).isChecked = value2
            updateHistoryHome(al)
        }
        requireView().findViewById<RadioButton>(R.id.rbHistorySix).setOnClickListener {
            updateHistoryHome(al)
        }
        requireView().findViewById<RadioButton>(R.id.rbHistoryTen).setOnClickListener {
            updateHistoryHome(al)
        }
        requireView().findViewById<RadioButton>(R.id.rbHistoryTwenty).setOnClickListener {
            updateHistoryHome(al)
        }

        // The away controls feed only updateHistoryAway, so changing one team's filter leaves the
        // other list as it was.
        var value3 = requireView().findViewById<RadioButton>(R.id.cvHistoryAwayTzk).isChecked
        requireView().findViewById<RadioButton>(R.id.cvHistoryAwayTzk).setOnClickListener {
            value3 = !value3
            requireView().findViewById<RadioButton>(R.id.cvHistoryAwayTzk).isChecked = value3
            updateHistoryAway(al)
        }
        var value4 =
            requireView().findViewById<RadioButton>(R.id.cvHistoryAwayTss).isChecked
        requireView().findViewById<RadioButton>(R.id.cvHistoryAwayTss).setOnClickListener {
            value4 = !value4
            requireView().findViewById<RadioButton>(R.id.cvHistoryAwayTss).isChecked = value4
            updateHistoryAway(al)
        }
        requireView().findViewById<RadioButton>(R.id.rbHistoryAwaySix).setOnClickListener {
            updateHistoryAway(al)
        }
        requireView().findViewById<RadioButton>(R.id.rbHistoryAwayTen).setOnClickListener {
            updateHistoryAway(al)
        }
        requireView().findViewById<RadioButton>(R.id.rbHistoryAwayTwenty).setOnClickListener {
            updateHistoryAway(al)
        }

        updateHistoryHome(al)
        updateHistoryAway(al)
    }

    /**
     * Filters al.away with the away controls and shows the first cnt rows in historyAwayAdapter.
     * It then totals those rows from awayId's side into four labels.
     */
    private fun updateHistoryAway(al: AnalysisHistory) {
        val value1 =
            requireView().findViewById<RadioButton>(R.id.cvHistoryAwayTzk).isChecked
        val value2 =
            requireView().findViewById<RadioButton>(R.id.cvHistoryAwayTss).isChecked
        val isZkss =
            if (value1 && value2) 3 else if (value1) 1 else if (value2) 2 else 0 // 0-全部；1-同主客；2-同赛事；3-同赛事同主客
        val cnt = if (requireView().findViewById<RadioButton>(R.id.rbHistoryAwaySix).isChecked) {
            6
        } else if (requireView().findViewById<RadioButton>(R.id.rbHistoryAwayTen).isChecked) {
            10
        } else if (requireView().findViewById<RadioButton>(R.id.rbHistoryAwayTwenty).isChecked) {
            20
        } else {
            6
        }

        // With no away rows this gives an empty list, a count of 0 and CalcData rates of 0.
        val allList = zkssHome(isZkss, al.away)
        val list = allList.subList(0, min(allList.size, cnt))
        requireView().findViewById<RecyclerView>(R.id.rvAwayHistory).adapter = historyAwayAdapter
        historyAwayAdapter.data = list

        val chang = getString(R.string.chang)
        val zhuangSL = getString(R.string.jinshi)
        val homeJQ = getString(R.string.jin)
        val awayJQ = getString(R.string.shi)
        val sl = getString(R.string.winRate)
        val win = getString(R.string.win)
        val pin = getString(R.string.pin)
        val lose = getString(R.string.lose)
        val yin = getString(R.string.yin)
        val zou = getString(R.string.zhou)
        val shu = getString(R.string.shu)
        val da = getString(R.string.da)
        val xiao = getString(R.string.xiao)

        // The count text shows the length after filtering and trimming, not the requested cnt.
        requireView().findViewById<TextView>(R.id.tvAwayHistoryCC).text = "${list.size}$chang"
        val cd = calcZkss(list, toInt(awayId))

        requireView().findViewById<AnalysisLabel>(R.id.alAwayHistoryJS).run {
            setTitle(zhuangSL)
            setScore("${cd.j + cd.s}")
            setBottom("$homeJQ${cd.j}$awayJQ${cd.s}")
        }
        requireView().findViewById<AnalysisLabel>(R.id.alAwayHistorySL).run {
            setTitle(sl)
            setScore("${cd.sl}%")
            setBottom("${cd.win}${win}${cd.pin}${pin}${cd.lose}${lose}")
        }
        requireView().findViewById<AnalysisLabel>(R.id.alAwayHistoryYL).run {
            setTitle(getString(R.string.yinRate))
            setScore("${cd.ysl}%")
            setBottom("${cd.ywin}${yin}${cd.zou}${zou}${cd.ylose}${shu}")
        }
        requireView().findViewById<AnalysisLabel>(R.id.alAwayHistoryDL).run {
            setTitle(getString(R.string.daRate))
            setScore("${cd.dxl}%")
            setBottom("${cd.dl} $da ${cd.zl} $zou ${cd.xl} $xiao")
        }
    }

    /**
     * Home counterpart of updateHistoryAway: reads al.home and the home controls, and totals from
     * homeId's side.
     */
    private fun updateHistoryHome(al: AnalysisHistory) {
        val value1 = requireView().findViewById<RadioButton>(R.id.cvHistoryTzk).isChecked
        val value2 = requireView().findViewById<RadioButton>(R.id.cvHistoryTss).isChecked
        val isZkss =
            if (value1 && value2) 3 else if (value1) 1 else if (value2) 2 else 0 // 0-全部；1-同主客；2-同赛事；3-同赛事同主客
        val cnt = if (requireView().findViewById<RadioButton>(R.id.rbHistorySix).isChecked) {
            6
        } else if (requireView().findViewById<RadioButton>(R.id.rbHistoryTen).isChecked) {
            10
        } else if (requireView().findViewById<RadioButton>(R.id.rbHistoryTwenty).isChecked) {
            20
        } else {
            6
        }

        // Trimmed the same way as the away list. 20 requested with 12 filtered rows shows 12.
        val allList = zkssHome(isZkss, al.home)
        val list = allList.subList(0, min(allList.size, cnt))
        requireView().findViewById<RecyclerView>(R.id.rvHomeHistory).adapter = historyHomeAdapter
        historyHomeAdapter.data = list

        val chang = getString(R.string.chang)
        val zhuangSL = getString(R.string.jinshi)
        val homeJQ = getString(R.string.jin)
        val awayJQ = getString(R.string.shi)
        val sl = getString(R.string.winRate)
        val win = getString(R.string.win)
        val pin = getString(R.string.pin)
        val lose = getString(R.string.lose)
        val yin = getString(R.string.yin)
        val zou = getString(R.string.zhou)
        val shu = getString(R.string.shu)
        val da = getString(R.string.da)
        val xiao = getString(R.string.xiao)

        requireView().findViewById<TextView>(R.id.tvHomeHistoryCC).text = "${list.size}${chang}"
        val cd = calcZkss(list, toInt(homeId))

        requireView().findViewById<AnalysisLabel>(R.id.alHomeHistoryJS).run {
            setTitle(zhuangSL)
            setScore("${cd.j + cd.s}")
            setBottom("${homeJQ}${cd.j}$awayJQ${cd.s}")
        }
        requireView().findViewById<AnalysisLabel>(R.id.alHomeHistorySL).run {
            setTitle(sl)
            setScore("${cd.sl}%")
            setBottom("${cd.win}${win}${cd.pin}${pin}${cd.lose}${lose}")
        }
        requireView().findViewById<AnalysisLabel>(R.id.alHomeHistoryYL).run {
            setTitle(getString(R.string.yinRate))
            setScore("${cd.ysl}%")
            setBottom("${cd.ywin}${yin}${cd.zou}${zou}${cd.ylose}${shu}")
        }
        requireView().findViewById<AnalysisLabel>(R.id.alHomeHistoryDL).run {
            setTitle(getString(R.string.daRate))
            setScore("${cd.dxl}%")
            setBottom("${cd.dl}${da}${cd.zl}${zou}${cd.xl}${xiao}")
        }
    }

    /**
     * Shows both teams' recent matches when the reply has a recent_match object. Its home and away
     * lists go to the adapters as given, with no filtering or trimming.
     */
    private fun updateRecentMatch(al: RecentMatch?) {
        if (al == null) {
            requireView().findViewById<CardView>(R.id.cvRecentMatch).gone()
            return
        }
        requireView().findViewById<CardView>(R.id.cvRecentMatch).visible()
        requireView().findViewById<ImageView>(R.id.homeRMLogo).load(homeLogo)
        requireView().findViewById<TextView>(R.id.tvHomeRM).text = homeName
        requireView().findViewById<ImageView>(R.id.awayRMLogo).load(awayLogo)
        requireView().findViewById<TextView>(R.id.tvAwayRM).text = awayName
        requireView().findViewById<RecyclerView>(R.id.rvHomeRecentMatch).adapter = rmHomeAdapter
        requireView().findViewById<RecyclerView>(R.id.rvAwayRecentMatch).adapter = rmAwayAdapter
        rmHomeAdapter.data = al.home
        rmAwayAdapter.data = al.away
    }

    /**
     * Needs both teams' lists to be non-empty, otherwise the card is set gone. It draws once
     * before wiring the buttons, and each button then redraws through updateBqcTzkTss.
     */
    private fun updateBqc(al: AnalysisHistory?) {
        al ?: run {
            requireView().findViewById<CardView>(R.id.cvBqc).gone()
            return
        }
        if (al.home.isNullOrEmpty() || al.away.isNullOrEmpty()) {
            requireView().findViewById<CardView>(R.id.cvBqc).gone()
            return
        }
        requireView().findViewById<CardView>(R.id.cvBqc).visible()
        requireView().findViewById<ImageView>(R.id.homeBqcLogo).load(homeLogo)
        requireView().findViewById<TextView>(R.id.tvBqcHome).text = homeName
        requireView().findViewById<TextView>(R.id.tvBqcAway).text = awayName
        requireView().findViewById<ImageView>(R.id.awayBqcLogo).load(awayLogo)

        // The adapter is set once per emission; later redraws only replace its data.
        requireView().findViewById<RecyclerView>(R.id.recyclerBqc).adapter = bqcAdapter
        updateBqcTzkTss(al)

        var value1 = requireView().findViewById<RadioButton>(R.id.cvBqcTzk).isChecked
        requireView().findViewById<RadioButton>(R.id.cvBqcTzk).setOnClickListener {
            value1 = !value1
            requireView().findViewById<RadioButton>(R.id.cvBqcTzk).isChecked = value1
            updateBqcTzkTss(al)
        }
        var value2 = requireView().findViewById<RadioButton>(R.id.cvBqcTss).isChecked
        requireView().findViewById<RadioButton>(R.id.cvBqcTss).setOnClickListener {
            value2 = !value2
            requireView().findViewById<RadioButton>(R.id.cvBqcTss).isChecked = value2
            updateBqcTzkTss(al)
        }
        requireView().findViewById<RadioButton>(R.id.rbBqcSix).setOnClickListener {
            updateBqcTzkTss(al)
        }
        requireView().findViewById<RadioButton>(R.id.rbBqcTen).setOnClickListener {
            updateBqcTzkTss(al)
        }
        requireView().findViewById<RadioButton>(R.id.rbBqcTwenty).setOnClickListener {
            updateBqcTzkTss(al)
        }
    }

    /**
     * Turns the two toggles into the filter code and filters both full lists. Trimming to the
     * count is left to updateBqcHomeAway.
     */
    private fun updateBqcTzkTss(al: AnalysisHistory) {
        val value1 = requireView().findViewById<RadioButton>(R.id.cvBqcTzk).isChecked
        val value2 = requireView().findViewById<RadioButton>(R.id.cvBqcTss).isChecked
        val isZkss =
            if (value1 && value2) 3 else if (value1) 1 else if (value2) 2 else 0 // 0-全部；1-同主客；2-同赛事；3-同赛事同主客
        val list1 = zkssHome(isZkss, al.home)
        val list2 = zkssHome(isZkss, al.away)

        updateBqcHomeAway(list1, list2)
    }

    private fun updateBqcHomeAway(list: List<List<Any>>, list2: List<List<Any>>) {
        // Same choice as elsewhere, written as nested ifs: six checked or nothing checked gives 6,
        // otherwise ten gives 10, otherwise twenty gives 20.
        val cnt =
            if (!requireView().findViewById<RadioButton>(R.id.rbBqcSix).isChecked) if (requireView().findViewById<RadioButton>(
                    R.id.rbBqcTen
                ).isChecked
            ) 10 else if (requireView().findViewById<RadioButton>(R.id.rbBqcTwenty).isChecked) 20 else 6 else 6
        // Both lists are trimmed to the same count before any counting.
        val homeList = list.subList(0, min(list.size, cnt))
        val awayList = list2.subList(0, min(list2.size, cnt))

        // 主队统计
        var cntZhuHome = 0
        var cntKeHome = 0
        // Counts the kept rows with homeId at it[6] and at it[8]. The third label adds the two,
        // e.g. 4 + 2 = 6 for six rows.
        homeList.forEach {
            val t1 = (it[6] as Double).toInt() == toInt(homeId)
            if (t1) {
                cntZhuHome++
            }
            val t2 = (it[8] as Double).toInt() == toInt(homeId)
            if (t2) {
                cntKeHome++
            }
        }
        val zhu = getString(R.string.zhu)
        val ke = getString(R.string.ke)
        val zong = getString(R.string.zong)
        requireView().findViewById<TextView>(R.id.tvBqcHome1).text = "${zhu}($cntZhuHome)"
        requireView().findViewById<TextView>(R.id.tvBqcHome2).text = "${ke}($cntKeHome)"
        requireView().findViewById<TextView>(R.id.tvBqcHome3).text =
            "${zong}(${cntZhuHome + cntKeHome})"

        // 客队统计
        var cntZhuAway = 0
        var cntKeAway = 0
        awayList.forEach {
            // Same split for the away team, using the parsed awayId.
            val t1 = (it[6] as Double).toInt() == toInt(awayId)
            if (t1) {
                cntZhuAway++
            }
            val t2 = (it[8] as Double).toInt() == toInt(awayId)
            if (t2) {
                cntKeAway++
            }
        }
        requireView().findViewById<TextView>(R.id.tvBqcAway1).text = "${zhu}($cntZhuAway)"
        requireView().findViewById<TextView>(R.id.tvBqcAway2).text = "${ke}($cntKeAway)"
        requireView().findViewById<TextView>(R.id.tvBqcAway3).text =
            "${zong}(${cntZhuAway + cntKeAway})"

        val dataList = mutableListOf<AnalysisBqcData>()
        // Nine keys, one per pair of half and full results. A key matches only when its resource
        // text equals the concatenation getBqcHA builds from the win, pin and lose strings.
        val allBqc = arrayListOf(
            getString(R.string.ss),
            getString(R.string.sp),
            getString(R.string.sf),
            getString(R.string.ps),
            getString(R.string.pp),
            getString(R.string.pf),
            getString(R.string.fs),
            getString(R.string.fp),
            getString(R.string.ff)
        )
        allBqc.forEach {
            val data = AnalysisBqcData()
            data.key = it
            // home1 counts rows where the team sat at it[6] and home2 rows where it sat at it[8];
            // home3 is their sum for the same key.
            data.home1 = getBqcHA(homeList, it, 6, toInt(homeId))
            data.home2 = getBqcHA(homeList, it, 8, toInt(homeId))
            data.home3 = data.home1 + data.home2

            data.away1 = getBqcHA(awayList, it, 6, toInt(awayId))
            data.away2 = getBqcHA(awayList, it, 8, toInt(awayId))
            data.away3 = data.away1 + data.away2
            dataList.add(data)
        }
        // One row per key, in the fixed order of allBqc.
        bqcAdapter.data = dataList
    }

    /**
     * Counts rows whose half-time then full-time outcome, seen from team i, spells key. idx picks
     * the id column that must equal i and which side of each score is the team's: 6 reads the left
     * number, 8 the right. Example with idx 8: half 1-0 is lose and full 1-2 is win, giving lose
     * followed by win.
     */
    private fun getBqcHA(allList: List<List<Any>>, key: String, idx: Int, i: Int): Int {
        val win = getString(R.string.win)
        val pin = getString(R.string.pin)
        val lose = getString(R.string.lose)
        var cnt = 0
        allList.forEach {
            // Both scores must be Strings with a dash. They are split for every row, including
            // rows the id test then skips.
            val middle = it[11] as String // 半场比分
            val split1 = middle.split("-")
            val all = it[10] as String // 全场比分
            val split2 = all.split("-")
            val teamId = (it[idx] as Double).toInt() // 6是主队ID;8是客队ID
            // Rows where it[idx] is not i are skipped. An idx other than 6 or 8 builds an empty
            // string, which no key from allBqc equals.
            if (teamId == i) {
                val ca = when (idx) {
                    6 -> {
                        val ban1 = toInt(split1[0])
                        val ban2 = toInt(split1[1])
                        val end1 = toInt(split2[0])
                        val end2 = toInt(split2[1])
                        val v1 = if (ban1 > ban2) {
                            win
                        } else if (ban1 < ban2) {
                            lose
                        } else {
                            pin
                        }
                        val v2 = if (end1 > end2) {
                            win
                        } else if (end1 < end2) {
                            lose
                        } else {
                            pin
                        }
                        "$v1$v2"
                    }
                    8 -> {
                        val ban1 = toInt(split1[0])
                        val ban2 = toInt(split1[1])
                        val end1 = toInt(split2[0])
                        val end2 = toInt(split2[1])
                        val v1 = if (ban1 < ban2) {
                            win
                        } else if (ban1 > ban2) {
                            lose
                        } else {
                            pin
                        }
                        val v2 = if (end1 < end2) {
                            win
                        } else if (end1 > end2) {
                            lose
                        } else {
                            pin
                        }
                        "$v1$v2"
                    }
                    else -> {
                        ""
                    }
                }
                // Exact string comparison with the key, one count per matching row.
                if (key == ca) {
                    cnt += 1 // 找匹配的
                }
            }
        }
        return cnt
    }

    /**
     * Draws the goal-time card from the home and away parts of the reply. A null reply, or a
     * String in either part, sets the card gone. Anything else is cast to Gson's LinkedTreeMap, so
     * another type throws ClassCastException, and then converted to GoalDistributionSub. Only the
     * first element of each scored entry is read.
     */
    private fun updateGoalDistribution(al: GoalDistribution?) {
        if (al == null || al.home is String || al.away is String) {
            requireView().findViewById<CardView>(R.id.cvGoalDistribution).gone()
            return
        }
        requireView().findViewById<CardView>(R.id.cvGoalDistribution).visible()

        val al2 = al.home as LinkedTreeMap<*, *>
        val al3 = al.away as LinkedTreeMap<*, *>

        val data2 = JsonUtil.convertLinkedTreeMapToObject(al2, GoalDistributionSub::class.java)
        val data3 = JsonUtil.convertLinkedTreeMapToObject(al3, GoalDistributionSub::class.java)

        // 总进球
        var allCntHome = 0
        // The totals sum every scored entry, while the peak search below reads only the first six.
        data2.all?.scored?.forEach {
            allCntHome += it[0]
        }
        var allCntAway = 0
        data3.all?.scored?.forEach {
            allCntAway += it[0]
        }
        requireView().findViewById<TextView>(R.id.tvJqAwayScoreAll).text = "$allCntAway"
        requireView().findViewById<TextView>(R.id.tvJqHomeScoreAll).text = "$allCntHome"

        // 高光时段
        var temp = listOf(
            data2.all?.scored?.getOrNull(0)?.getOrNull(0) ?: 0,
            data2.all?.scored?.getOrNull(1)?.getOrNull(0) ?: 0,
            data2.all?.scored?.getOrNull(2)?.getOrNull(0) ?: 0,
            data2.all?.scored?.getOrNull(3)?.getOrNull(0) ?: 0,
            data2.all?.scored?.getOrNull(4)?.getOrNull(0) ?: 0,
            data2.all?.scored?.getOrNull(5)?.getOrNull(0) ?: 0
        )
        var temp3 = listOf(
            data3.all?.scored?.getOrNull(0)?.getOrNull(0) ?: 0,
            data3.all?.scored?.getOrNull(1)?.getOrNull(0) ?: 0,
            data3.all?.scored?.getOrNull(2)?.getOrNull(0) ?: 0,
            data3.all?.scored?.getOrNull(3)?.getOrNull(0) ?: 0,
            data3.all?.scored?.getOrNull(4)?.getOrNull(0) ?: 0,
            data3.all?.scored?.getOrNull(5)?.getOrNull(0) ?: 0
        )
        // Each slot falls back to 0 when its entry is missing, so tempAll always holds six sums.
        val count = 6
        val tempAll = MutableList(count) { idx ->
            val curr = temp[idx]
            val curr1 = temp3[idx]
            curr + curr1
        }
        // The strict > with max starting at 0 keeps the earliest slot on ties and leaves slot 0
        // when all sums are 0. Example: home 2,1,0,3,1,1 and away 1,0,2,1,0,2 give 3,1,2,4,1,3, so
        // slot 3 wins with 4.
        var maxIdx = 0
        var max = 0
        for (idx in tempAll.indices) {
            val curr = tempAll[idx]
            if (curr > max) {
                maxIdx = idx
                max = curr
            }
        }
        // Six labels in slot order, indexed by maxIdx.
        val arr = listOf(
            "0’-15’",
            "15’-30’",
            "30’-45’",
            "45’-60’",
            "60’-75’",
            "75’-90’"
        )
        val str1 = getString(R.string.ldzyjqtime)
        val str2 = getString(R.string.zb)
        val time = arr[maxIdx] // 高光时段
        // Share of all goals that fall in the peak slot. With the totals 8 and 6 from the example,
        // 4 / 14 * 100 = 28.57, shown as 28.6. With no goals the float division is 0 / 0, which
        // formats as NaN.
        val rate = String.format("%.1f", (max.toFloat() / (allCntHome + allCntAway)) * 100)
        val text = "${str1}$time，${str2}${rate}%"
        requireView().findViewById<TextView>(R.id.tvJqTips).text = text
        // setIndex receives the peak slot, 0 to 5, the same position used in arr.
        requireView().findViewById<LineView>(R.id.lineJqGoal).setIndex(maxIdx)

        // 各个时段的进球数
        requireView().findViewById<TextView>(R.id.tvJqHomeScore0).text =
            "${data2.all?.scored?.getOrNull(0)?.getOrNull(0)}"
        // These per-slot texts, and the first one above, use the raw lookups without a fallback. A
        // missing slot therefore shows the text null rather than 0.
        requireView().findViewById<TextView>(R.id.tvJqHomeScore1).text =
            "${data2.all?.scored?.getOrNull(1)?.getOrNull(0)}"
        requireView().findViewById<TextView>(R.id.tvJqHomeScore2).text =
            "${data2.all?.scored?.getOrNull(2)?.getOrNull(0)}"
        requireView().findViewById<TextView>(R.id.tvJqHomeScore3).text =
            "${data2.all?.scored?.getOrNull(3)?.getOrNull(0)}"
        requireView().findViewById<TextView>(R.id.tvJqHomeScore4).text =
            "${data2.all?.scored?.getOrNull(4)?.getOrNull(0)}"
        requireView().findViewById<TextView>(R.id.tvJqHomeScore5).text =
            "${data2.all?.scored?.getOrNull(5)?.getOrNull(0)}"

        requireView().findViewById<TextView>(R.id.tvJqAwayScore0).text =
            "${data3.all?.scored?.getOrNull(0)?.getOrNull(0)}"
        requireView().findViewById<TextView>(R.id.tvJqAwayScore1).text =
            "${data3.all?.scored?.getOrNull(1)?.getOrNull(0)}"
        requireView().findViewById<TextView>(R.id.tvJqAwayScore2).text =
            "${data3.all?.scored?.getOrNull(2)?.getOrNull(0)}"
        requireView().findViewById<TextView>(R.id.tvJqAwayScore3).text =
            "${data3.all?.scored?.getOrNull(3)?.getOrNull(0)}"
        requireView().findViewById<TextView>(R.id.tvJqAwayScore4).text =
            "${data3.all?.scored?.getOrNull(4)?.getOrNull(0)}"
        requireView().findViewById<TextView>(R.id.tvJqAwayScore5).text =
            "${data3.all?.scored?.getOrNull(5)?.getOrNull(0)}"
    }

    /**
     * 同主客、同赛事筛选
     * 0-全部；1-同主客；2-同赛事；3-同赛事同主客
     */
    private fun zkssHome(ty: Int, allList: List<List<Any>>?): List<List<Any>> {
        // Keeps rows in input order, so callers taking subList(0, cnt) get the first cnt rows as
        // the server sent them. A null allList gives no rows. Rows
        // shorter than 9 entries are skipped, which covers indices 1, 6 and 8 read here. Numbers
        // come out of untyped Gson JSON as Double, hence the casts before the id comparisons.
        val list = mutableListOf<List<Any>>()
        allList?.forEach {
            if (it.size < 9) return@forEach // 脏数据
            val sid = (it[1] as Double).toInt()
            val t = (it[6] as Double).toInt()
            val t1 = (it[8] as Double).toInt()
            // Any code other than 0 to 3 keeps every row, like 0.
            when (ty) {
                0 -> { // 0-全部
                    list.add(it)
                }
                // Mode 1 keeps only meetings with homeId at it[6] and awayId at it[8], so a row
                // with the teams swapped is dropped. The same test applies to each team's own
                // list.
                1 -> { // 1-同主客
                    val bool1 = t == toInt(homeId)
                    val bool2 = t1 == toInt(awayId)
                    if (bool1 && bool2) {
                        list.add(it)
                    }
                }
                2 -> { // 2-同赛事
                    // Mode 2 compares the row's it[1] with the parsed competitionId, whatever
                    // teams played.
                    val bool = sid == toInt(competitionId)
                    if (bool) {
                        list.add(it)
                    }
                }
                3 -> { // 3-同赛事同主客
                    val bool = sid == toInt(competitionId)
                    val bool1 = t == toInt(homeId)
                    val bool2 = t1 == toInt(awayId)
                    if (bool && bool1 && bool2) {
                        list.add(it)
                    }
                }
                else -> list.add(it)
            }
        }
        return list
    }

    /**
     * Row layout relied on: it[1] competition id, it[6] home team id, it[8] away team id, it[10]
     * full-time "home-away" score, it[11] half-time score, it[13] handicap result text, it[15]
     * over/under text. teamId decides orientation. When it equals the row's home id, a larger left
     * score is a win; otherwise a smaller left score is a win. Goals for (j) and against (s) are
     * counted from that side in every result.
     */
    private fun calcZkss(allList: List<List<Any>>, teamId: Int): CalcData {
        val da = getString(R.string.da)
        val xiao = getString(R.string.xiao)
        val yin = getString(R.string.yin)
        val shu = getString(R.string.shu)

        // it[6]：主队id；it[10]：全场比分；it[13]：盈输；it[15]：大小
        val cd = CalcData()
        allList.forEach {
            // 大小
            when (it[15]) {
                // Values are compared by equality with the resource text. Null or any other value
                // falls to zl, just as it[13] falls to zou below.
                da -> {
                    cd.dl += 1
                }
                xiao -> {
                    cd.xl += 1
                }
                else -> {
                    cd.zl += 1
                }
            }

            // 盈输
            when (it[13]) {
                yin -> {
                    cd.ywin += 1
                }
                shu -> {
                    cd.ylose += 1
                }
                else -> {
                    cd.zou += 1
                }
            }

            // 胜负
            val info = it[10] as String
            val splitAll = info.split("-")
            val jin = toInt(splitAll[0])
            val shi = toInt(splitAll[1])
            val tid = (it[6] as Double).toInt()
            // Example with teamId 5: a row with 5 at it[6] and score 3-1 adds j 3, s 1 and a win.
            // The same score with any other id at it[6] adds j 1, s 3 and a loss, even when team 5
            // is not in the row.
            if (tid == teamId) {
                cd.j += jin
                cd.s += shi
                if (jin > shi) {
                    cd.win += 1
                } else if (jin < shi) {
                    cd.lose += 1
                } else { // 平
                    cd.pin += 1
                }
            } else {
                cd.j += shi
                cd.s += jin
                if (jin < shi) {
                    cd.win += 1
                } else if (jin > shi) {
                    cd.lose += 1
                } else { // 平
                    cd.pin += 1
                }
            }
        }
        // calc turns the counts into percentages; without it the rate fields would read 0.
        cd.calc()
        return cd
    }

    /**
     * Plain counters filled by calcZkss. The rate fields stay 0 until calc runs, and for any group
     * with no rows.
     */
    class CalcData {
        var win: Int = 0 //                胜
        var pin: Int = 0 //                平
        var lose: Int = 0 //                负
        var j: Int = 0 //                进球
        var s: Int = 0 //                失球
        var sl: Int = 0 //                胜率

        var ywin: Int = 0 //                盈
        var zou: Int = 0 //                走
        var ylose: Int = 0 //                输
        var ysl: Int = 0 //                盈率
        var ysll: Int = 0 //                输率

        var dl: Int = 0 //                大
        var zl: Int = 0 //                走
        var xl: Int = 0 //                小
        var dxl: Int = 0 //                大率

        /**
         * Each rate is count / group total * 100, truncated by toInt: 2 wins out of 3 gives 66. A
         * group with a zero total keeps its rate at 0. ysl and ysll share one total, so ywin 1,
         * ylose 1, zou 1 makes both 33.
         */
        fun calc() {
            var cnt = lose + win + pin
            if (cnt != 0) {
                sl = ((win.toFloat() / cnt) * 100).toInt()
            }
            cnt = ywin + ylose + zou
            if (cnt != 0) {
                ysl = ((ywin.toFloat() / cnt) * 100).toInt()
                ysll = ((ylose.toFloat() / cnt) * 100).toInt()
            }
            cnt = xl + dl + zl
            if (cnt != 0) {
                dxl = ((dl.toFloat() / cnt) * 100).toInt()
            }
        }
    }

    companion object {
        /**
         * Type 2 gives the basketball fragment; any other value, null included, gives this
         * football fragment.
         */
        fun newAnalysisFragment(type: Int?): BaseFragment<IndexViewModel> {
            return when (type) {
                2 -> BAnalysisFragment()
                else -> NAnalysisFragment()
            }
        }
    }
}
