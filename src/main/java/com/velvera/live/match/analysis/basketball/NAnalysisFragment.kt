/*
 * Builds the match analysis screen from one AnalysisHistory result. It asks IndexViewModel for
 * analysis data, and each time analysisData emits, five update methods fill or hide the
 * cvHistoryVsCard, cvHistory, cvBqc, cvSFC and cvSummary cards. Each row of vs, home and away is a
 * positional List<Any>: its numeric fields arrive as Double and its scores are "a-b" strings. For
 * each card, zkssHome filters the rows by checkbox state, and a ten/twenty radio pair picks how
 * many leading rows to keep. The resulting counts become text, labels, a progress bar and
 * AnalysisBqcData rows for the adapters. After the cards update, the bottom tab buttons and the
 * no-data text follow whichever cards ended up visible.
 */
package com.velvera.live.match.analysis.basketball

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.gone
import com.velvera.base.util.isVisible
import com.velvera.base.util.load
import com.velvera.base.util.toInt
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.AnalysisBqcData
import com.velvera.live.entity.AnalysisHistory
import com.velvera.live.match.analysis.AnalysisLabel
import com.velvera.live.match.index.IndexViewModel
import com.velvera.live.room.RoomActivity
import kotlin.math.abs
import kotlin.math.min

class NAnalysisFragment : BaseFragment<IndexViewModel>() {
    override fun getContentLayout(): Int = R.layout.fragment_match_detail_basketball_analysis_new
    /**
     * Each identifier below is read from the hosting RoomActivity on first access and stays null
     * if the fragment sits in another activity. Every row filter and team comparison in this class
     * goes through toInt of these values.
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
     * Two separate instances of the same adapter type: bqcAdapter backs recyclerBqc and sfcAdapter
     * backs recyclerSfc, so each table keeps its own data.
     */
    private val bqcAdapter: AnalysisBqcAdapter by lazy { AnalysisBqcAdapter() }
    private val sfcAdapter: AnalysisBqcAdapter by lazy { AnalysisBqcAdapter() }
    /**
     * The team id is converted when the adapter is first used in updateHistoryHome, so homeId is
     * read from the activity at that moment.
     */
    private val historyHomeAdapter: AnalysisHistoryAdapter by lazy { AnalysisHistoryAdapter(7, toInt(homeId)) }
    private val historyAwayAdapter: AnalysisHistoryAdapter by lazy { AnalysisHistoryAdapter(7, toInt(awayId)) }
    /**
     * Backs cvHistoryVsList; updateHistoryVsData replaces its data on every recompute.
     */
    private val vsAdapter: AnalysisVSAdapter by lazy { AnalysisVSAdapter() }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // Every card and the bottom tab start hidden; the observer below reveals only the cards
        // its data supports, so nothing shows before the first emission.
        getView()?.findViewById<CardView>(R.id.cvSummary)?.gone()//比赛概述
        getView()?.findViewById<CardView>(R.id.cvHistoryVsCard)?.gone()//历史交锋
        getView()?.findViewById<CardView>(R.id.cvHistory)?.gone()//近期战绩
        getView()?.findViewById<CardView>(R.id.cvSFC)?.gone()//胜分差走势图
        getView()?.findViewById<CardView>(R.id.cvBqc)?.gone()//半全场
        getView()?.findViewById<LinearLayout>(R.id.lvBottomTab)?.gone()//底部导航

