package com.velvera.live.search

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velvera.live.search.result.SearchResultFragment

class FragmentAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

    val fragments: ArrayList<SearchResultFragment> by lazy { ArrayList<SearchResultFragment>() }

    private val titles: ArrayList<String> by lazy { ArrayList<String>() }

    /**
     * Pages and page count both follow the public fragments list.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * Each position needs a matching entry in titles, or this throws IndexOutOfBoundsException.
     */
    override fun getPageTitle(position: Int): CharSequence = titles[position]

    // Pages are kept alive; nothing is destroyed here
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {}
}
