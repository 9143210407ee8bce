/*
 * Shows a tab strip and a pager of match lists for one match type, built from a tab list fetched
 * through the view model once the content view exists. Each entry of the fetched class_list
 * becomes one tab and one MatchListFragment, so tab index and page index match. A tab selection
 * moves the pager and a page selection selects the tab. The calendar button opens a date picker
 * tagged with this fragment's hash code, and the picked date returns over EventBus and is pushed
 * to every list page. The fragment registers on the bus in onContentViewCreated and unregisters in
 * onDestroy.
 */
package com.velvera.live.main.schedule.match

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.velvera.base.adapter.FragmentAdapter
import com.velvera.base.fragment.RefreshFragment
import com.velvera.base.net.RequestListener
import com.velvera.base.util.getColor
import com.velvera.base.util.inflate
import com.velvera.base.util.invisible
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.api.Local
import com.velvera.live.entity.MatchList
import com.velvera.live.event.ChooseDateEvent
import com.velvera.live.main.schedule.ScheduleViewModel
import kotlinx.android.synthetic.main.fragment_schedule_type_match.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MatchFragment() : RefreshFragment<ScheduleViewModel>(), TabLayout.OnTabSelectedListener,
    ViewPager.OnPageChangeListener {
    /**
     * Read once from the arguments; 1 is used only when there is no arguments Bundle at all,
     * because Bundle.getInt gives 0 for a missing key.
     */
    val type by lazy { arguments?.getInt("type") ?: 1 }

    // Identifies this fragment as the origin of a ChooseDateEvent
    private val fragmentHashCode by lazy { hashCode() }

    override fun createViewModel(): ScheduleViewModel {
        return ScheduleViewModel()
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_schedule_type_match
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        requireView().tabLayout.addOnTabSelectedListener(this)
        requireView().viewPager.addOnPageChangeListener(this)
        // Needed for onEventChooseTime to receive ChooseDateEvent; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this)
        // Only a successful result reaches refreshTabs; a failed request leaves the tab strip and
        // pager as they were.
        viewModel.getTabs(type)?.subscribe(object : RequestListener<MatchList>(viewModel) {
            override fun onFail(e: Throwable) {
            }

            override fun onSuccess(result: MatchList) {
                refreshTabs(result)
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Does nothing until refreshTabs has built the adapter; the cast holds because refreshTabs
     * puts only MatchListFragment pages in it.
     */
    fun refresh() {
        fragmentAdapter?.fragments?.forEach {
            (it as MatchListFragment).refresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventChooseTime(event: ChooseDateEvent) {
        // Every registered MatchFragment receives the event, so a date picked from another
        // instance's calendar is ignored here.
        if (event.from != fragmentHashCode) return
        // The event's month value is passed to Local.getKey plus one, so a month of 0 becomes 1;
        // every page gets the same day.
        fragmentAdapter?.fragments?.forEach {
            (it as MatchListFragment).setDay(
                Local.getKey(
                    event.day.month.year,
                    event.day.month.month + 1,
                    event.day.day
                )
            )
        }
    }

    private var fragmentAdapter: FragmentAdapter? = null
    /**
     * Rebuilds from scratch: old tabs and pager views are cleared, then tabs and pages are added
     * in the same loop so their order stays aligned. A null result or null class_list leaves an
     * empty pager.
     */
    internal fun refreshTabs(tabs: MatchList?) {
        requireView().tabLayout.removeAllTabs()
        requireView().viewPager.removeAllViews()
        val fragments = arrayListOf<Fragment>()
        tabs?.class_list?.forEach {
            requireView().tabLayout.addTab(newTab(it.short_name_zh))
            fragments.add(MatchListFragment.newInstance(it, type))
        }
        fragmentAdapter = FragmentAdapter(childFragmentManager, fragments)
        requireView().viewPager.adapter = fragmentAdapter
        // The hash code handed to the calendar is what onEventChooseTime compares against; with a
        // null date_list the click does nothing.
        requireView().imgCalendar.setOnClickListener {
            tabs?.date_list?.let { datelist ->
                CalendarSelectorActivity.start(it.context, datelist, fragmentHashCode)
            }
        }
    }

    /**
     * Each tab holds two labels with the same title, a regular tvName and a bold tvNameSelected;
     * onTabSelected and onTabUnselected switch which one is visible.
     */
    private fun newTab(title: String): TabLayout.Tab {
        val view = requireView().tabLayout.inflate(R.layout.item_scale_tab)
        view.findViewById<TextView>(R.id.tvName).let {
            it.text = title
            it.textSize = 14f
            it.setTypeface(Typeface.DEFAULT)
            it.setTextColor(getColor(R.color.darkColor2))
        }
        view.findViewById<TextView>(R.id.tvNameSelected).let {
            it.text = title
            it.textSize = 14f
            it.setTypeface(Typeface.DEFAULT_BOLD)
            it.setTextColor(getColor(R.color._0D0D0D))
        }
        return requireView().tabLayout.newTab().also {
            it.customView = view
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.customView?.findViewById<View>(R.id.tvName)?.visible()
        tab?.customView?.findViewById<View>(R.id.tvNameSelected)?.invisible()
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Keeps the pager on the chosen tab; onPageSelected does the reverse, and selecting the
        // already selected tab goes to onTabReselected, so the two callbacks do not loop.
        tab?.position?.let { requireView().viewPager.currentItem = it }
        tab?.customView?.findViewById<View>(R.id.tvName)?.invisible()
        tab?.customView?.findViewById<View>(R.id.tvNameSelected)?.visible()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        requireView().tabLayout.getTabAt(position)?.select()
        // Asks the newly shown page to lay out again, if that page has already created its view.
        fragmentAdapter?.fragments?.getOrNull(position)?.view?.requestLayout()
    }

    companion object {
        fun newInstance(type: Int): MatchFragment {

            val args = Bundle()
            args.putInt("type",type)
            val fragment = MatchFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
