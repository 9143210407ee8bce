/*
 * Shows the index detail of one match as a tab strip above a pager, with one fragment per tab.
 * start packs the match values into intent extras, which the lazy fields read back on first use.
 * onCreate picks the tab titles from matchType, builds a fragment and a tab for each title at the
 * same index, attaches the pager adapter, then selects the tab at eType. The two listeners keep
 * the tab and the page in step in both directions.
 */
package com.velvera.live.match.index

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.adapter.FragmentAdapter
import com.velvera.live.R
import com.velvera.live.utils.newTab
import com.velvera.live.utils.selectTab
import com.velvera.live.utils.unSelectTab
import kotlinx.android.synthetic.main.activity_index_detail_football.*

/**
 * @Description ：指数详情
 */

class IndexDetailActivity : BaseStatefulActivity<IndexViewModel>(), TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    private val companyId by lazy { intent.getIntExtra("companyId", 0) }
    private val matchType by lazy { intent.getIntExtra("matchType", 1) }
    // Read as a zero-based tab index, so the default 1 opens the second tab.
    private val eType by lazy {intent.getIntExtra("eType", 1)}
    private val matchId by lazy { intent.getStringExtra("matchId") }
    private val titleTxt by lazy{intent.getStringExtra("title")}
    private val fragments by lazy { ArrayList<Fragment>() }
    private var adapter: FragmentAdapter? = null

    companion object {
        fun start(context: Context, matchType:Int?, matchId: String?, companyId: Int?, eType:Int?,title:String?) {
            val starter = Intent(context, IndexDetailActivity::class.java)
                .putExtra("matchType", matchType)
                .putExtra("matchId", matchId)
                .putExtra("companyId", companyId)
                .putExtra("eType", eType)
                .putExtra("title", title)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_index_detail_football)
        setTitle(titleTxt)
        // Listeners go on before any tab is added, so the automatic selection made by the first
        // addTab already runs onTabSelected and selectTab.
        tabLayout.addOnTabSelectedListener(this)
        viewPager.addOnPageChangeListener(this)
        val tabTitle=ArrayList<String>()
        // matchType 1 gives four titles, 2 gives three, and any other value gives none, so no
        // pages.
        if(matchType==1) {
            tabTitle.add(getString(R.string.rangqiu))
            tabTitle.add(getString(R.string.spf))
            tabTitle.add(getString(R.string.zjq))
            tabTitle.add(getString(R.string.jq))
        }else if(matchType==2){
            tabTitle.add(getString(R.string.rf))
            tabTitle.add(getString(R.string.sf))
            tabTitle.add(getString(R.string.zf))
        }
        tabTitle.forEachIndexed { p, s ->
            fragments.add(IndexDetailFragment.newInstance(matchType,matchId,companyId,p+1))
            tabLayout.addTab(newTab(tabLayout, s))
        }
        adapter = FragmentAdapter(supportFragmentManager, fragments)
        viewPager.adapter = adapter
        // An eType past the last tab gives null, which leaves the first tab selected.
        tabLayout.getTabAt(eType)?.select()
    }


    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        tabLayout.getTabAt(position)?.select()
        // The page's view is null until its fragment is created, so this skips pages that are not
        // built yet.
        adapter?.fragments?.getOrNull(position)?.view?.requestLayout()
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        unSelectTab(tab)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.run {
            // Moving the pager fires onPageSelected, which selects this same tab again. That call
            // lands in the empty onTabReselected, so the loop stops there.
            viewPager.currentItem = position
        }
        selectTab(tab)
    }}
