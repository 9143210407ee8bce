/*
 * Hosts the schedule screen as six tabs that pair one to one with ViewPager pages, building each
 * page's child fragment from its tab title. Tab selection and page selection drive each other:
 * onTabSelected moves the pager, onPageSelected selects the matching tab, and tab selection swaps
 * each tab's plain and bold labels. After setup, the fragment shows or hides an ad banner from the
 * global server config and opens on the tab at selectIndex. It registers on the default EventBus
 * when its view is built and unregisters in onDestroy, and a FocusEvent jumps back to that same
 * tab.
 */
package com.velvera.live.main.schedule

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.velvera.base.adapter.FragmentAdapter
import com.velvera.base.fragment.RefreshFragment
import com.velvera.base.util.App
import com.velvera.base.util.getColor
import com.velvera.base.util.gone
import com.velvera.base.util.inflate
import com.velvera.base.util.invisible
import com.velvera.base.util.visible
import com.velvera.base.util.ImageLoadUtil
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.event.FocusEvent
import com.velvera.live.main.schedule.focus.ScheduleFocusFragment
import com.velvera.live.main.schedule.match.MatchFragment
import com.velvera.live.main.schedule.setting.MatchSettingActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Main Schedule Fragment
 * 主赛程fragment
 */
class ScheduleFragment : RefreshFragment<ScheduleViewModel>(), TabLayout.OnTabSelectedListener,
    ViewPager.OnPageChangeListener {

    private var fragmentAdapter: FragmentAdapter? = null
    /**
     * This is the tab and page shown after setup and after every FocusEvent; index 2 is the third
     * title.
     */
    private var selectIndex = 2

    override fun getContentLayout(): Int {
        return R.layout.fragment_schedule
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        requireView().findViewById<TabLayout>(R.id.tabLayout)
            .addOnTabSelectedListener(this@ScheduleFragment)
        // Both listeners are attached before any tab is added, so selection changes made while the
        // tabs are built already reach onTabSelected.
        requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(this@ScheduleFragment)

        val title = arrayListOf(
            getString(R.string.subscribe),//订阅
            getString(R.string.zhongyao),//重要
            getString(R.string.hot),//即将
            getString(R.string.football),//足球
            getString(R.string.basketball),//篮球
            getString(R.string.statusTabEnd)//已完场
        )

        val fragments = ArrayList<Fragment>()
        title.mapIndexed { index, s ->
            requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(newTab(s))
            // The page key is the tab index minus 2: hot (index 2) passes 0, football passes 1,
            // basketball passes 2 and finished passes 3. Indices 0 and 1 are handled by the
            // branches below, so no negative key is passed as long as the titles differ.
            val pk = index - 2
            // The branch is chosen by comparing title text, so if two titles had equal strings,
            // both tabs would take the first matching branch.
            val fragment =
                if (s == getString(R.string.subscribe)) {
                    ScheduleFocusFragment()
                } else if (s == getString(R.string.zhongyao)) {
                    // The important tab uses its own key, 5, instead of index - 2.
                    MatchFragment.newInstance(5)

                } else {
                    MatchFragment
                    .newInstance(pk)
                }
            fragments.add(fragment)
        }

        fragmentAdapter = FragmentAdapter(
            childFragmentManager,
            fragments
        )
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = fragmentAdapter
        // This pairs with the unregister in onDestroy, and events reach onFocusEvent on the main
        // thread.
        EventBus.getDefault().register(this)

        requireView().findViewById<LinearLayout>(R.id.refreshBtn).setOnClickListener {
            MatchSettingActivity.start(it.context)
        }

        // This block runs only if the server config already holds a value; otherwise the banner
        // keeps its layout visibility and gets no image.
        GlobalViewModel.serverConfig.value?.let {
            // An is_lb value of 2 hides the banner, and any other value shows it.
            if (it.is_lb == 2)
                requireView().findViewById<ConstraintLayout>(R.id.matchAd).gone()
            else
                requireView().findViewById<ConstraintLayout>(R.id.matchAd).visible()

            // The image and both click handlers are set only for a non-empty image URL, so with an
            // empty one a visible banner has no image and no close action.
            if (it.match_ad_img.isNotEmpty()) {
                ImageLoadUtil.load(requireView().findViewById<ImageView>(R.id.imgAd), it.match_ad_img)
                requireView().findViewById<ImageView>(R.id.imgAd).setOnClickListener { view ->
                    App.openBrowser(view.context, it.match_ad_url)
                }
                requireView().findViewById<ImageView>(R.id.play_off_btn).setOnClickListener {
                    requireView().findViewById<ConstraintLayout>(R.id.matchAd).gone()
                }
            }
        }
        // Selecting the tab already moves the pager through onTabSelected, and setCurrentItem with
        // false then lands on the page without animation.
        requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(selectIndex)?.select()
        requireView().findViewById<ViewPager>(R.id.viewPager).setCurrentItem(selectIndex, false)

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Only MatchFragment pages are refreshed; the as? cast skips the subscribe page.
     */
    fun refresh() {
        fragmentAdapter?.fragments?.forEach {
            (it as? MatchFragment)?.refresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFocusEvent(event: FocusEvent) {
        // This repeats the jump at the end of onContentViewCreated, and requireView needs the view
        // to exist when the event arrives.
        requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(selectIndex)?.select()
        requireView().findViewById<ViewPager>(R.id.viewPager).setCurrentItem(selectIndex, false)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    /**
     * Each tab holds two labels with the same text, one 14sp regular and one 17sp bold, and
     * selection toggles which one is visible.
     */
    private fun newTab(title: String): TabLayout.Tab {
        val view = requireView().findViewById<TabLayout>(R.id.tabLayout)
            .inflate(R.layout.item_scale_tab)
        view.findViewById<TextView>(R.id.tvName).apply {
            text = title
            textSize = 14f
            typeface = Typeface.DEFAULT
            setTextColor(getColor(R.color.darkColor2))
        }
        view.findViewById<TextView>(R.id.tvNameSelected).apply {
            text = title
            textSize = 17f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(getColor(R.color._0D0D0D))
        }

        return requireView().findViewById<TabLayout>(R.id.tabLayout).newTab().apply {
            customView = view
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.customView?.findViewById<TextView>(R.id.tvName)?.visible()
        tab?.customView?.findViewById<TextView>(R.id.tvNameSelected)?.invisible()
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
            // Changing the page fires onPageSelected, which selects this tab again. Because it is
            // already selected, that goes to the empty onTabReselected, so the two listeners do
            // not loop.
            requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = it.position
        }
        tab?.customView?.findViewById<TextView>(R.id.tvName)?.invisible()
        tab?.customView?.findViewById<TextView>(R.id.tvNameSelected)?.visible()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * This keeps the tab strip in step when the user swipes between pages.
     */
    override fun onPageSelected(position: Int) {
        requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.select()
        // Asks the newly shown page's view, if it has been created, to lay itself out again.
        fragmentAdapter?.fragments?.getOrNull(position)?.view?.requestLayout()
    }
}
