/*
 * Feeds the search screen's ViewPager four result pages (all, anchors, live rooms, matches), each
 * matched by position with a localized tab title. Both lists are built lazily, once, so getItem
 * returns the same fragment instance for a position on every call.
 */
package com.velvera.live.search

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velvera.base.util.getString
import com.velvera.live.R
import com.velvera.live.search.all.AllFragment
import com.velvera.live.search.anchor.AnchorFragment
import com.velvera.live.search.live.LiveFragment
import com.velvera.live.search.match.MatchFragment
import com.velvera.live.search.result.SearchResultFragment

class FragmentAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

    /** The result tabs: all, anchors, live rooms, matches. */
    val fragments: ArrayList<SearchResultFragment> by lazy { arrayListOf(AllFragment(), AnchorFragment(), LiveFragment(), MatchFragment()) }

    /**
     * This list must keep the same order and length as fragments, because getPageTitle indexes it
     * with the pager position; a shorter list would throw on the missing titles.
     */
    private val titles: ArrayList<String> by lazy {
        arrayListOf(getString(R.string.search_all), getString(R.string.aboutAnchor), getString(R.string.aboutLive), getString(R.string.aboutMatch))
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    // Pages are kept alive; nothing is destroyed here
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {}
}
