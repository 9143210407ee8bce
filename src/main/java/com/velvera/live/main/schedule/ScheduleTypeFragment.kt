/*
 * Shows a tabbed ViewPager whose pages come from a ScheduleListFragmentAdapter on the child
 * fragment manager, with the tab strip built from that pager. The schedule type is stored in the
 * arguments bundle and read back lazily by the view model. Filter calls go to whichever page is
 * current, if that page is Filterable.
 */
package com.velvera.live.main.schedule

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.velvera.base.fragment.RefreshFragment
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.main.schedule.all.ScheduleFragment
import kotlinx.android.synthetic.main.fragment_schedule_type.*

class ScheduleTypeFragment : RefreshFragment<DefaultViewModel>(), ViewPager.OnPageChangeListener, Filterable {

    companion object {
        /**
         * A null type is stored as 1, so the bundle always holds the "type" key.
         */
        fun newInstance(type: Int?) = ScheduleTypeFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type ?: 1)
            }
        }
    }

    // Falls back to 1 only when arguments is null; Bundle.getInt gives 0 for a missing key.
    val type by lazy { arguments?.getInt("type") ?: 1 }

    private val fragmentAdapter by lazy {
        ScheduleListFragmentAdapter(childFragmentManager)
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_schedule_type
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        viewPager.adapter = fragmentAdapter
        // The adapter is set first so that setupWithViewPager can build one tab per adapter page.
        tabLayout.setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(this)
    }

    val todayScheduleViewModel by lazy {
        // This is the ScheduleViewModel from the all package, not the one in this package, and it
        // is built with the resolved type.
        com.velvera.live.main.schedule.all.ScheduleViewModel(type)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // getOrNull returns null for an out-of-range position, and pages that are not
        // ScheduleFragment are skipped.
        val fragment = fragmentAdapter.fragments.getOrNull(position) as? ScheduleFragment
        fragment?.view?.requestLayout()
    }

    override fun filter(view: View) {
        val fragment = fragmentAdapter.fragments.getOrNull(viewPager.currentItem)
        if (fragment != null && fragment is Filterable) {
            fragment.filter(view)
        }
    }

    override fun refresh() {
        // Calls the refresh body declared in Filterable.
        super<Filterable>.refresh()
    }
}
