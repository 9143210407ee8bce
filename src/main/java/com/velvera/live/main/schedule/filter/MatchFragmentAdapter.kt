/*
 * Builds one page per competition group in the request, once, and reuses those fragments for every
 * position. Tab titles are the group names at the same position.
 */
package com.velvera.live.main.schedule.filter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velvera.live.event.FilterRequest
import com.velvera.live.main.schedule.filter.level1.Level1CompetitionFragment

/**
 * 讲解 片段适配器
 */
class MatchFragmentAdapter(manager: FragmentManager, private val request: FilterRequest) :
    FragmentPagerAdapter(manager) {

    val fragments by lazy {
        arrayListOf<Fragment>().also { list ->
            request.competitions.forEach {
                // A group whose name equals this literal gets the level-one page; every other
                // group gets a MatchFragment, each keyed by the group's index.
                if (it.name == "一级赛事") {
                    list.add(Level1CompetitionFragment.newInstance(it.index))
                } else {
                    list.add(MatchFragment.newInstance(it.index))
                }
            }
        }
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return request.competitions.getOrNull(position)?.name
    }

    /**
     * Because super is not called, FragmentPagerAdapter never detaches a page that leaves the
     * window.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // 不销毁页面
    }

}
