/*
 * Shows one swipeable tab page per area for the given type, with each page an
 * AreaCompetitionFragment. The type and the preselected area id come from the launch intent.
 * refresh asks the view model for the area list, and the area observer then rebuilds the pager
 * adapter from each new list. After a rebuild, the page whose area id matches the intent id is
 * selected.
 */
package com.velvera.live.league.area

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.velvera.base.activity.BaseRefreshActivity
import com.velvera.live.R
import com.velvera.live.entity.Area

class AreaCompetitionActivity : BaseRefreshActivity<AreaCompetitionViewModel>() {

    companion object {
        /**
         * A null context does nothing; otherwise type and id travel as intent extras read back by
         * the lazy properties below.
         */
        fun start(context: Context?, type: Int?, id: String?) {
            context?.run {
                val intent = Intent(this, AreaCompetitionActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("id", id)
                startActivity(intent)
            }
        }
    }

    /**
     * Read from the intent on first access, falling back to 1 when the extra is absent.
     */
    val type: Int by lazy { intent.getIntExtra("type", 1) }
    val id: String? by lazy { intent.getStringExtra("id") }

    private var adapter: FragmentAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_area_competition)
        findViewById<TabLayout>(R.id.tabLayout)
            .setupWithViewPager(findViewById(R.id.viewPager))

        // An empty or null list, which the view model also posts on request failure, shows the
        // error tip and keeps whatever pages were built before.
        viewModel.area.observe(this) { list ->
            if (list.isNullOrEmpty()) {
                onFail(R.string.tip_request_error)
                return@observe
            }
            // The old adapter, pages and tabs are cleared first so that a repeated refresh
            // replaces the pages rather than mixing old and new ones.
            findViewById<ViewPager>(R.id.viewPager).adapter = null
            findViewById<ViewPager>(R.id.viewPager).removeAllViews()
            findViewById<TabLayout>(R.id.tabLayout).removeAllTabs()
            adapter = FragmentAdapter(supportFragmentManager, type, list)

            // Setting the limit to the page count, say 5 for 5 areas, keeps every page alive, in
            // line with the adapter's empty destroyItem.
            findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = adapter?.count ?: 0
            findViewById<ViewPager>(R.id.viewPager).adapter = adapter
            // Gives -1 when no area id equals the intent id, and the pager then stays on its first
            // page.
            val index = list.indexOfFirst { it?.id == id }
            if (index > -1) {
                findViewById<ViewPager>(R.id.viewPager).currentItem = index
            }
        }
        // Triggers the first load.
        refresh(null)
    }

    override fun refresh(view: View?) {
        super.refresh(view)
        viewModel.getAreaList(type)
    }

    class FragmentAdapter(
        fm: FragmentManager,
        type: Int,
        val data: List<Area>?
    ) : FragmentPagerAdapter(fm) {

        /**
         * Built once per adapter on first use, one fragment per list entry in the same order; a
         * null list gives zero pages.
         */
        val fragments by lazy {
            val list = ArrayList<Fragment>()
            data?.forEach {
                list.add(AreaCompetitionFragment.newInstance(type, it?.id))
            }
            list
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Gives a null title when the position is outside the list.
            return data?.getOrNull(position)?.nameZh
        }

        // Pages are kept alive; nothing is destroyed here.
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        }
    }
}
