/*
 * Builds its page list once, on first use, from type. A type of 1 gives four pages, and any other
 * value, null included, gives two basketball pages. Titles are read back from each fragment's
 * "title" argument, so page order and tab order always match. destroyItem is left empty, so the
 * base adapter never detaches pages.
 */
package com.velvera.live.league

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import android.os.Bundle
import com.velvera.live.league.stat.football.player.PlayerFragment
import com.velvera.live.league.stat.football.team.TeamFragment
import com.velvera.live.league.score.football.ScoreRankingFragment

class LeagueDataFragmentAdapter(manager: FragmentManager, type: Int?) :
    FragmentPagerAdapter(manager) {

    private val fragments: ArrayList<Fragment> by lazy {
        arrayListOf<Fragment>().apply {
            // Each page carries its tab title in its "title" argument.
            fun String.page(fragment: Fragment) = add(fragment.apply { arguments = Bundle().apply { putString("title", this@page) } })
            // These local helpers only choose the fragment class. The two PlayerFragment pages
            // differ by nothing but their title argument.
            fun String.t1Fragment() = page(ScoreRankingFragment())
            fun String.t2Fragment() = page(TeamFragment())
            fun String.t3Fragment() = page(PlayerFragment())
            fun String.t4Fragment() = page(PlayerFragment())
            fun String.b1Fragment() = page(com.velvera.live.league.score.basketball.ScoreRankingFragment())
            fun String.b2Fragment() = page(com.velvera.live.league.stat.basketball.player.PlayerFragment())
            when (type) {
                1 -> {
                    "积分榜".t1Fragment()
                    "数据榜".t2Fragment()
                    "射手榜".t3Fragment()
                    "助攻榜".t4Fragment()
                }
                else -> {
                    "排名".b1Fragment()
                    "数据".b2Fragment()
                }
            }
        }
    }

    /**
     * Built after fragments, and in the same order. A page missing its title argument gets an
     * empty tab label.
     */
    private val titles: ArrayList<String> by lazy {
        arrayListOf<String>().apply {
            fragments.forEach {
                add(it.arguments?.getString("title") ?: "")
            }
        }
    }

    /**
     * ViewPager asks only for positions below getCount, so the index stays within the list.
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

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Pages are kept; nothing is destroyed here
    }

}
