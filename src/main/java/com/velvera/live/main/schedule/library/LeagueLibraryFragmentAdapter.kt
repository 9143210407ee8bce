/*
 * Supplies a pager with three LeagueLibraryFragment pages, for types 1, 2 and 3, and serves them
 * back by position.
 */
package com.velvera.live.main.schedule.library

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class LeagueLibraryFragmentAdapter(manager: FragmentManager) :
    FragmentPagerAdapter(manager) {
    /**
     * The list is built on first access, and getCount reads its size. Page positions 0..2
     * therefore map to types 1..3.
     */
    val fragments by lazy {
        arrayListOf(
            LeagueLibraryFragment.newInstance(1),
            LeagueLibraryFragment.newInstance(2),
            LeagueLibraryFragment.newInstance(3)
        )
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    // Pages are kept alive instead of being destroyed
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    }
}
