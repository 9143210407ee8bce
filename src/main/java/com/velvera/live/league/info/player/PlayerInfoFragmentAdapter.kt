/*
 * Supplies the player screen's pager with one details page and its tab title, both built lazily on
 * first use. The same position indexes both lists, so fragments and titles must keep the same
 * length and order.
 */
package com.velvera.live.league.info.player

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.league.info.player.info.PlayerInfoFragment

class PlayerInfoFragmentAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
    override fun getItem(position: Int) = fragments[position]
    override fun getCount() = fragments.size
    override fun destroyItem(
        container: ViewGroup,
        position: Int,
        obj: Any
    ) {
        // Pages are kept alive instead of being destroyed
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    private val fragments by lazy {
        arrayListOf<BaseStatefulFragment<out BaseViewModel<Model>>>(PlayerInfoFragment())
    }

    /**
     * This is the title for position 0, which the tab strip reads through getPageTitle.
     */
    private val titles by lazy { arrayListOf("资料") }
}
