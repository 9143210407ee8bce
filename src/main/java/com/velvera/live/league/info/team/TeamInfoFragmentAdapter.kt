/*
 * Supplies the team screen's four pages in a fixed order: profile, players, coaches and injured,
 * with tab titles from MultiLanguage in that same order. Fragment instances are built once per
 * adapter and handed back on every request, and pages are never torn down.
 */
package com.velvera.live.league.info.team

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.base.util.MultiLanguage
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.R
import com.velvera.live.api.Model
import com.velvera.live.league.info.team.info.TeamInfoFragment
import com.velvera.live.league.info.team.member.TeamMemberFragment

/**
 * 球队信息viewpager adapter
 */
class TeamInfoFragmentAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

    /**
     * The order must match titles, because both lists are indexed by the same position.
     */
    private val fragments by lazy { arrayListOf<BaseStatefulFragment<out BaseViewModel<Model>>>(
        TeamInfoFragment(), TeamMemberFragment(), TeamCoachListFragment(), TeamInjuredListFragment()
    ) }

    private val titles by lazy { arrayListOf(
        MultiLanguage.getString(R.string.team_profile),
        MultiLanguage.getString(R.string.team_player_list),
        MultiLanguage.getString(R.string.team_coach_list),
        MultiLanguage.getString(R.string.team_injured_list)
    ) }

    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int) = titles[position]

    /**
     * Because super is not called, fragments scrolling out of range are not detached and keep
     * their views and state.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Pages are kept instead of being destroyed
    }

}