        // Runs on every emission while the fragment's lifecycle is active. A null value or null
        // result hides every card, because each update method starts with a null check.
        viewModel.analysisData.observe(this@NAnalysisFragment) {
            val data = it?.result
            // The five update calls must run before the checks below, because those checks read
            // the visibility each update just set.
            updateHistoryVs(data)
            updateHistory(data)
            updateBqc(data)
            updateSfc(data)
            updateSummary(data)

            // flag records whether any of the four cards checked before cvSFC is visible; together
            // with cvSFC it decides tvNoData.
            var flag: Boolean = false
            // Each tab button mirrors one card: rbJiFen follows cvHistoryVsCard, rbGoal cvSummary,
            // rbJiaofen cvHistory, rbBanQC cvBqc and rbSaichen cvSFC.
            if (getView()?.findViewById<CardView>(R.id.cvHistoryVsCard)?.isVisible() == true) {
                flag = true
                getView()?.findViewById<RadioButton>(R.id.rbJiFen)?.visible()
            } else {
                getView()?.findViewById<RadioButton>(R.id.rbJiFen)?.gone()
            }
            if (getView()?.findViewById<CardView>(R.id.cvSummary)?.isVisible() == true) {
                flag = true
                getView()?.findViewById<RadioButton>(R.id.rbGoal)?.visible()
            } else {
                getView()?.findViewById<RadioButton>(R.id.rbGoal)?.gone()
            }
            if (getView()?.findViewById<CardView>(R.id.cvHistory)?.isVisible() == true) {
                flag = true
                getView()?.findViewById<RadioButton>(R.id.rbJiaofen)?.visible()
            } else {
                getView()?.findViewById<RadioButton>(R.id.rbJiaofen)?.gone()
            }
            if (getView()?.findViewById<CardView>(R.id.cvBqc)?.isVisible() == true) {
                flag = true
                getView()?.findViewById<RadioButton>(R.id.rbBanQC)?.visible()
            } else {
                getView()?.findViewById<RadioButton>(R.id.rbBanQC)?.gone()
            }
            val cvSFC = getView()?.findViewById<CardView>(R.id.cvSFC)?.isVisible() == true
            if (cvSFC) {
                getView()?.findViewById<RadioButton>(R.id.rbSaichen)?.visible()
            } else {
                getView()?.findViewById<RadioButton>(R.id.rbSaichen)?.gone()
            }
            // tvNoData shows only when all five cards are hidden.
            if (!cvSFC && !flag) {
                getView()?.findViewById<View>(R.id.tvNoData)?.visible()
            } else {
                getView()?.findViewById<View>(R.id.tvNoData)?.gone()
            }
        }
        // The request is issued after the observer is registered, so its result reaches the
        // observer above.
        viewModel.getAnalysisData(matchType, matchId)
        // One handler and one hideRunnable are shared by all scroll events. Each downward move
        // reposts the same runnable, so the bottom tab hides 3000 ms after the last downward
        // scroll.
        val handler = Handler()
        val hideRunnable = Runnable {
            getView()?.findViewById<LinearLayout>(R.id.lvBottomTab)?.gone()
        }
        // scrollY holds the last seen offset and is captured by the listener closure; comparing
        // against it tells a downward move (offset grew) from an upward or zero move.
        var scrollY = 0
        getView()?.findViewById<NestedScrollView>(R.id.scrollView)?.viewTreeObserver?.addOnScrollChangedListener {
            getView()?.findViewById<NestedScrollView>(R.id.scrollView)?.let { scrollView ->
                if ((scrollView.scrollY - scrollY) > 0) {
                    scrollY = scrollView.scrollY
                    getView()?.findViewById<LinearLayout>(R.id.lvBottomTab)?.visible()
                    handler.removeCallbacks(hideRunnable) // 向下滑动时，取消之前的隐藏任务
                    handler.postDelayed(hideRunnable, 3000) // 重新设置新的隐藏任务
                } else {
                    // An upward or zero move only records the offset; it neither shows the tab nor
                    // delays a pending hide.
                    scrollY = scrollView.scrollY
                }
            }
        }
        // Each tab tap scrolls so the matching card's top edge reaches the top of the
        // NestedScrollView, but only when that card is visible; top is the card's offset within
        // its parent.
        getView()?.findViewById<RadioButton>(R.id.rbGoal)
            ?.setOnClickListener { getView()?.findViewById<CardView>(R.id.cvSummary)?.run { if (this.isVisible()) getView()?.findViewById<NestedScrollView>(R.id.scrollView)?.smoothScrollTo(0, top) } }
        getView()?.findViewById<RadioButton>(R.id.rbJiFen)
            ?.setOnClickListener { getView()?.findViewById<CardView>(R.id.cvHistoryVsCard)?.run { if (this.isVisible()) getView()?.findViewById<NestedScrollView>(R.id.scrollView)?.smoothScrollTo(0, top) } }
        getView()?.findViewById<RadioButton>(R.id.rbJiaofen)
            ?.setOnClickListener { getView()?.findViewById<CardView>(R.id.cvHistory)?.run { if (this.isVisible()) getView()?.findViewById<NestedScrollView>(R.id.scrollView)?.smoothScrollTo(0, top) } }
        getView()?.findViewById<RadioButton>(R.id.rbSaichen)
            ?.setOnClickListener { getView()?.findViewById<CardView>(R.id.cvSFC)?.run { if (this.isVisible()) getView()?.findViewById<NestedScrollView>(R.id.scrollView)?.smoothScrollTo(0, top) } }
        getView()?.findViewById<RadioButton>(R.id.rbBanQC)
            ?.setOnClickListener { getView()?.findViewById<CardView>(R.id.cvBqc)?.run { if (this.isVisible()) getView()?.findViewById<NestedScrollView>(R.id.scrollView)?.smoothScrollTo(0, top) } }
    }

    /**
     * Fills cvSummary from data.vs and hides the card when that list is null or empty. It walks
     * every vs row, reading index 11 as a "first-second" score and index 7 as the team the first
     * score belongs to. Both scores are turned to homeId's side to count wins and sum points.
     */
    private fun updateSummary(data: AnalysisHistory?) {
        if (data == null || data.vs.isNullOrEmpty()) {
            view?.findViewById<CardView>(R.id.cvSummary)?.gone()
            return
        }
        view?.findViewById<CardView>(R.id.cvSummary)?.visible()
        view?.findViewById<ImageView>(R.id.homeSummaryLogo)?.load(homeLogo)
        view?.findViewById<TextView>(R.id.tvSummaryHome)?.text = homeName
        view?.findViewById<TextView>(R.id.tvSummaryAway)?.text = awayName
        view?.findViewById<ImageView>(R.id.awaySummaryLogo)?.load(awayLogo)

        var homeSfWin = 0
        var awaySfWin = 0
        var pointsHome = 0
        var pointsAway = 0
        var pointsHome10 = 0
        var pointsAway10 = 0
        // Example with homeId 5: a row with item[7] = 5.0 and "102-98" counts a home win and adds
        // 102 to pointsHome and 98 to pointsAway. A row with item[7] = 9.0 and "102-98" counts an
        // away win and adds 98 to pointsHome and 102 to pointsAway.
        data.vs?.forEach { item ->
            (item[11] as String).split("-").let {
                val home = it[0].toInt()
                val away = it[1].toInt()
                // The home side gets the win only if its score is strictly higher; anything else,
                // an equal score included, increments awaySfWin.
                if (if ((item[7] as Double).toInt() == toInt(homeId)) home > away else away > home) homeSfWin++ else awaySfWin++
                if ((item[7] as Double).toInt() == toInt(homeId)) {
                    pointsHome += home
                    pointsAway += away
                    // The win counters were already incremented for this row, so their sum is the
                    // 1-based row number; this condition therefore adds only the first 10 rows
                    // into the *10 totals.
                    if ((homeSfWin + awaySfWin) <= 10) {
                        pointsHome10 += home
                        pointsAway10 += away
                    }
                } else {
                    pointsHome += away
                    pointsAway += home
                    if ((homeSfWin + awaySfWin) <= 10) {
                        pointsHome10 += away
                        pointsAway10 += home
                    }
                }
            }
        }

        val win = getString(R.string.win)
        val lose = getString(R.string.lose)
        // The two texts mirror each other: with 7 home and 3 away wins, home shows 7 win then 3
        // lose, and away shows 3 win then 7 lose.
        view?.findViewById<TextView>(R.id.tvHomeSf)?.text = "${homeSfWin}${win}${awaySfWin}${lose}"
        view?.findViewById<TextView>(R.id.tvAwaySf)?.text = "${awaySfWin}${win}${homeSfWin}${lose}"

        // count is the number of vs rows; the ?: 1 fallback never applies here because the guard
        // above returned on a null list.
        val count = data.vs?.size ?: 1
        // Every row increments exactly one win counter, so the denominator equals the row count
        // and is at least 1. Example: 7 of 10 gives 70 and the away label shows 30. Because the
        // away side is derived by subtraction, the two figures always add to 100.
        val jslHome = (homeSfWin / (homeSfWin + awaySfWin).toFloat() * 100).toInt()
        view?.findViewById<TextView>(R.id.tvSumHomeSL)?.text = "${jslHome}%"
        view?.findViewById<TextView>(R.id.tvSumAwaySL)?.text = "${100 - jslHome}%"
        // Averages are truncated toward zero: 1053 points over 10 rows gives 105.
        val homeCydf = (pointsHome / count.toFloat()).toInt()
        val awayCydf = (pointsAway / count.toFloat()).toInt()
        // c10 is the number of rows added into the *10 totals, min(rows, 10), so with 4 rows each
        // *Jsc value is the average over those 4.
        val c10 = if ((homeSfWin + awaySfWin) < 10) (homeSfWin + awaySfWin) else 10
        val homeJsc = (pointsHome10 / c10.toFloat()).toInt()
        val awayJsc = (pointsAway10 / c10.toFloat()).toInt()
        view?.findViewById<TextView>(R.id.tvHomeCydf)?.text = homeCydf.toString()
        view?.findViewById<TextView>(R.id.tvAwayCydf)?.text = awayCydf.toString()
        view?.findViewById<TextView>(R.id.tvHomeJsc)?.text = homeJsc.toString()
        view?.findViewById<TextView>(R.id.tvAwayJsc)?.text = awayJsc.toString()
    }

    /**
     * Shows cvSFC only when both data.home and data.away have rows. It then wires the filter
     * toggle and the two range buttons to recompute through updateSfcHomeAway with this same data.
     * Listeners are replaced on each emission, so clicks always use the latest data.
     */
    private fun updateSfc(data: AnalysisHistory?) {
        if (data == null || data.home.isNullOrEmpty() || data.away.isNullOrEmpty()) {
            view?.findViewById<CardView>(R.id.cvSFC)?.gone()
            return
        }
        view?.findViewById<CardView>(R.id.cvSFC)?.visible()
        view?.findViewById<ImageView>(R.id.homeScfLogo)?.load(homeLogo)
        view?.findViewById<TextView>(R.id.tvSfcHome)?.text = homeName
        view?.findViewById<TextView>(R.id.tvSfcAway)?.text = awayName
        view?.findViewById<ImageView>(R.id.awaySfcLogo)?.load(awayLogo)

        // A RadioButton checks itself on click and cannot be unchecked by the user. The handler
        // therefore flips its own flag, starting from the state at this emission, and writes it
        // back, so cvSfcTzk acts as an on/off switch.
        var isSfcTzk = view?.findViewById<RadioButton>(R.id.cvSfcTzk)?.isChecked ?: false
        view?.findViewById<RadioButton>(R.id.cvSfcTzk)?.setOnClickListener {
            isSfcTzk = !isSfcTzk
            view?.findViewById<RadioButton>(R.id.cvSfcTzk)?.isChecked = isSfcTzk
            updateSfcHomeAway(data)
        }
        view?.findViewById<RadioButton>(R.id.rbSfcTen)?.setOnClickListener {
            updateSfcHomeAway(data)
        }
        view?.findViewById<RadioButton>(R.id.rbSfcTwenty)?.setOnClickListener {
            updateSfcHomeAway(data)
        }
        updateSfcHomeAway(data)
    }

    /**
     * Builds the team counts and six range rows for cvSFC. Only the same-sides filter (zkss 0 or
     * 1) applies here, and every filtered row is used. The ten/twenty choice does not cut the
     * list; it is passed to getSfcHA as 1 or 2.
     */
    private fun updateSfcHomeAway(data: AnalysisHistory) {
        val zkss = if (view?.findViewById<RadioButton>(R.id.cvSfcTzk)?.isChecked == true) 1 else 0
        val homeFilterList = zkssHome(zkss, data.home)
        val awayFilterList = zkssHome(zkss, data.away)
        var homeType = 1
        // homeType becomes 2 only when rbSfcTen is unchecked and rbSfcTwenty is checked; any other
        // combination, neither checked included, keeps 1.
        if (view?.findViewById<RadioButton>(R.id.rbSfcTen)?.isChecked != true
            && view?.findViewById<RadioButton>(R.id.rbSfcTwenty)?.isChecked == true
        ) homeType = 2

        var cc = 0
        var sl = 0
        var sc = 0
        // cc counts rows with the team id at index 7 and sl rows with it at index 9; sc is their
        // sum, so a row naming the team in neither slot adds nothing.
        homeFilterList.forEach {
            if ((it[7] as Double).toInt() == toInt(homeId)) cc++
            if ((it[9] as Double).toInt() == toInt(homeId)) sl++
        }
        val win = getString(R.string.zhu)
        val lose = getString(R.string.ke)
        val total = getString(R.string.zong)
        view?.findViewById<TextView>(R.id.tvSfcHome1)?.text = "${win}(${cc})"
        view?.findViewById<TextView>(R.id.tvSfcHome2)?.text = "${lose}(${sl})"
        sc = cc + sl
        view?.findViewById<TextView>(R.id.tvSfcHome3)?.text = "${total}(${sc})"
        cc = 0
        sl = 0
        sc = 0
        awayFilterList.forEach {
            if ((it[7] as Double).toInt() == toInt(awayId)) cc++
            if ((it[9] as Double).toInt() == toInt(awayId)) sl++
        }
        view?.findViewById<TextView>(R.id.tvSfcAway1)?.text = "${win}(${cc})"
        view?.findViewById<TextView>(R.id.tvSfcAway2)?.text = "${lose}(${sl})"
        sc = cc + sl
        view?.findViewById<TextView>(R.id.tvSfcAway3)?.text = "${total}(${sc})"

        // Each key is an inclusive "low-high" range parsed by getSfcHA; the last one parses as
        // 26..10000 and is displayed as "26+".
        val listKey = arrayListOf("1-5", "6-10", "11-15", "16-20", "21-25", "26-10000")
        val temp = arrayListOf<AnalysisBqcData>()
        listKey.forEach {
            val item = AnalysisBqcData()
            item.key = if (it == "26-10000") "26+" else it
            // For each team, column 1 counts rows with the team at index 7, column 2 rows with it
            // at index 9, and column 3 is their sum.
            item.home1 = getSfcHA(homeFilterList, it, 7, toInt(homeId), homeType)
            item.home2 = getSfcHA(homeFilterList, it, 9, toInt(homeId), homeType)
            item.home3 = item.home1 + item.home2
            item.away1 = getSfcHA(awayFilterList, it, 7, toInt(awayId), homeType)
            item.away2 = getSfcHA(awayFilterList, it, 9, toInt(awayId), homeType)
            item.away3 = item.away1 + item.away2
            temp.add(item)
        }
        // The adapter is rebound on every recompute, and its data is replaced with the six fresh
        // rows.
        view?.findViewById<RecyclerView>(R.id.recyclerSfc)?.adapter = sfcAdapter
        sfcAdapter.data = temp
    }

    /**
     * Shows cvHistoryVsCard only when data.vs has rows, then wires its toggle and ten/twenty
     * buttons to updateHistoryVsData with this data and runs it once.
     */
    private fun updateHistoryVs(data: AnalysisHistory?) {
        if (data == null || data.vs.isNullOrEmpty()) {
            view?.findViewById<CardView>(R.id.cvHistoryVsCard)?.gone()
            return
        }
        view?.findViewById<CardView>(R.id.cvHistoryVsCard)?.visible()
        view?.findViewById<ImageView>(R.id.homeHistoryVsLogo)?.load(homeLogo)
        view?.findViewById<ImageView>(R.id.imgHomeLogo)?.load(homeLogo)
        view?.findViewById<ImageView>(R.id.imgAwayLogo)?.load(awayLogo)
        // Same on/off pattern as cvSfcTzk: the closure flag is flipped and written back because a
        // RadioButton cannot uncheck itself on click.
        var isVsTzk = view?.findViewById<RadioButton>(R.id.cvHistoryVsTzk)?.isChecked ?: false
        view?.findViewById<RadioButton>(R.id.cvHistoryVsTzk)?.setOnClickListener {
            isVsTzk = !isVsTzk
            view?.findViewById<RadioButton>(R.id.cvHistoryVsTzk)?.isChecked = isVsTzk
            updateHistoryVsData(data)
        }
        view?.findViewById<RadioButton>(R.id.rbHistoryVsTen)?.setOnClickListener {
            updateHistoryVsData(data)
        }
        view?.findViewById<RadioButton>(R.id.rbHistoryVsTwenty)?.setOnClickListener {
            updateHistoryVsData(data)
        }
        updateHistoryVsData(data)
    }

    /**
     * Recomputes cvHistoryVsCard. It filters vs with the same-sides toggle, keeps the first 10 or
     * 20 rows and shows them in vsAdapter. It then tallies the results for the four AnalysisLabel
     * views and the win bar.
     */
    private fun updateHistoryVsData(data: AnalysisHistory) {
        val zkss = if (view?.findViewById<RadioButton>(R.id.cvHistoryVsTzk)?.isChecked == true) 1 else 0
        var homeType = 10
        if (view?.findViewById<RadioButton>(R.id.rbHistoryVsTen)?.isChecked != true
            && view?.findViewById<RadioButton>(R.id.rbHistoryVsTwenty)?.isChecked == true
        ) homeType = 20
        val filterList = zkssHome(zkss, data.vs)
        // subList is a view of filterList; with 7 filtered rows and the twenty choice, min keeps
        // all 7. An empty result makes every rate below 0, because a 0/0 float division gives NaN
        // and toInt turns NaN into 0.
        val listSum = filterList.subList(0, min(filterList.size, homeType))

        view?.findViewById<RecyclerView>(R.id.cvHistoryVsList)?.adapter = vsAdapter
        vsAdapter.data = listSum

        val jiaci = getString(R.string.chang)
        view?.findViewById<TextView>(R.id.tvVSCC)?.text = "${listSum.size}${jiaci}"
        var teamSl = 0
        var teamPj = 0
        var teamCs = 0
        var teamSljs = 0
        var df16 = 0
        var cs16 = 0
        var draw = 0
        var df18 = 0
        var cs18 = 0
        val win = getString(R.string.win)
        val p = getString(R.string.pin)
        val lose = getString(R.string.lose)
        var dan = 0
        var shuang = 0
        val yin = getString(R.string.yin)
        val zhou = getString(R.string.zhou)
        val shu = getString(R.string.shu)
        val da = getString(R.string.da)
        val xiao = getString(R.string.xiao)
        val danCode = getString(R.string.dan)
        val shuangCode = getString(R.string.shuang)
        // Each row is classified in three independent ways: index 18 against the da/xiao strings,
        // index 16 against yin/shu, and the parity of the total score. The win side is then
        // decided from homeId's side.
        list@ for (item in listSum) {
            // Index 18 is compared with == against resource strings, so any other value there,
            // null included, lands in the else counter.
            if (item[18] == da) {
                cs18++
            } else if (item[18] == xiao) {
                df18++
            } else {
                teamSl++
            }
            if (item[16] == yin) {
                teamPj++
            } else if (item[16] == shu) {
                teamCs++
            } else {
                teamSljs++
            }
            val scores = (item[11] as String).split("-")
            val homeScore = scores[0].toInt()
            val awayScore = scores[1].toInt()
            // Example: "101-98" totals 199, which is odd, so dan grows; "100-98" totals 198, which
            // is even, so shuang grows.
            if ((homeScore + awayScore) % 2 == 0) {
                shuang++
            } else {
                dan++
            }
            // When item[7] is homeId the first score belongs to the home side; otherwise the
            // comparison is reversed. A decided row jumps to the next item via continue@list, so
            // only equal scores reach draw++.
            if ((item[7] as Double).toInt() == toInt(homeId)) {
                if (homeScore > awayScore) {
                    cs16++
                    continue@list
                }
                if (homeScore < awayScore) {
                    df16++
                    continue@list
                }
            } else {
                if (homeScore < awayScore) {
                    cs16++
                    continue@list
                }
                if (homeScore > awayScore) {
                    df16++
                    continue@list
                }
            }
            draw++
        }
        // Each rate is its counter over the sum of its group, times 100, truncated. Example: cs16
        // 3, df16 1, draw 0 gives 75.
        val jsLv = (cs16 / (cs16 + df16 + draw).toFloat() * 100).toInt()
        val dxLv = (teamPj / (teamPj + teamCs + teamSljs).toFloat() * 100).toInt()
        val yxLv = (cs18 / (cs18 + df18 + teamSl).toFloat() * 100).toInt()
        val dslv = (dan / (dan + shuang).toFloat() * 100).toInt()
        val all = getString(R.string.gong)
        view?.findViewById<TextView>(R.id.tvAllNum)?.text = "${all}${listSum.size}${jiaci}"
        view?.findViewById<TextView>(R.id.tvHomeWin)?.text = "${cs16}${win}"
        view?.findViewById<TextView>(R.id.tvAwayWin)?.text = "${df16}${win}"
        // The bar's maximum is wins plus losses, with draws left out, and its progress is cs16;
        // with 3 and 1 the bar fills three quarters.
        view?.findViewById<ProgressBar>(R.id.pbWinLose)?.max = (cs16 + df16)
        view?.findViewById<ProgressBar>(R.id.pbWinLose)?.progress = cs16

        // These averages use every row of data.vs, not listSum, so the filter toggle and the
        // ten/twenty choice do not change them. data.vs is non-null here because updateHistoryVs
        // returned early otherwise.
        val count = data.vs?.size ?: 1
        var cdf = 0
        var sdf = 0
        data.vs!!.forEach { item ->
            (item[11] as String).split("-").let {
                val cz = it[0].toInt()
                val sz = it[1].toInt()
                // Points are summed from the home side: when item[7] is not homeId, the second
                // score goes to cdf and the first to sdf.
                if ((item[7] as Double).toInt() == toInt(homeId)) {
                    cdf += cz
                    sdf += sz
                } else {
                    cdf += sz
                    sdf += cz
                }
            }
        }
        val changjun = getString(R.string.changjun)
        val fen = getString(R.string.fen)
        view?.findViewById<TextView>(R.id.tvAllHomePj)?.text = "${changjun}${(cdf / count.toFloat()).toInt()}${fen}"
        view?.findViewById<TextView>(R.id.tvAllAwayPj)?.text = "${changjun}${(sdf / count.toFloat()).toInt()}${fen}"

        val jslName = getString(R.string.winRate)
        view?.findViewById<AnalysisLabel>(R.id.alVsHistoryJS)?.setTitle(jslName)
        view?.findViewById<AnalysisLabel>(R.id.alVsHistoryJS)?.setScore("${jsLv}%")
        view?.findViewById<AnalysisLabel>(R.id.alVsHistoryJS)?.setBottom("${cs16} ${win} ${draw} ${p} ${df16} ${lose}")
        val slName = getString(R.string.yinRate)
        view?.findViewById<AnalysisLabel>(R.id.alVsHistorySL)?.setTitle(slName)
        view?.findViewById<AnalysisLabel>(R.id.alVsHistorySL)?.setScore("${dxLv}%")
        view?.findViewById<AnalysisLabel>(R.id.alVsHistorySL)?.setBottom("${teamPj} ${yin} ${teamSljs} ${zhou} ${teamCs} ${shu}")
        val ylName = getString(R.string.daRate)
        view?.findViewById<AnalysisLabel>(R.id.alVsHistoryYL)?.setTitle(ylName)
        view?.findViewById<AnalysisLabel>(R.id.alVsHistoryYL)?.setScore("${yxLv}%")
        view?.findViewById<AnalysisLabel>(R.id.alVsHistoryYL)?.setBottom("${cs18} ${da} ${teamSl} ${zhou} ${df18} ${xiao}")
        val dlName = getString(R.string.danRate)
        view?.findViewById<AnalysisLabel>(R.id.alVsHistoryDL)?.setTitle(dlName)
        view?.findViewById<AnalysisLabel>(R.id.alVsHistoryDL)?.setScore("${dslv}%")
        view?.findViewById<AnalysisLabel>(R.id.alVsHistoryDL)?.setBottom("${dan} ${danCode} ${shuang} ${shuangCode}")
    }

    private fun updateHistory(data: AnalysisHistory?) {
        if (data == null) {
            view?.findViewById<CardView>(R.id.cvHistory)?.gone()
            return
        }
        view?.findViewById<CardView>(R.id.cvHistory)?.visible()
        view?.findViewById<ImageView>(R.id.homeHistoryLogo)?.load(homeLogo)
        view?.findViewById<ImageView>(R.id.awayHistoryLogo)?.load(awayLogo)
        // Same on/off pattern as the other cards, one closure flag per toggle; the workers read
        // isChecked rather than these flags.
        var isHomeFilter = view?.findViewById<RadioButton>(R.id.cvHistoryTzk)?.isChecked ?: false
        view?.findViewById<RadioButton>(R.id.cvHistoryTzk)?.setOnClickListener {
            isHomeFilter = !isHomeFilter
            view?.findViewById<RadioButton>(R.id.cvHistoryTzk)?.isChecked = isHomeFilter
            updateHistoryHome(data)
        }
        var isHomeFilterSs = view?.findViewById<RadioButton>(R.id.cvHistoryTss)?.isChecked ?: false
        view?.findViewById<RadioButton>(R.id.cvHistoryTss)?.setOnClickListener {
            isHomeFilterSs = !isHomeFilterSs
            view?.findViewById<RadioButton>(R.id.cvHistoryTss)?.isChecked = isHomeFilterSs
            updateHistoryHome(data)
        }
        view?.findViewById<RadioButton>(R.id.rbHistoryTen)?.setOnClickListener {
            updateHistoryHome(data)
        }
        view?.findViewById<RadioButton>(R.id.rbHistoryTwenty)?.setOnClickListener {
            updateHistoryHome(data)
        }

        var isAwayFilter =
            view?.findViewById<RadioButton>(R.id.cvHistoryAwayTzk)?.isChecked ?: false
        view?.findViewById<RadioButton>(R.id.cvHistoryAwayTzk)?.setOnClickListener {
            isAwayFilter = !isAwayFilter
            view?.findViewById<RadioButton>(R.id.cvHistoryAwayTzk)?.isChecked = isAwayFilter
            updateHistoryAway(data)
        }
        var isAwayFilterSs =
            view?.findViewById<RadioButton>(R.id.cvHistoryAwayTss)?.isChecked ?: false
        view?.findViewById<RadioButton>(R.id.cvHistoryAwayTss)?.setOnClickListener {
            isAwayFilterSs = !isAwayFilterSs
            view?.findViewById<RadioButton>(R.id.cvHistoryAwayTss)?.isChecked = isAwayFilterSs
            updateHistoryAway(data)
        }
        view?.findViewById<RadioButton>(R.id.rbHistoryAwayTen)?.setOnClickListener {
            updateHistoryAway(data)
        }
        view?.findViewById<RadioButton>(R.id.rbHistoryAwayTwenty)?.setOnClickListener {
            updateHistoryAway(data)
        }

        // Both sides are computed once right away with the controls' current states.
        updateHistoryHome(data)
        updateHistoryAway(data)
    }

    /**
     * Same computation as updateHistoryHome, but over data.away and from awayId's side, writing to
     * rvAwayHistory and the alAwayHistory* labels.
     */
    private fun updateHistoryAway(data: AnalysisHistory) {
        var isHomeFilter = view?.findViewById<RadioButton>(R.id.cvHistoryAwayTzk)?.isChecked ?: false
        var isHomeFilterSs = view?.findViewById<RadioButton>(R.id.cvHistoryAwayTss)?.isChecked ?: false

        // The two toggles combine into a zkssHome mode: both on gives 3, only the first gives 1,
        // only the second gives 2, neither gives 0.
        val zkss = if (isHomeFilter && isHomeFilterSs) {
            3
        } else if (isHomeFilter) {
            1
        } else if (isHomeFilterSs) {
            2
        } else {
            0
        }
        var homeType = 10
        if (view?.findViewById<RadioButton>(R.id.rbHistoryAwayTen)?.isChecked != true
            && view?.findViewById<RadioButton>(R.id.rbHistoryAwayTwenty)?.isChecked == true
        ) homeType = 20
        // zkssHome always tests homeId at index 7 and awayId at index 9, so modes 1 and 3 keep
        // only rows with that exact pairing, for this away list as well.
        val filterList = zkssHome(zkss, data.away.orEmpty())
        val listSum = filterList.subList(0, min(filterList.size, homeType))
        view?.findViewById<RecyclerView>(R.id.rvAwayHistory)?.adapter = historyAwayAdapter
        historyAwayAdapter.data = listSum

        val jiaci = getString(R.string.chang)
        view?.findViewById<TextView>(R.id.tvAwayHistoryCC)?.text = "${listSum.size}${jiaci}"

        var teamWin = 0
        var teamLoss = 0
        var teamDraw = 0

        var yxSl = 0
        var yxDf = 0
        var ssjsl = 0
        var dsyxDf18 = 0
        var dsyxCs18 = 0

        val win = getString(R.string.win)
        val p = getString(R.string.pin)
        val lose = getString(R.string.lose)

        var dsyxSl = 0
        var dsyxDan = 0
        var dsyxShuang = 0

        val yin = getString(R.string.yin)
        val zhou = getString(R.string.zhou)
        val shu = getString(R.string.shu)
        val da = getString(R.string.da)
        val xiao = getString(R.string.xiao)

        val danCode = getString(R.string.dan)
        val shuangCode = getString(R.string.shuang)
        list@ for (item in listSum) {
            if (item[18] == da) {
                dsyxCs18++
            } else if (item[18] == xiao) {
                dsyxDf18++
            } else {
                dsyxSl++
            }
            if (item[16] == yin) {
                yxSl++
            } else if (item[16] == shu) {
                yxDf++
            } else {
                ssjsl++
            }
            val scores = (item[11] as String).split("-")
            val homeScore = scores[0].toInt()
            val awayScore = scores[1].toInt()
            if ((homeScore + awayScore) % 2 == 0) {
                dsyxShuang++
            } else {
                dsyxDan++
            }
            // The side is taken from awayId here: when awayId is at index 7 the first score is the
            // away team's.
            if ((item[7] as Double).toInt() == toInt(awayId)) {
                if (homeScore > awayScore) {
                    teamWin++
                    continue@list
                }
                if (homeScore < awayScore) {
                    teamLoss++
                    continue@list
                }
            } else {
                if (homeScore < awayScore) {
                    teamWin++
                    continue@list
                }
                if (homeScore > awayScore) {
                    teamLoss++
                    continue@list
                }
            }
            teamDraw++
        }
        // Each percentage divides by its whole group, and every group's counters sum to
        // listSum.size because each row increments exactly one counter per group.
        val ssDx = (yxSl / (yxSl + yxDf + ssjsl).toFloat() * 100).toInt()
        val ssDs = (dsyxCs18 / (dsyxCs18 + dsyxDf18 + dsyxSl).toFloat() * 100).toInt()
        val ssDl = (dsyxDan / (dsyxDan + dsyxShuang).toFloat() * 100).toInt()
        val jslName = getString(R.string.winRate)
        view?.findViewById<AnalysisLabel>(R.id.alAwayHistoryJS)?.setTitle(jslName)
        // The win rate is computed inline with the same truncation: 6 wins, 3 losses and 1 draw
        // give 60%.
        view?.findViewById<AnalysisLabel>(R.id.alAwayHistoryJS)
            ?.setScore("${(teamWin / (teamWin + teamLoss + teamDraw).toFloat() * 100).toInt()}%")
        view?.findViewById<AnalysisLabel>(R.id.alAwayHistoryJS)
            ?.setBottom("${teamWin} ${win} ${teamDraw} ${p} ${teamLoss} ${lose}")

        val slName = getString(R.string.yinRate)
        view?.findViewById<AnalysisLabel>(R.id.alAwayHistorySL)?.setTitle(slName)
        view?.findViewById<AnalysisLabel>(R.id.alAwayHistorySL)?.setScore("${ssDx}%")
        view?.findViewById<AnalysisLabel>(R.id.alAwayHistorySL)
            ?.setBottom("${yxSl} ${yin} ${ssjsl} ${zhou} ${yxDf} ${shu}")

        val ylName = getString(R.string.daRate)
        view?.findViewById<AnalysisLabel>(R.id.alAwayHistoryYL)?.setTitle(ylName)
        view?.findViewById<AnalysisLabel>(R.id.alAwayHistoryYL)?.setScore("${ssDs}%")
        view?.findViewById<AnalysisLabel>(R.id.alAwayHistoryYL)
            ?.setBottom("${dsyxCs18} ${da} ${dsyxSl} ${zhou} ${dsyxDf18} ${xiao}")

        val dlName = getString(R.string.danRate)
        view?.findViewById<AnalysisLabel>(R.id.alAwayHistoryDL)?.setTitle(dlName)
        view?.findViewById<AnalysisLabel>(R.id.alAwayHistoryDL)?.setScore("${ssDl}%")
        view?.findViewById<AnalysisLabel>(R.id.alAwayHistoryDL)
            ?.setBottom("${dsyxDan} ${danCode} ${dsyxShuang} ${shuangCode}")
    }

    /**
     * Recomputes the home half of cvHistory from data.home. It maps cvHistoryTzk and cvHistoryTss
     * to a zkssHome mode, keeps the first 10 or 20 rows and hands them to historyHomeAdapter. It
     * then tallies win/draw/loss from homeId's side, the index 16 and 18 labels, and total-score
     * parity into the alHomeHistory* labels.
     */
    private fun updateHistoryHome(data: AnalysisHistory) {
        var isHomeFilter = view?.findViewById<RadioButton>(R.id.cvHistoryTzk)?.isChecked ?: false
        var isHomeFilterSs = view?.findViewById<RadioButton>(R.id.cvHistoryTss)?.isChecked ?: false

        val zkss = if (isHomeFilter && isHomeFilterSs) {
            3
        } else if (isHomeFilter) {
            1
        } else if (isHomeFilterSs) {
            2
        } else {
            0
        }
        // homeType is a row limit here: 20 only when rbHistoryTwenty is checked and rbHistoryTen
        // is not, otherwise 10.
        var homeType = 10
        if (view?.findViewById<RadioButton>(R.id.rbHistoryTen)?.isChecked != true
            && view?.findViewById<RadioButton>(R.id.rbHistoryTwenty)?.isChecked == true
        ) homeType = 20
        val filterList = zkssHome(zkss, data.home.orEmpty())
        val listSum = filterList.subList(0, min(filterList.size, homeType))
        view?.findViewById<RecyclerView>(R.id.rvHomeHistory)?.adapter = historyHomeAdapter
        historyHomeAdapter.data = listSum

        val jiaci = getString(R.string.chang)
        view?.findViewById<TextView>(R.id.tvHomeHistoryCC)?.text = "${listSum.size}${jiaci}"

        var teamWin = 0
        var teamLoss = 0
        var teamDraw = 0

        var yxSl = 0
        var yxDf = 0
        var ssjsl = 0
        var dsyxDf18 = 0
        var dsyxCs18 = 0

        val win = getString(R.string.win)
        val p = getString(R.string.pin)
        val lose = getString(R.string.lose)

        var dsyxSl = 0
        var dsyxDan = 0
        var dsyxShuang = 0

        val yin = getString(R.string.yin)
        val zhou = getString(R.string.zhou)
        val shu = getString(R.string.shu)
        val da = getString(R.string.da)
        val xiao = getString(R.string.xiao)

        val danCode = getString(R.string.dan)
        val shuangCode = getString(R.string.shuang)
        list@ for (item in listSum) {
            if (item[18] == da) {
                dsyxCs18++
            } else if (item[18] == xiao) {
                dsyxDf18++
            } else {
                dsyxSl++
            }
            if (item[16] == yin) {
                yxSl++
            } else if (item[16] == shu) {
                yxDf++
            } else {
                ssjsl++
            }
            val scores = (item[11] as String).split("-")
            val homeScore = scores[0].toInt()
            val awayScore = scores[1].toInt()
            if ((homeScore + awayScore) % 2 == 0) {
                dsyxShuang++
            } else {
                dsyxDan++
            }
            // A row where homeId is not at index 7 is read with the scores reversed, so a lower
            // first score counts as a home win.
            if ((item[7] as Double).toInt() == toInt(homeId)) {
                if (homeScore > awayScore) {
                    teamWin++
                    continue@list
                }
                if (homeScore < awayScore) {
                    teamLoss++
                    continue@list
                }
            } else {
                if (homeScore < awayScore) {
                    teamWin++
                    continue@list
                }
                if (homeScore > awayScore) {
                    teamLoss++
                    continue@list
                }
            }
            teamDraw++
        }
        // With no rows each denominator is 0, and the NaN result shows as 0%.
        val ssDx = (yxSl / (yxSl + yxDf + ssjsl).toFloat() * 100).toInt()
        val ssDs = (dsyxCs18 / (dsyxCs18 + dsyxDf18 + dsyxSl).toFloat() * 100).toInt()
        val ssDl = (dsyxDan / (dsyxDan + dsyxShuang).toFloat() * 100).toInt()
        val jslName = getString(R.string.winRate)
        view?.findViewById<AnalysisLabel>(R.id.alHomeHistoryJS)?.setTitle(jslName)
        view?.findViewById<AnalysisLabel>(R.id.alHomeHistoryJS)
            ?.setScore("${(teamWin / (teamWin + teamLoss + teamDraw).toFloat() * 100).toInt()}%")
        view?.findViewById<AnalysisLabel>(R.id.alHomeHistoryJS)
            ?.setBottom("${teamWin} ${win} ${teamDraw} ${p} ${teamLoss} ${lose}")

        val slName = getString(R.string.yinRate)
        view?.findViewById<AnalysisLabel>(R.id.alHomeHistorySL)?.setTitle(slName)
        view?.findViewById<AnalysisLabel>(R.id.alHomeHistorySL)?.setScore("${ssDx}%")
        view?.findViewById<AnalysisLabel>(R.id.alHomeHistorySL)
            ?.setBottom("${yxSl} ${yin} ${ssjsl} ${zhou} ${yxDf} ${shu}")

        val ylName = getString(R.string.daRate)
        view?.findViewById<AnalysisLabel>(R.id.alHomeHistoryYL)?.setTitle(ylName)
        view?.findViewById<AnalysisLabel>(R.id.alHomeHistoryYL)?.setScore("${ssDs}%")
        view?.findViewById<AnalysisLabel>(R.id.alHomeHistoryYL)
            ?.setBottom("${dsyxCs18} ${da} ${dsyxSl} ${zhou} ${dsyxDf18} ${xiao}")

        val dlName = getString(R.string.danRate)
        view?.findViewById<AnalysisLabel>(R.id.alHomeHistoryDL)?.setTitle(dlName)
        view?.findViewById<AnalysisLabel>(R.id.alHomeHistoryDL)?.setScore("${ssDl}%")
        view?.findViewById<AnalysisLabel>(R.id.alHomeHistoryDL)
            ?.setBottom("${dsyxDan} ${danCode} ${dsyxShuang} ${shuangCode}")
    }

    /**
     * Shows cvBqc only when both data.home and data.away have rows. The adapter is bound once
     * here, and the first table is built before the listeners are attached. Each later
     * updateBqcTzkTss call only replaces bqcAdapter.data.
     */
    private fun updateBqc(data: AnalysisHistory?) {
        if (data == null || data.home.isNullOrEmpty() || data.away.isNullOrEmpty()) {
            view?.findViewById<CardView>(R.id.cvBqc)?.gone()
            return
        }
        view?.findViewById<CardView>(R.id.cvBqc)?.visible()
        view?.findViewById<ImageView>(R.id.homeBqcLogo)?.load(homeLogo)
        view?.findViewById<TextView>(R.id.tvBqcHome)?.text = homeName
        view?.findViewById<TextView>(R.id.tvBqcAway)?.text = awayName
        view?.findViewById<ImageView>(R.id.awayBqcLogo)?.load(awayLogo)

        view?.findViewById<RecyclerView>(R.id.recyclerBqc)?.adapter = bqcAdapter
        updateBqcTzkTss(data)

        // Same on/off pattern as the other cards; updateBqcTzkTss reads isChecked afresh, so these
        // flags only drive the toggling.
        var isHomeFilter = view?.findViewById<RadioButton>(R.id.cvBqcTzk)?.isChecked ?: false
        var isHomeFilterSs = view?.findViewById<RadioButton>(R.id.cvBqcTss)?.isChecked ?: false
        view?.findViewById<RadioButton>(R.id.cvBqcTzk)?.setOnClickListener {
            isHomeFilter = !isHomeFilter
            view?.findViewById<RadioButton>(R.id.cvBqcTzk)?.isChecked = isHomeFilter
            updateBqcTzkTss(data)
        }
        view?.findViewById<RadioButton>(R.id.cvBqcTss)?.setOnClickListener {
            isHomeFilterSs = !isHomeFilterSs
            view?.findViewById<RadioButton>(R.id.cvBqcTss)?.isChecked = isHomeFilterSs
            updateBqcTzkTss(data)
        }
        view?.findViewById<RadioButton>(R.id.rbBqcTen)?.setOnClickListener {
            updateBqcTzkTss(data)
        }
        view?.findViewById<RadioButton>(R.id.rbBqcTwenty)?.setOnClickListener {
            updateBqcTzkTss(data)
        }
    }

    /**
     * Reads the two cvBqc toggles at call time and maps them to a zkssHome mode (3, 1, 2 or 0). It
     * filters both team lists with that mode before updateBqcHomeAway applies the row limit.
     */
    private fun updateBqcTzkTss(data: AnalysisHistory) {
        val isHomeFilter = view?.findViewById<RadioButton>(R.id.cvBqcTzk)?.isChecked ?: false
        val isHomeFilterSs = view?.findViewById<RadioButton>(R.id.cvBqcTss)?.isChecked ?: false
        val zkss = if (isHomeFilter && isHomeFilterSs) {
            3
        } else if (isHomeFilter) {
            1
        } else if (isHomeFilterSs) {
            2
        } else {
            0
        }
        updateBqcHomeAway(zkssHome(zkss, data.home), zkssHome(zkss, data.away))
    }

    /**
     * Cuts each filtered list to its first 10 or 20 rows and shows how many rows have the team at
     * index 7, at index 9, and in total. It then builds six AnalysisBqcData rows keyed by the
     * ss..ff strings, each counted by getBqcHA for both positions of both teams.
     */
    private fun updateBqcHomeAway(
        homeListOrg: List<List<Any>>,
        awayListOrg: List<List<Any>>
    ) {
        var historyTab = 10
        if (view?.findViewById<RadioButton>(R.id.rbBqcTen)?.isChecked != true
            && view?.findViewById<RadioButton>(R.id.rbBqcTwenty)?.isChecked == true
        ) historyTab = 20
        val homeListSum = homeListOrg.subList(0, min(homeListOrg.size, historyTab))
        val awayListSum = awayListOrg.subList(0, min(awayListOrg.size, historyTab))
        var cc: Int
        var sl: Int
        var sc: Int
        cc = 0
        sl = 0
        sc = 0
        homeListSum.forEach {
            if ((it[7] as Double).toInt() == toInt(homeId)) cc++
            if ((it[9] as Double).toInt() == toInt(homeId)) sl++
        }
        val win = getString(R.string.zhu)
        val lose = getString(R.string.ke)
        val total = getString(R.string.zong)
        view?.findViewById<TextView>(R.id.tvBqcHome1)?.text = "${win}(${cc})"
        view?.findViewById<TextView>(R.id.tvBqcHome2)?.text = "${lose}(${sl})"
        sc = cc + sl
        view?.findViewById<TextView>(R.id.tvBqcHome3)?.text = "${total}(${sc})"

        cc = 0
        sl = 0
        sc = 0
        awayListSum.forEach {
            if ((it[7] as Double).toInt() == toInt(awayId)) cc++
            if ((it[9] as Double).toInt() == toInt(awayId)) sl++
        }
        view?.findViewById<TextView>(R.id.tvBqcAway1)?.text = "${win}(${cc})"
        view?.findViewById<TextView>(R.id.tvBqcAway2)?.text = "${lose}(${sl})"
        sc = cc + sl
        view?.findViewById<TextView>(R.id.tvBqcAway3)?.text = "${total}(${sc})"

        // A row is counted only when its key equals the text getBqcHA builds by joining two of the
        // win, pin and lose strings; a key that matches no such pair leaves its counts at 0.
        val listKey = arrayListOf(
            getString(R.string.ss),
            getString(R.string.sf),
            getString(R.string.ps),
            getString(R.string.pf),
            getString(R.string.fs),
            getString(R.string.ff),
        )
        val temp = arrayListOf<AnalysisBqcData>()
        listKey.forEach {
            val item = AnalysisBqcData()
            item.key = it
            item.home1 = getBqcHA(homeListSum, it, 7, toInt(homeId))
            item.home2 = getBqcHA(homeListSum, it, 9, toInt(homeId))
            item.home3 = item.home1 + item.home2
            item.away1 = getBqcHA(awayListSum, it, 7, toInt(awayId))
            item.away2 = getBqcHA(awayListSum, it, 9, toInt(awayId))
            item.away3 = item.away1 + item.away2
            temp.add(item)
        }
        bqcAdapter.data = temp
    }

    /**
     * Counts rows where team id i sits at index idx and the score difference from item[13] falls
     * in the inclusive range in key. For idx 7 the difference is first minus second; with sf 1
     * only the signed value is tested, otherwise its absolute value. For idx 9 it is second minus
     * first, and both branches test the absolute value. Example: key "6-10", item[13] "55-48",
     * team at index 7: the difference 7 counts for either sf. "48-55" counts only when sf is not
     * 1.
     */
    private fun getSfcHA(
        allList: List<List<Any>>,
        key: String,
        idx: Int,
        i: Int,
        sf: Int
    ): Int {
        // key must be two integers around a dash, because toInt would throw on a label like "26+";
        // that is why the caller renames only the displayed key.
        val cs = key.split("-")
        val h = cs[0].toInt()
        val a = cs[1].toInt()

        var count = 0
        allList.forEach { item ->
            val c = (item[13] as String).split("-")
            if ((item[idx] as Double).toInt() == i) {
                when (idx) {
                    7 -> {
                        val cz = c[0].toInt() - c[1].toInt()
                        if (sf == 1) {
                            if (cz in h..a) count++
                        } else {
                            if (abs(cz) in h..a) count++
                        }
                    }
                    9 -> {
                        val sz = c[1].toInt() - c[0].toInt()
                        if (sz > 0) {
                            if (sz in h..a) count++
                        } else {
                            if (abs(sz) in h..a) count++
                        }
                    }
                    else -> {

                    }
                }

            }
        }
        return count
    }

    /**
     * Counts rows with team id i at index idx whose two outcomes, joined, equal key. The first
     * outcome compares the numbers in item[13] and the second those in item[11]; each becomes the
     * win, pin or lose string seen from the team's side. For idx 7 a larger first number is a win;
     * for idx 9 a larger second number is. Example: idx 9, item[13] "40-45", item[11] "90-98"
     * gives win+win.
     */
    private fun getBqcHA(
        allList: List<List<Any>>,
        key: String,
        idx: Int,
        i: Int
    ): Int {
        // These strings are loaded on every call, which runs 24 times per table refresh (6 keys ×
        // 2 indices × 2 teams).
        val win = getString(R.string.win)
        val pin = getString(R.string.pin)
        val lose = getString(R.string.lose)
        var count = 0
        allList.forEach { item ->
            var ss = ""
            var dd = ""
            val c = (item[13] as String).split("-")
            val q = (item[11] as String).split("-")
            if ((item[idx] as Double).toInt() == i) {
                when (idx) {
                    7 -> {
                        if (c[0].toInt() > c[1].toInt()) {
                            ss = win
                        } else if (c[0].toInt() < c[1].toInt()) {
                            ss = lose
                        } else {
                            ss = pin
                        }
                        if (q[0].toInt() > q[1].toInt()) {
                            dd = win
                        } else if (q[0].toInt() < q[1].toInt()) {
                            dd = lose
                        } else {
                            dd = pin
                        }
                    }
                    9 -> {
                        if (c[0].toInt() < c[1].toInt()) {
                            ss = win
                        } else if (c[0].toInt() > c[1].toInt()) {
                            ss = lose
                        } else {
                            ss = pin
                        }
                        if (q[0].toInt() < q[1].toInt()) {
                            dd = win
                        } else if (q[0].toInt() > q[1].toInt()) {
                            dd = lose
                        } else {
                            dd = pin
                        }
                    }
                    else -> {
                    }
                }
                // Only rows whose id matched reach this comparison; ss and dd are always set there
                // for idx 7 or 9.
                if (key == (ss + dd)) {
                    count++
                }
            }
        }
        return count
    }

    /**
     * Returns a new list with the rows of list that pass mode ty, in their original order, so
     * callers taking the first 10 or 20 rows take the earliest ones. list must be non-null because
     * of !!. Rows with fewer than 10 elements are dropped in every mode, mode 0 included.
     */
    private fun zkssHome(ty: Int, list: List<List<Any>>?): List<List<Any>> {
        val result = arrayListOf<List<Any>>()
        list!!.forEach {
            // Indices 2, 7 and 9 are read below, so shorter rows are skipped before any cast.
            if (it.size < 10) return@forEach
            // Index 2 is compared with competitionId, 7 with homeId and 9 with awayId, each after
            // converting the Double to Int.
            val c = (it[2] as Double).toInt()
            val h = (it[7] as Double).toInt()
            val a = (it[9] as Double).toInt()
            // Modes 1 and 3 require homeId exactly at 7 and awayId exactly at 9, so a row with the
            // two teams swapped is excluded.
            when (ty) {
                1 -> {//同主客
                    if (h == toInt(homeId) && a == toInt(awayId)) {
                        result.add(it)
                    }
                }
                2 -> {//联赛
                    if (c == toInt(competitionId)) {
                        result.add(it)
                    }
                }
                3 -> {//联赛+同主客
                    if (c == toInt(competitionId) && h == toInt(homeId) && a == toInt(awayId)) {
                        result.add(it)
                    }
                }
                else -> {//不区分
                    result.add(it)
                }
            }
        }

        return result
    }

}
