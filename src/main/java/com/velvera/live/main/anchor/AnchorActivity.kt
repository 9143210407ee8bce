/*
 * Shows swipeable pages of anchor lists under a row of custom tabs. Each emission of
 * viewModel.tabs rebuilds the page list and the tabs in the same order: one fixed first page, then
 * one page per league. onCreate calls refresh to start that load. The tab listener and the page
 * listener each drive the other, so a tab tap or a swipe keeps both in step. The page listener
 * also writes the current position to GlobalViewModel.anchorTab.
 */
package com.velvera.live.main.anchor

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.velvera.base.activity.BaseActivity
import com.velvera.base.adapter.FragmentAdapter
import com.velvera.base.util.inflate
import com.velvera.base.util.invisible
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.main.anchor.all.AllFragment
import com.velvera.live.main.home.HomeViewModel
import com.velvera.live.main.home.list.LiveListFragment
import com.velvera.live.search.SearchActivity
import kotlinx.android.synthetic.main.activity_anchor.*

class AnchorActivity : BaseActivity<HomeViewModel>(), TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    companion object {

        /**
         * Does nothing when context is null; otherwise it launches this screen with a plain intent
         * that has no extras.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, AnchorActivity::class.java))
        }

    }

    // Pages in tab order. Index i must stay the page for tab i, because tab positions and page
    // positions are used as the same number.
    private val fragments: ArrayList<Fragment> by lazy { ArrayList<Fragment>() }
    private var adapter: FragmentAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_anchor)

        searchButton.setOnClickListener { SearchActivity.start(it.context) }
        buttonBack.setOnClickListener {
            finish()
        }
        tabLayout.addOnTabSelectedListener(this)
        viewPager.addOnPageChangeListener(this)

        // Each emission throws away the old pages and tabs and rebuilds both. Two leagues give
        // three tabs at positions 0, 1 and 2, and a null list gives only the first tab.
        viewModel.tabs.observe(this) {
            viewPager.removeAllViews()
            tabLayout.removeAllTabs()

            fragments.clear()
            fragments.add(AllFragment())
            tabLayout.addTab(newTab(getString(R.string.recommend)))
            it?.forEach { league ->
                fragments.add(LiveListFragment.newInstance(league?.type))
                tabLayout.addTab(newTab(league?.name))
            }
            // A new adapter is built on every emission because the fragment list was just cleared
            // and refilled.
            adapter = FragmentAdapter(supportFragmentManager, fragments)
            viewPager.adapter = adapter
            // Makes position 0 the starting page after every rebuild.
            tabLayout.getTabAt(0)?.select()
        }

        refresh()

    }

    fun refresh() {
        viewModel.getHomeTabs()
    }

    // Each tab carries two labels with the same title, one 14sp and regular and one 21sp and bold.
    // The selection callbacks show one label and hide the other instead of restyling a single
    // label.
    private fun newTab(title: String?): TabLayout.Tab {
        val customView = inflate(tabLayout, R.layout.item_scale_tab)
        customView.findViewById<TextView>(R.id.tvName).run {
            text = title
            textSize = 14f
            setTypeface(Typeface.DEFAULT)
            setTextColor(com.velvera.base.util.getColor(R.color._878787))
        }
        customView.findViewById<TextView>(R.id.tvNameSelected).run {
            text = title
            textSize = 21f
            setTypeface(Typeface.DEFAULT_BOLD)
            setTextColor(com.velvera.base.util.getColor(R.color._0D0D0D))
        }
        return tabLayout.newTab().setCustomView(customView)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.customView?.findViewById<TextView>(R.id.tvName)?.visible()
        tab?.customView?.findViewById<TextView>(R.id.tvNameSelected)?.invisible()
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Moves the pager to the chosen tab. Setting the current item to the page already shown
        // does not fire onPageSelected again, so the two listeners cannot loop.
        tab?.position?.let { viewPager.currentItem = it }
        tab?.customView?.findViewById<TextView>(R.id.tvName)?.invisible()
        tab?.customView?.findViewById<TextView>(R.id.tvNameSelected)?.visible()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Selecting a tab that is already selected goes to onTabReselected, not onTabSelected,
        // which ends the round trip started by a swipe.
        tabLayout.getTabAt(position)?.select()
        // Asks the shown page's root view, if it exists yet, to lay itself out again.
        adapter?.fragments?.getOrNull(position)?.view?.requestLayout()
        GlobalViewModel.anchorTab.value = position
    }

}
