/*
 * Supplies a three-page pager of live, upcoming and finished schedule fragments, with titles from
 * string resources at matching indices. The page list is created once, lazily, and getItem hands
 * back those same instances every time.
 */
package com.velvera.live.main.schedule

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.velvera.base.util.getString
import com.velvera.live.R
import com.velvera.live.main.schedule.finished.FinishedFragment
import com.velvera.live.main.schedule.living.LivingScheduleFragment
import com.velvera.live.main.schedule.schedule.NotFinishFragment

class ScheduleListFragmentAdapter(fragmentManager: FragmentManager): FragmentPagerAdapter(fragmentManager) {

    /**
     * These pages use the all.ScheduleFragment type, not the ScheduleFragment in this package, and
     * every page added here must be assignable to it.
     */
    val fragments: ArrayList<com.velvera.live.main.schedule.all.ScheduleFragment> by lazy {
        arrayListOf<com.velvera.live.main.schedule.all.ScheduleFragment>(
            LivingScheduleFragment(),
            NotFinishFragment(),
            FinishedFragment()
        )
    }

    /**
     * This list must keep the same length and order as fragments, because getPageTitle indexes it
     * by page position.
     */
    private val titles: ArrayList<String> by lazy {
        arrayListOf(getString(R.string.statusTabIng), getString(R.string.statusSchedule), getString(R.string.statusTabEnd))
    }

    /**
     * Returns the stored instance rather than a new one, and any position outside 0..2 throws.
     */
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    // Pages are kept alive; nothing is destroyed here.
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    }

}
