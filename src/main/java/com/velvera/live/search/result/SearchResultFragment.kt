/*
 * Base page for search results that reuses the view model owned by the hosting SearchActivity, so
 * every result page shows the same search. When the content view is created it attaches the
 * subclass's adapter, wires pull-to-refresh to repeat the search, and starts observing the loading
 * flag and the result. Subclasses supply the adapter and turn each result into rows in setResult.
 * Outside SearchActivity createViewModel returns null, and because refresh and observe go through
 * viewModel?. they then do nothing.
 */
package com.velvera.live.search.result

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.base.net.RequestListener
import com.velvera.base.net.Response
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.Msg
import com.velvera.live.entity.SearchResult
import com.velvera.live.search.SearchActivity
import rx.Observable

/**
 * 搜索结果
 */
abstract class SearchResultFragment : BaseStatefulFragment<SearchResultViewModel>() {

    protected val refreshLayout by lazy { findViewById<SwipeRefreshLayout>(R.id.srl_refresh) }

    protected val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }

    override fun createViewModel(): SearchResultViewModel? {
        if (activity is SearchActivity) {
            return (activity as SearchActivity).searchResultViewModel
        }
        return null
    }

    override fun getContentLayout() = R.layout.layout_refreshable_recycler_view

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        // The adapter is read here, so a subclass must have it ready by the time the content view
        // is created.
        recyclerView.adapter = adapter
        refreshLayout.setColorSchemeColors(ColorUtils.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener { refresh() }
        observe()
    }

    open fun refresh() {
        // Repeats the search with the last title stored in the shared view model, which may be
        // null.
        viewModel?.run { search(title) }
    }

    open fun observe() {
        // The spinner follows the flag the view model sets to true when a search starts and to
        // false in onFinish.
        viewModel?.searching?.observe(this, Observer { refreshLayout.isRefreshing = it })
        // On a failed search the view model posts null, so setResult must handle null and clear
        // its rows.
        viewModel?.searchResult?.observe(this, Observer { setResult(it) })
    }

    abstract val adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>

    /** Sends a follow or unfollow of an anchor; once done, the followed anchors are read again (the rows follow them). */
    protected fun Observable<Response<Msg>>?.send(fail: Int) {
        // With a null receiver nothing is sent and no toast is shown.
        this?.subscribe(object : RequestListener<Msg?>(viewModel) {
            override fun onSuccess(result: Msg?) = GlobalViewModel.starAnchor()

            // fail is a string resource id, shown as a short toast.
            override fun onFail(e: Throwable?) = ToastUtils.showShort(fail)
        })
    }

    /**
     * 拿到数据 初始化各自的界面
     */
    abstract fun setResult(searchResult: SearchResult?)
}
