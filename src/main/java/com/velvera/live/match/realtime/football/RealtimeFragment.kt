/*
 * Shows a football match's live details, reading the match identity from the hosting RoomActivity.
 * Setup wires the tab switch, the optional ad banner, pull-to-refresh and the expand toggle, then
 * observes the view model. Each onResume and each pull-to-refresh calls refresh, which asks the
 * view model for the match detail. Each detail that arrives goes to setData, which updates the
 * activity's status and score, the stat views and both lists. For a match in progress, setData
 * also calls viewModel.delay. The companion factory returns the basketball fragment for type 2.
 */
package com.velvera.live.match.realtime.football

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.ColorUtils
import com.solrenor.lib.fim.FIMUtils
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.getColor
import com.velvera.base.util.gone
import com.velvera.base.util.isVisible
import com.velvera.base.util.visible
import com.velvera.base.util.ImageLoadUtil
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.EmptyAdapter
import com.velvera.live.entity.FootballStatus
import com.velvera.live.entity.MatchDetail
import com.velvera.live.entity.ServerConfig
import com.velvera.live.room.RoomActivity
import kotlinx.android.synthetic.main.fragment_match_real_time.*

class RealtimeFragment : BaseFragment<RealtimeViewModel>() {

    override fun getContentLayout(): Int = R.layout.fragment_match_real_time

    // These values are taken from the host once and then cached. They are null if the host is not
    // a RoomActivity, and a null from an early access stays cached.
    private val matchType by lazy { (activity as? RoomActivity)?.matchType }
    private val matchId by lazy { (activity as? RoomActivity)?.matchId }
    private val homeName by lazy { (activity as? RoomActivity)?.homeName }
    private val awayName by lazy { (activity as? RoomActivity)?.awayName }
    private val roomId by lazy { (activity as? RoomActivity)?.roomId }

