/*
 * Fragment form of the anchor screen: a row of custom tabs over a pager of anchor-list pages. On
 * each emission of viewModel.tabs it rebuilds the pages and tabs in matching order, a fixed first
 * page plus one page per league. The tab listener and the page listener drive each other so that
 * taps and swipes stay in step. Every view is looked up through requireView, so each method here
 * works only while the fragment's view exists.
 */
package com.velvera.live.main.anchor

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.velvera.base.adapter.FragmentAdapter
import com.velvera.base.fragment.RefreshFragment
import com.velvera.base.util.getColor
import com.velvera.base.util.inflate
import com.velvera.base.util.invisible
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.main.anchor.all.AllFragment
import com.velvera.live.main.home.HomeViewModel
import com.velvera.live.main.home.list.LiveListFragment
import com.velvera.live.search.SearchActivity

class AnchorFragment : RefreshFragment<HomeViewModel>(),
        TabLayout.OnTabSelectedListener,
        ViewPager.OnPageChangeListener {

    /**
     * Pages in tab order. Index i must remain the page for tab i, because positions from both
     * widgets are used as the same number.
     */
    private val fragments: ArrayList<Fragment> by lazy { ArrayList<Fragment>() }
    private var adapter: FragmentAdapter? = null

    override fun getContentLayout() = R.layout.fragment_anchor

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)

        requireView().findViewById<ImageView>(R.id.searchButton).setOnClickListener { SearchActivity.start(it.context) }

        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(this)
        requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(this)

        // The fragment itself is the lifecycle owner here. A null list yields only the first tab,
        // and three leagues yield four tabs at positions 0 to 3.
        viewModel.tabs.observe(this) {
            requireView().findViewById<ViewPager>(R.id.viewPager).removeAllViews()
            requireView().findViewById<TabLayout>(R.id.tabLayout).removeAllTabs()

            fragments.clear()
            fragments.add(AllFragment())
            requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(newTab(getString(R.string.recommend)))
            it?.forEach { league ->
                fragments.add(LiveListFragment.newInstance(league?.type))
                requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(newTab(league?.name))
            }
            // The child fragment manager makes the pages nested under this fragment. A fresh
            // adapter is built because the list was cleared and refilled.
            adapter = FragmentAdapter(childFragmentManager, fragments)
            requireView().findViewById<ViewPager>(R.id.viewPager).adapter = adapter
            // Makes position 0 the starting page after each rebuild.
            requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)?.select()
        }

        // Starts the first load once the views and the observer above are in place, so the first
        // emission finds listeners already attached.
        refresh(null)

    }

    /**
     * Runs the base refresh step, then asks the view model for the tabs again. The result arrives
     * through the observer in onContentViewCreated.
     */
    override fun refresh(view: View?) {
        super.refresh(view)
        viewModel.getHomeTabs()
    }

    private fun newTab(title: String?): TabLayout.Tab {
        // Inflates into the tab strip two labels with the same title: a 14sp regular one for the
        // unselected state and a 21sp bold one for the selected state.
        val customView = inflate(requireView().findViewById(R.id.tabLayout), R.layout.item_scale_tab)
        customView.findViewById<TextView>(R.id.tvName).run {
            text = title
            textSize = 14f
            setTypeface(Typeface.DEFAULT)
            setTextColor(getColor(R.color._878787))
        }
        customView.findViewById<TextView>(R.id.tvNameSelected).run {
            text = title
            textSize = 21f
            setTypeface(Typeface.DEFAULT_BOLD)
            setTextColor(getColor(R.color._0D0D0D))
        }
        return requireView().findViewById<TabLayout>(R.id.tabLayout).newTab().setCustomView(customView)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.customView?.findViewById<TextView>(R.id.tvName)?.visible()
        tab?.customView?.findViewById<TextView>(R.id.tvNameSelected)?.invisible()
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Moves the pager to the tab. Setting the page already shown does not fire onPageSelected,
        // so the two listeners do not loop.
        tab?.position?.let { requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = it }
        tab?.customView?.findViewById<TextView>(R.id.tvName)?.invisible()
        tab?.customView?.findViewById<TextView>(R.id.tvNameSelected)?.visible()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Selecting the tab that is already selected reaches onTabReselected instead of
        // onTabSelected, which ends the round trip started by a swipe.
        requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.select()
        // Asks the shown page's root view, if it has one yet, to lay out again.
        adapter?.fragments?.getOrNull(position)?.view?.requestLayout()
        GlobalViewModel.anchorTab.value = position
    }

    /**
     * Returns the pager position, which is also the tab position. requireView throws if the view
     * is not created yet or already destroyed.
     */
    fun getCurrentTab(): Int = requireView().findViewById<ViewPager>(R.id.viewPager).currentItem

}
