/*
 * Drives a search screen that swaps between three panes: suggestion labels, an empty-result pane
 * and a result list. On create it asks the view model for suggestion labels. Tapping a label, or
 * pressing the keyboard's search action, passes a word to search, which hides the keyboard and
 * asks the view model for results. The result observer then picks the pane: an empty search list
 * shows the empty pane and fills the hot list, and anything else fills the result list.
 */
package com.velvera.live.search

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.google.android.flexbox.FlexboxLayout
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.gone
import com.velvera.base.util.startActivity
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.HomeSearch
import com.velvera.live.main.home.LiveAdapter
import com.velvera.live.widget.MarkLabel

class SearchHomeActivity : BaseStatefulActivity<SearchHomeViewModel>() {

    companion object {
        fun start(context: Context) {
            startActivity(context, SearchHomeActivity::class.java)
        }
    }

    private val liveAdapter: LiveAdapter by lazy { LiveAdapter() }

    private val hotAdapter: LiveAdapter by lazy { LiveAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_home)

        title = ""

        // The screen starts on the suggestion pane until a search result arrives.
        showMark()

        findViewById<ImageView>(R.id.tvCancel).setOnClickListener { finish() }

        // The listener returns true for every action, so the keyboard's other actions are consumed
        // too; only the search action starts a query.
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(findViewById<EditText>(R.id.etSearch).text.toString())
            }
            return@setOnEditorActionListener true
        }

        findViewById<RecyclerView>(R.id.searchList).adapter = liveAdapter

        findViewById<RecyclerView>(R.id.hotSearchList).adapter = hotAdapter

        viewModel.showSearches.observe(this, Observer {
            addMarkLabel(it)
        })

        viewModel.searchLives.observe(this, Observer {
            val list = it?.search_list
            // Only a non-null, empty search list counts as no results; a null list falls through
            // to the result branch.
            if (list != null && list.isEmpty()) {
                showEmpty()

                hotAdapter.data = it?.hot_list
            } else {
                liveAdapter.data = it?.search_list

                showResult()
            }
        })

        viewModel.getSearchShow()
    }

    private fun showResult() {
        gone(findViewById<LinearLayout>(R.id.searchEmpty))
        gone(findViewById<LinearLayout>(R.id.searchTabs))
        visible(findViewById<RecyclerView>(R.id.searchList))
    }

    private fun showEmpty() {
        visible(findViewById<LinearLayout>(R.id.searchEmpty))
        gone(findViewById<LinearLayout>(R.id.searchTabs))
        gone(findViewById<RecyclerView>(R.id.searchList))
    }

    private fun showMark() {
        visible(findViewById<LinearLayout>(R.id.searchTabs))
        gone(findViewById<LinearLayout>(R.id.searchEmpty))
        gone(findViewById<RecyclerView>(R.id.searchList))
    }

    private fun onClickMark(mark: HomeSearch?) {
        findViewById<EditText>(R.id.etSearch).setText(mark?.name)
        search(mark?.name)
    }

    private fun addMarkLabel(list: List<HomeSearch?>?) {
        // The labels are cleared first so that each emission rebuilds them and repeated emissions
        // don't stack duplicate labels.
        findViewById<FlexboxLayout>(R.id.flMark).removeAllViews()

        list?.forEach { mark ->
            val markLabel = MarkLabel(this)
            markLabel.setTitle(mark?.name)

            markLabel.setOnClickListener { onClickMark(mark) }

            findViewById<FlexboxLayout>(R.id.flMark).addView(markLabel)
        }
    }

    private fun search(word: String?) {
        // An empty or null word sends no request and returns to the suggestion pane.
        if (word.isNullOrEmpty()) {
            KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.etSearch))
            showMark()
            return
        }

        findViewById<EditText>(R.id.etSearch).setText(word)
        // Moves the cursor to the end of the filled-in word, for example to index 5 for a
        // five-letter word.
        findViewById<EditText>(R.id.etSearch).setSelection(findViewById<EditText>(R.id.etSearch).length())

        KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.etSearch))

        viewModel.getSearchData(word)
    }

}
