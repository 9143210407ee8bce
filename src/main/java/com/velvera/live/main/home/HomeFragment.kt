/*
 * The home screen: a header with logo and search box above a tab strip and pager, built from tab
 * options the view model supplies. When `newTabs` emits, `initTabs` rebuilds `fragments` and the
 * tabs in the same order, so index i is both page i and tab i. Tab clicks and pager swipes select
 * each other and end in `selectTab`, which stores the position in `GlobalViewModel` and posts a
 * `PageEvent`. This fragment receives that event itself and repaints the header in a banner color
 * or a white theme. It registers with EventBus at the end of `onContentViewCreated` and
 * unregisters in `onDestroy`.
 */
package com.velvera.live.main.home

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.bumptech.glide.Glide
import com.solrenor.lib.BackgroundTasks
import com.solrenor.lib.activity.WebActivity
import com.solrenor.lib.utils.Global
import com.google.android.material.tabs.TabLayout
import com.velvera.base.adapter.FragmentAdapter
import com.velvera.base.fragment.RefreshFragment
import com.velvera.base.util.getColor
import com.velvera.base.util.getDimen
import com.velvera.base.util.gone
import com.velvera.base.util.inflate
import com.velvera.base.util.invisible
import com.velvera.base.util.visible
import com.velvera.base.util.ScreenUtil
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.WebUtil
import com.velvera.live.entity.HomeOption
import com.velvera.live.event.HomeColor
import com.velvera.live.event.HomeTitleColor
import com.velvera.live.event.PageEvent
import com.velvera.live.event.TabMatchTypeEvent
import com.velvera.live.event.TabPageEvent
import com.velvera.live.main.home.list.LiveListFragment
import com.velvera.live.main.home.news.NewsListFragment
import com.velvera.live.main.home.playback.PlaybackFragment
import com.velvera.live.search.SearchHomeActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : RefreshFragment<HomeViewModel>(), TabLayout.OnTabSelectedListener,
    ViewPager.OnPageChangeListener {

    private val headerLayout: LinearLayout by lazy { findViewById(R.id.headerLayout) }

    private val imgLogo: ImageView by lazy { findViewById(R.id.imgLogo) }
    private val cvSearch: ConstraintLayout by lazy { findViewById(R.id.cvSearch) }
    private val tvWyc: View by lazy { findViewById(R.id.tvWyc) }
    private val tabLayout: TabLayout by lazy { findViewById(R.id.tabLayout) }
    private val viewPager: ViewPager by lazy { findViewById(R.id.viewPager) }

    private val tvPlaceHolder: TextView by lazy { findViewById(R.id.tvPlaceHolder) }
    private val iconSearch: ImageView by lazy { findViewById(R.id.iconSearch) }

    /**
     * Page list handed to the adapter; its order must match the tabs, because `onEventMatchType`
     * uses a fragment's index as its tab index.
     */
    private val fragments by lazy { ArrayList<Fragment>() }
    private var adapter: FragmentAdapter? = null
    /**
     * Header color used by `showColorTitleBar`; `HomeColor` events replace it, and whatever it
     * holds goes to `Color.parseColor`, which throws on strings it cannot read.
     */
    private var nowColor: String = Global.toHexEncoding(getColor(R.color.home_tab_button))

    override fun getContentLayout(): Int {
        return R.layout.fragment_home
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        Glide.with(this).asGif().load(R.drawable.logoa).into(imgLogo)
        cvSearch.setOnClickListener {
            SearchHomeActivity.start(it.context)
        }
        tabLayout.addOnTabSelectedListener(this)
        viewPager.addOnPageChangeListener(this)

        // Bound to this fragment's lifecycle.
        viewModel.newTabs.observe(this) {
            // Each emission rebuilds every tab and page from scratch.
            initTabs(it)
        }
        // The request is made after the observer is attached, so its result reaches `initTabs`.
        viewModel.getNewTabs()

        showWyc()
        // Loads the banner; `hasBanner` later decides between colored and white headers.
        refresh(null)
        EventBus.getDefault().register(this)
    }

    private fun initTabs(list: List<HomeOption>?) {
        // Clearing first keeps a second emission from appending duplicate tabs and pages.
        viewPager.removeAllViews()
        tabLayout.removeAllTabs()
        fragments.clear()
        //推荐界面
        fragments.add(HomeRecommendFragment())
        //推荐 tab
        tabLayout.addTab(newTab(getString(R.string.recommend)))

        //Tab
        list?.forEach {
            // Options with a null or empty name get neither page nor tab; three options, one
            // unnamed, give four tabs: recommend, two live lists, playback.
            if (!it.name.isNullOrEmpty()) {
                fragments.add(LiveListFragment.newInstance(it.type))
                tabLayout.addTab(newTab(it.name))
            }
        }

        //回放界面
        fragments.add(PlaybackFragment())
        tabLayout.addTab(newTab(getString(R.string.playback)))

        adapter = FragmentAdapter(childFragmentManager, fragments)
        viewPager.adapter = adapter

        // TabLayout already selects the first tab added, so `select()` here only reaches the empty
        // `onTabReselected`; the explicit `selectTab(0)` is what records page 0 and posts its
        // `PageEvent`.
        BackgroundTasks.getInstance().postDelayed({
            //选择第一个
            tabLayout.getTabAt(0)?.select()
            selectTab(0)
        }, 1_000L)

        val tabWidth = getDimen(R.dimen.dp72);
        val screenWidth = ScreenUtil.getScreenWidth(context)
        // Each tab needs dp72 plus dp8 margin on each side; on a 360dp screen, five tabs need
        // 376dp and scroll, four need 304dp and stay fixed.
        if (tabWidth * fragments.size + getDimen(R.dimen.dp8) * 2 > screenWidth) {
            tabLayout.tabMode = TabLayout.MODE_SCROLLABLE;
        } else {
            tabLayout.tabMode = TabLayout.MODE_FIXED;
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in `onContentViewCreated`.
        EventBus.getDefault().unregister(this)
    }

    private fun showWyc() {
        fun showNight(isShow: Boolean) {
            if (isShow) {
                visible(tvWyc)
                tvWyc.setOnClickListener {
                    WebActivity.start(context, WebUtil.getUrl("mnight"))
                }
            } else {
                gone(tvWyc)
            }
        }

        // If the server config has not loaded yet, observing it applies the night entry and app
        // logo once it arrives; a loaded config is applied at once.
        if (GlobalViewModel.serverConfig.value != null) {
            showNight(GlobalViewModel.serverConfig.value?.is_show_night == 1)
            GlobalViewModel.loadAppLogo(imgLogo)

        } else {
            GlobalViewModel.serverConfig.observe(this) {
                showNight(it?.is_show_night == 1)
                GlobalViewModel.loadAppLogo(imgLogo)
            }
        }
    }

    override fun refresh(view: View?) {
        super.refresh(view)
        viewModel.getBanner()
    }

    //region tab
    private fun newTab(title: String?): TabLayout.Tab {
        // Each tab holds two stacked labels, a 15sp normal one and a 17sp bold one; selection
        // swaps which is visible rather than restyling one view.
        val view = inflate(tabLayout, R.layout.item_scale_tab)
        val tvName = view.findViewById<TextView>(R.id.tvName)
        tvName.text = title
        tvName.textSize = 15f
        tvName.setTextColor(getColor(R.color.white));

        val tvNameSelected = view.findViewById<TextView>(R.id.tvNameSelected)
        tvNameSelected.text = title
        tvNameSelected.textSize = 17f
        tvNameSelected.typeface = Typeface.DEFAULT_BOLD
        tvNameSelected.setTextColor(getColor(R.color.white));

        val tab = tabLayout.newTab()
        tab.customView = view
        return tab
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.customView?.findViewById<TextView>(R.id.tvName)?.apply {
            visible(this)
        }
        tab?.customView?.findViewById<TextView>(R.id.tvNameSelected)?.apply {
            invisible(this)
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
            // Changing the page fires `onPageSelected`, which selects this same tab again; that
            // lands in the empty `onTabReselected`, so the two listeners do not loop.
            viewPager.currentItem = tab.position
        }
        tab?.customView?.findViewById<TextView>(R.id.tvName)?.apply {
            invisible(this)
        }
        tab?.customView?.findViewById<TextView>(R.id.tvNameSelected)?.apply {
            visible(this)
        }

        // Every real tab change, by click, swipe or event, passes through here to `selectTab`.
        selectTab(tab!!.position)
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    override fun onPageSelected(position: Int) {
        // A swipe selects the matching tab, which runs `onTabSelected` and so `selectTab`.
        tabLayout.getTabAt(position)?.select()
        adapter?.fragments?.getOrNull(position)?.view?.requestLayout()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    private fun selectTab(position: Int) {
        // `homeTab` is stored before the event is posted, so the header repaint triggered by that
        // event reads the new position when coloring labels.
        GlobalViewModel.logAction(1)
        GlobalViewModel.homeTab.value = position
        val tab: Int = GlobalViewModel.mainTab.value ?: 0
        // The main tab defaults to 0 when unset, so before `mainTab` has a value a visit to home
        // page 0 counts as the home screen's first page.
        EventBus.getDefault().post(PageEvent(tab, position))
    }
    //endregion

    //region setColor
    private fun showColorTitleBar(color: String) {
        // The bundled gif is shown first; `loadAppLogo` may then load the server logo over it.
        Glide.with(this).asGif().load(R.drawable.logoa).into(imgLogo)
        GlobalViewModel.loadAppLogo(imgLogo)

        val parsedColor = Color.parseColor(color)
        iconSearch.setImageResource(R.mipmap.ic_search_bar_search)
        tvPlaceHolder.setTextColor(getColor(R.color._4CF8F8F8))
        cvSearch.setBackgroundColor(getColor(R.color._4CF8F8F8))
        tabLayout.setSelectedTabIndicatorColor(getColor(R.color.white))

        headerLayout.setBackgroundColor(parsedColor);
        BarUtils.setStatusBarLightMode(activity as Activity, false);
        BarUtils.setStatusBarColor(activity as Activity, ColorUtils.getColor(R.color.transparent), true);

        //TAB 字体颜色
        for (i in 0..tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            val view = tab?.customView
            // Only the selected tab's bold label and other tabs' normal labels are recolored; with
            // `homeTab` null every tab is treated as unselected.
            if (GlobalViewModel.homeTab.value != null && i == GlobalViewModel.homeTab.value) {
                view?.findViewById<TextView>(R.id.tvNameSelected)?.setTextColor(getColor(R.color.white))
            } else {
                view?.findViewById<TextView>(R.id.tvName)?.setTextColor(getColor(R.color.white))
            }
        }
    }

    private fun showWhiteTitleBar() {
        // White theme: dark status bar icons, the other gif and white logo, and gray search and
        // tab colors.
        Glide.with(this).asGif().load(R.drawable.logob).into(imgLogo)
        GlobalViewModel.loadAppWhiteLogo(imgLogo)

        BarUtils.setStatusBarLightMode(activity as Activity, true);
        BarUtils.setStatusBarColor(activity as Activity, ColorUtils.getColor(R.color.backgroundColor), true);

        iconSearch.setImageResource(R.mipmap.ic_home_search)
        tvPlaceHolder.setTextColor(getColor(R.color._99898989))
        cvSearch.setBackgroundColor(getColor(R.color._33B4B4B4))
        tabLayout.setSelectedTabIndicatorColor(getColor(R.color.colorPrimary))

        headerLayout.setBackgroundColor(getColor(R.color.backgroundColor))

        //TAB 字体颜色
        for (i in 0..tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            val view = tab?.customView
            if (GlobalViewModel.homeTab.value != null && i == GlobalViewModel.homeTab.value) {
                view?.findViewById<TextView>(R.id.tvNameSelected)?.setTextColor(getColor(R.color.fontColor))
            } else {
                view?.findViewById<TextView>(R.id.tvName)?.setTextColor(getColor(R.color._B3B3B3))
            }
        }
    }
    //endregion

    //region eventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPageAll(old: PageEvent) {
        // The colored header appears only for main tab 0, home page 0 and an existing banner:
        // `PageEvent(0,0)` with a banner uses `nowColor`, while `PageEvent(0,2)` or no banner
        // gives the white header.
        if (old.tab == 0 && old.page == 0) {
            if (GlobalViewModel.hasBanner()) {
                showColorTitleBar(nowColor)
            } else {
                showWhiteTitleBar()
            }
        } else {
            showWhiteTitleBar()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPage(old: TabPageEvent) {
        // `pageNum` is a tab index; selecting it runs `onTabSelected`, which moves the pager.
        tabLayout.getTabAt(old.pageNum)?.select()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMatchType(event: TabMatchTypeEvent) {
        // The recommend page answers to a match type equal to its index, a `NewsListFragment`
        // entry answers to 99, and a live list to its own match type; every matching entry is
        // selected in turn.
        fragments.forEachIndexed { pos, it ->
            when (it) {
                is HomeRecommendFragment -> {
                    if (event.matchType == pos) {
                        tabLayout.getTabAt(pos)?.select()
                    }
                }
                is NewsListFragment -> {
                    if (event.matchType == 99) {
                        tabLayout.getTabAt(pos)?.select()
                    }
                }
                is LiveListFragment -> {
                    if (it.getMatchType() != null && event.matchType == it.getMatchType()) {
                        tabLayout.getTabAt(pos)?.select()
                    }
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventHomeColor(color: HomeColor) {
        // Only stored; the header changes on the next `PageEvent` that picks the colored theme.
        nowColor = color.color
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeTitleColor(color: HomeTitleColor) {
        // Paints the header at once without storing the color, so the next `PageEvent` repaint
        // replaces it.
        headerLayout.setBackgroundColor(color.color);
    }
    //endregion

}