    // Each inner adapter is wrapped in EmptyAdapter, so setData casts `.adapter` back to the
    // concrete type before setting data.
    private val eventAdapter by lazy { EmptyAdapter(EventAdapter()) }
    private val textLiveAdapter by lazy { EmptyAdapter(TextLiveAdapter()) }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)

        radioGroup.setOnCheckedChangeListener { _, checkedId -> select(checkedId) }

        imgAd.gone()

        // Makes the banner visible, loads the image and opens the URL on tap. It is used only when
        // ad_img is non-empty.
        val showAd = { img: String, url: String ->
            imgAd.visible()

            ImageLoadUtil.load(imgAd, img)

            imgAd.setOnClickListener { FIMUtils.openUrl(it.context, url) }
        }

        (GlobalViewModel.serverConfig.value as? ServerConfig)?.also {
            if (!TextUtils.isEmpty(it.ad_img)) {
                // A roomId that is null, empty or "0" counts as no room. With ad_status 3 the ad
                // shows both with and without a room. Status 1 shows it only without a room, and
                // status 2 only in a room.
                if (roomId.isNullOrEmpty() || roomId == "0") {
                    // Without a room, the ad is only shown for a match
                    if (!matchId.isNullOrEmpty() && matchId != "0") {
                        if (it.ad_status == 1 || it.ad_status == 3) {
                            showAd(it.ad_img, it.ad_url)
                        }
                    }
                } else {
                    if (it.ad_status == 2 || it.ad_status == 3) {
                        showAd(it.ad_img, it.ad_url)
                    }
                }
            }
        }

        // RadioGroup.check fires the listener only when the checked button changes, so select is
        // called directly to make sure the styling is applied.
        radioGroup.check(R.id.right)
        select(R.id.right)

        refreshLayout.setColorSchemeColors(R.color.colorPrimary.getColor())
        refreshLayout.setOnRefreshListener { refresh() }

        // Toggles the full statistics list, flipping the label and turning the arrow 180 degrees.
        expandButton.setOnClickListener {
            if (rvData.isVisible()) {
                rvData.gone()
                tvExpand.text = getString(R.string.allStatistics)
                ivExpand.rotation = 0f
            } else {
                rvData.visible()
                tvExpand.text = getString(R.string.eventCollapse)
                ivExpand.rotation = 180f
            }
        }

        tvHome.text = homeName
        tvVisit.text = awayName

        rvData.adapter = dataAdapter
        rvNews.adapter = textLiveAdapter
        rvEvent.adapter = eventAdapter

        //图标
        rvIcons.adapter = iconAdapter

        // A null loading value counts as not refreshing.
        viewModel.isLoading.observe(this) {
            refreshLayout.isRefreshing = it == true
        }

        viewModel.matchDetail.observe(this) {
            setData(it)
        }

        matchRealTime.gone()
    }

    // R.id.left shows the text-live list. Any other id shows the event list, bolding whichever
    // label is active.
    fun select(checkedId: Int) {
        if (checkedId == R.id.left) {
            left.setTextColor(ColorUtils.getColor(R.color.fontColor))
            left.setTypeface(null, Typeface.BOLD)
            right.setTextColor(ColorUtils.getColor(R.color.darkColor2))
            right.setTypeface(null, Typeface.NORMAL)
            rvNews.visible()
            rvEvent.gone()
        } else {
            right.setTextColor(ColorUtils.getColor(R.color.fontColor))
            right.setTypeface(null, Typeface.BOLD)
            left.setTextColor(ColorUtils.getColor(R.color.darkColor2))
            left.setTypeface(null, Typeface.NORMAL)
            rvNews.gone()
            rvEvent.visible()
        }
    }

    // Refreshes every time the fragment resumes, so the data is reloaded after returning from the
    // background.
    override fun onResume() {
        super.onResume()
        refresh()
        GlobalViewModel.logAction(10)
    }

    override fun onDestroy() {
        // Cancels the view model's pending work before the fragment is torn down.
        viewModel.cancel()
        super.onDestroy()
    }

    private fun refresh() {
        // Null matchType or matchId are passed on unchanged.
        viewModel.getMatchDetail(matchType, matchId)
    }

    // A null detail is ignored, leaving the last shown data in place.
    private fun setData(it: MatchDetail?) {
        if (it == null) return
        (activity as? RoomActivity)?.also { activity ->
            val status = it.status
            activity.setStatus(FootballStatus.getStatus(status) + " " + it.show_time)
            // Keep polling while the match is in progress
            if (status > 1 && status < 8) {
                viewModel.delay(activity.matchType, activity.matchId)
            }
            activity.setScore(it.getMatchScore())
        }

        // Any stat key missing from statMap is shown as 0, both in the text and in the pie or line
        // views.
        dataAdapter.data = it.stats

        //进攻
        tvAttackHome.text = (it.statMap[23]?.home ?: 0).toString()
        tvAttackVisit.text = (it.statMap[23]?.away ?: 0).toString()
        pieAttack.setValueHome(it.statMap[23]?.home ?: 0)
        pieAttack.setValueVisit(it.statMap[23]?.away ?: 0)

        //危险进攻
        tvDangerousAttackHome.text = (it.statMap[24]?.home ?: 0).toString()
        tvDangerousAttackVisit.text = (it.statMap[24]?.away ?: 0).toString()
        pieDangerousAttack.setValueHome(it.statMap[24]?.home ?: 0)
        pieDangerousAttack.setValueVisit(it.statMap[24]?.away ?: 0)

        //控球
        tvBallPossessionHome.text = (it.statMap[25]?.home ?: 0).toString()
        tvBallPossessionVisit.text = (it.statMap[25]?.away ?: 0).toString()
        pieBallPossession.setValueHome(it.statMap[25]?.home ?: 0)
        pieBallPossession.setValueVisit(it.statMap[25]?.away ?: 0)

        //黄牌
        tvHuangPaiHome.text = (it.statMap[3]?.home ?: 0).toString()
        tvHuangPaiVisit.text = (it.statMap[3]?.away ?: 0).toString()

        //红牌
        tvHongPaiHome.text = (it.statMap[4]?.home ?: 0).toString()
        tvHongPaiVisit.text = (it.statMap[4]?.away ?: 0).toString()

        //角球
        tvJiaoQiuHome.text = (it.statMap[2]?.home ?: 0).toString()
        tvJiaoQiuVisit.text = (it.statMap[2]?.away ?: 0).toString()

        //射正
        tvSheZhengHome.text = (it.statMap[21]?.home ?: 0).toString()
        tvSheZhengVisit.text = (it.statMap[21]?.away ?: 0).toString()
        lineSheZheng.setValueHome(it.statMap[21]?.home ?: 0)
        lineSheZheng.setValueVisit(it.statMap[21]?.away ?: 0)

        //射偏
        tvShePianHome.text = (it.statMap[22]?.home ?: 0).toString()
        tvShePianVisit.text = (it.statMap[22]?.away ?: 0).toString()
        lineShePian.setValueHome(it.statMap[22]?.home ?: 0)
        lineShePian.setValueVisit(it.statMap[22]?.away ?: 0)

        (textLiveAdapter.adapter as TextLiveAdapter).data = it.textLive?.reversed()
        (eventAdapter.adapter as EventAdapter).data = it.incidents?.reversed()

        // Every update re-selects the tab and overrides the user's choice. An empty text-live list
        // picks the events tab. A null list falls to the else branch and picks the text-live tab.
        if (it.textLive?.isEmpty() == true) {
            radioGroup.check(R.id.right)
            select(R.id.right)
        } else {
            radioGroup.check(R.id.left)
            select(R.id.left)
        }
    }

    // It is declared after its use in onContentViewCreated, but because it is lazy it is created
    // on first access.
    private val dataAdapter by lazy { DataAdapter() }

    private val iconAdapter by lazy { IconAdapter() }

    companion object {
        fun newRealTimeFragment(type: Int?): BaseFragment<out BaseViewModel<Model>> {
            // Type 2 gives the basketball fragment. Any other value, including null, gives this
            // football fragment.
            return when (type) {
                2 -> {
                    com.velvera.live.match.realtime.basketball.RealtimeFragment()
                }
                else -> {
                    RealtimeFragment()
                }
            }
        }
    }
}
