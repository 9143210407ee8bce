/*
 * Search screen. Before any query, it shows search history, hot terms and a two-column grid of
 * live rooms, all delivered by SearchViewModel LiveData observers that onCreate registers before
 * starting the three loads. A word typed with the keyboard's search key, or picked from history or
 * hot terms, goes through search(). search() writes the word into the box, hides the keyboard,
 * makes the tabs and pager visible, and queries SearchResultViewModel. The result pages come from
 * FragmentAdapter.
 */
package com.velvera.live.search

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.KeyboardUtils
import com.google.android.material.tabs.TabLayout
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.gone
import com.velvera.base.util.startActivity
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.common.EmptyAdapter
import com.velvera.live.main.home.LiveAdapter
import com.velvera.live.search.result.SearchResultViewModel

/**
 * 搜索
 */
class SearchActivity : BaseStatefulActivity<SearchViewModel>(), ViewPager.OnPageChangeListener {

    /**
     * This is a plain lazy instance tied to this activity object and created on first access;
     * search() sends every query to it.
     */
    val searchResultViewModel: SearchResultViewModel by lazy { SearchResultViewModel() }

    /**
     * The tapped word is looked up by position; a missing entry becomes null, which search()
     * ignores.
     */
    private val searchHistoryAdapter: SearchHistoryAdapter by lazy {
        SearchHistoryAdapter().apply {
            setOnItemClickListener { _, position ->
                search(data?.getOrNull(position))
            }
        }
    }

    private val hotSearchAdapter: HotSearchAdapter by lazy {
        HotSearchAdapter().apply {
            setOnItemClickListener { _, position ->
                search(data?.getOrNull(position)?.title)
            }
        }
    }

    private val fragmentAdapter: FragmentAdapter by lazy { FragmentAdapter(supportFragmentManager) }

    private val hotLiveAdapter: EmptyAdapter<LiveAdapter> by lazy {
        object : EmptyAdapter<LiveAdapter>(LiveAdapter()) {
            override fun getTip(): Int = R.string.no_living
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        // The pager gets its adapter before the TabLayout is bound, since setupWithViewPager
        // builds its tabs from the adapter's page titles.
        findViewById<ViewPager>(R.id.viewPager).apply {
            adapter = fragmentAdapter
        }
        findViewById<TabLayout>(R.id.tabLayout).apply {
            setupWithViewPager(this@SearchActivity.findViewById(R.id.viewPager))
        }
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(this)
        findViewById<RecyclerView>(R.id.rvSearchHistory).apply {
            adapter = searchHistoryAdapter
        }
        findViewById<RecyclerView>(R.id.rvHotSearch).apply {
            adapter = hotSearchAdapter
        }
        findViewById<RecyclerView>(R.id.rvHotLive).apply {
            adapter = hotLiveAdapter
            // The grid has two columns; the lookup below gives the whole row to view type 26215
            // and a single column to every other item.
            layoutManager = GridLayoutManager(this@SearchActivity, 2).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // the empty-state item spans the whole row
                        return if (hotLiveAdapter.getItemViewType(position) == 26215) {
                            2
                        } else {
                            1
                        }
                    }
                }
            }
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.ivClearHistory).setOnClickListener {
            viewModel.clearSearchHistory()
        }
        // Every editor action is consumed, because the listener returns true; only the search
        // action with non-empty text starts a search.
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (findViewById<EditText>(R.id.etSearch).length() > 0) {
                    search(findViewById<EditText>(R.id.etSearch).text.toString())
                }
            }
            true
        }
        findViewById<EditText>(R.id.etSearch).requestFocus()

        // The whole history block is hidden whenever the adapter reports no items, and shown again
        // once it does.
        viewModel.searchHistory.observe(this) {
            searchHistoryAdapter.data = it
            if (searchHistoryAdapter.itemCount == 0) {
                gone(findViewById<View>(R.id.searchHistory))
            } else {
                visible(findViewById<View>(R.id.searchHistory))
            }
        }
        viewModel.hotSearches.observe(this) {
            hotSearchAdapter.data = it
        }
        viewModel.living.observe(this) {
            (hotLiveAdapter.adapter as LiveAdapter).data = it
            // The wrapper's inner adapter is cast back to LiveAdapter to take the list, and
            // finishLoadMore(false) follows each update.
            hotLiveAdapter.finishLoadMore(false)
        }
        // These loads start only after all observers above are registered.
        viewModel.getHotSearch()
        viewModel.getLiving_2()
        viewModel.getSearchHistory_2()
    }

    /**
     * Null or empty words are ignored. The chosen word is written back into the box with the
     * cursor at its end, so a pick from history or hot terms shows as if typed. The word then goes
     * to both result queries and to addSearchHistory.
     */
    private fun search(word: String?) {
        if (word.isNullOrEmpty()) {
            return
        }
        findViewById<EditText>(R.id.etSearch).setText(word)
        findViewById<EditText>(R.id.etSearch).setSelection(findViewById<EditText>(R.id.etSearch).length())
        KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.etSearch))
        visible(findViewById<View>(R.id.tabLayout))
        visible(findViewById<View>(R.id.viewPager))
        searchResultViewModel.search(word)
        searchResultViewModel.searchMatch(word)
        viewModel.addSearchHistory(word)
    }

    /**
     * The base title bar and its shadow are hidden; the tvCancel button finishes the screen
     * instead.
     */
    override fun onTitleBarCreated(titleBar: View?) {
        super.onTitleBarCreated(titleBar)
        this.titleBar?.hide()
        hideShadow()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    companion object {
        /**
         * Any Context can open the screen through the base startActivity helper.
         */
        fun start(context: Context) {
            startActivity(context, SearchActivity::class.java)
        }
    }
}
