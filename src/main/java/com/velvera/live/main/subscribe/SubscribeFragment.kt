/*
 * Hosts a one-tab pager of subscription pages, either inside HomeActivity or as a standalone
 * screen opened through start(). Tabs and pager are kept in step both ways. Each tab's custom view
 * holds two copies of its title, and selection swaps which copy is visible.
 */
package com.velvera.live.main.subscribe

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.velvera.base.activity.FragmentContainerActivity
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.getColor
import com.velvera.base.util.gone
import com.velvera.base.util.inflate
import com.velvera.base.util.invisible
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.entity.ViewPagerFragment
import com.velvera.live.main.HomeActivity
import kotlinx.android.synthetic.main.fragment_subscribe.*

class SubscribeFragment : BaseFragment<DefaultViewModel>(),
    TabLayout.OnTabSelectedListener,
    ViewPager.OnPageChangeListener,
    ViewPagerFragment {
    companion object {
        /**
         * Passes the starting tab position under the "index" key, which the index property reads
         * back.
         */
        fun start(context: Context, index: Int = 0) {
            val bundle = Bundle()
            bundle.putInt("index", index)
            FragmentContainerActivity.showFragment(context, SubscribeFragment::class.java, bundle, null)
        }
    }

    override fun getContentLayout() = R.layout.fragment_subscribe
    private val index: Int by lazy { arguments?.getInt("index") ?: 0 }
    private val adapter by lazy {
        SubscribeFragmentAdapter(childFragmentManager)
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        // Inside HomeActivity the back button is hidden; any other host gets its title bar hidden
        // when it is a FragmentContainerActivity, and the button closes the activity.
        if (activity != null) {
            if (activity is HomeActivity) {
                buttonBack.gone()
            } else {
                (activity as? FragmentContainerActivity)?.hideTitleBar()
                buttonBack.setOnClickListener {
                    activity?.finish()
                }
            }
        }

        // Listeners are attached before tabs and adapter, so the later selection at index reaches
        // onTabSelected and moves the pager.
        tabLayout.addOnTabSelectedListener(this)
        tabLayout.addTab(newTab("关注主播"))
        viewPager.addOnPageChangeListener(this)
        viewPager.adapter = adapter
        // An index beyond the single tab makes getTabAt return null, so no selection change
        // happens.
        tabLayout.getTabAt(index)?.select()
    }

    // Both TextViews get the same title, typeface and colour and differ only in size, 14 versus
    // 17, so swapping their visibility makes the selected title look enlarged.
    private fun newTab(title: String): TabLayout.Tab {
        val view = tabLayout.inflate(R.layout.item_scale_tab)
        val tvName = view.findViewById<TextView>(R.id.tvName)
        tvName.text = title
        tvName.textSize = 14f
        tvName.typeface = Typeface.DEFAULT_BOLD
        tvName.setTextColor(getColor(R.color._0D0D0D))

        val tvNameSelected = view.findViewById<TextView>(R.id.tvNameSelected)
        tvNameSelected.text = title
        tvNameSelected.textSize = 17f
        tvNameSelected.typeface = Typeface.DEFAULT_BOLD
        tvNameSelected.setTextColor(getColor(R.color._0D0D0D))

        val tab = tabLayout.newTab()
        tab.customView = view
        return tab
    }

    override fun onPageScrollStateChanged(state: Int) = Unit
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
        Unit

    override fun onPageSelected(position: Int) {
        tabLayout.getTabAt(position)?.select()
        // Requests a layout pass on the new current page's view, if that view has been created.
        adapter.fragments.getOrNull(position)?.view?.requestLayout()
    }

    override fun onTabReselected(tab: TabLayout.Tab?) = Unit

    // Reverses onTabSelected: the plain title is shown again and the enlarged one hidden.
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.customView?.findViewById<TextView>(R.id.tvName)?.visible()
        tab?.customView?.findViewById<TextView>(R.id.tvNameSelected)?.invisible()
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Moving the pager fires onPageSelected, which selects this already selected tab; that
        // goes to onTabReselected, which does nothing, ending the loop.
        tab?.let { viewPager.currentItem = it.position }
        tab?.customView?.findViewById<TextView>(R.id.tvName)?.invisible()
        tab?.customView?.findViewById<TextView>(R.id.tvNameSelected)?.visible()
    }

    override fun getViewPager() = viewPager
}
