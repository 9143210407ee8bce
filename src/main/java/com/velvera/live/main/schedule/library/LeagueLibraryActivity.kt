/*
 * Hosts a two-page screen whose tab strip and ViewPager drive each other: selecting a tab moves
 * the pager, and settling on a page selects the matching tab. Each tab uses a custom view holding
 * two copies of its title, a 14sp one shown when unselected and a 17sp one shown when selected.
 * The tab listeners swap which copy is visible. The caller's type extra picks the starting page: 2
 * opens the second page, and any other value stays on the first.
 */
package com.velvera.live.main.schedule.library

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.velvera.base.activity.BaseActivity
import com.velvera.base.util.inflate
import com.velvera.base.util.invisible
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R

class LeagueLibraryActivity : BaseActivity<DefaultViewModel>(), TabLayout.OnTabSelectedListener,
    ViewPager.OnPageChangeListener {

    companion object {
        fun start(context: Context, type: Int) {
            context.startActivity(
                Intent(context, LeagueLibraryActivity::class.java).putExtra("type", type)
            )
        }
    }

    /**
     * Defaults to 1 when the extra is missing, which leaves the first page showing.
     */
    private val type: Int? by lazy {
        intent?.getIntExtra("type", 1)
    }

    private val tabs: ArrayList<String> by lazy {
        arrayListOf(getString(R.string.footballData), getString(R.string.basketballData))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_league_library)

        // The listener is added before the tabs so that TabLayout's automatic selection of the
        // first added tab runs onTabSelected and shows that tab's larger title.
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(this)

        tabs.forEach {
            findViewById<TabLayout>(R.id.tabLayout).addTab(newTab(it))
        }

        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(this)
        findViewById<ViewPager>(R.id.viewPager).adapter = LeagueLibraryFragmentAdapter(supportFragmentManager)

        if (type == 2) {
            // Moving the pager fires onPageSelected, which selects the second tab and unselects
            // the first. The echo back through onTabSelected targets the page that is already
            // current, so the two listeners do not keep calling each other.
            findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }

    }

    private fun newTab(title: String): TabLayout.Tab {
        // The custom view is inflated against the TabLayout, then attached to a tab created by
        // that same layout.
        val tabView = findViewById<TabLayout>(R.id.tabLayout).inflate(R.layout.item_scale_tab)
        tabView.findViewById<TextView>(R.id.tvName).apply {
            text = title
            textSize  = 14F
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(com.velvera.base.util.getColor(R.color._0D0D0D))
        }
        tabView.findViewById<TextView>(R.id.tvNameSelected).apply {
            text = title
            textSize = 17F
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(com.velvera.base.util.getColor(R.color._0D0D0D))
        }
        return findViewById<TabLayout>(R.id.tabLayout).newTab().apply {
            customView = tabView
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    /**
     * Only the custom view is touched; a tab without one passes through the null-checked chain
     * unchanged.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.customView?.findViewById<TextView>(R.id.tvName)?.visible()
        tab?.customView?.findViewById<TextView>(R.id.tvNameSelected)?.invisible()
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.customView?.findViewById<TextView>(R.id.tvName)?.invisible()
        tab?.customView?.findViewById<TextView>(R.id.tvNameSelected)?.visible()
        tab?.position?.let {
            findViewById<ViewPager>(R.id.viewPager).currentItem = it
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.select()
    }
}
