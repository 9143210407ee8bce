/*
 * Supplies the subscribe pager with one AnchorFragment held in a lazily built list, and getItem
 * returns that same instance each time.
 */
package com.velvera.live.main.subscribe

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velvera.live.main.subscribe.anchor.AnchorFragment

class SubscribeFragmentAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
    val fragments by lazy {
        arrayListOf(AnchorFragment())
    }

    /**
     * Doing nothing here keeps pages attached instead of letting the adapter detach them.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = Unit
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount() = fragments.size
}
