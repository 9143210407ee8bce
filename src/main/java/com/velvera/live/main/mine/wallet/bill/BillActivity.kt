/*
 * Shows the wallet bill list with pull-to-refresh. Each refresh turns the spinner on and asks
 * BillViewModel to load bills. The observer on the view model's bill data turns the spinner off
 * and hands the list, or null on failure, to the wrapped BillAdapter.
 */
package com.velvera.live.main.mine.wallet.bill

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ColorUtils
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.live.R
import com.velvera.live.common.EmptyAdapter

class BillActivity : BaseTitleBarActivity<BillViewModel>() {

    private val refreshLayout : SwipeRefreshLayout by lazy { findViewById(R.id.srl_refresh)}
    private val recyclerView : RecyclerView by lazy { findViewById(R.id.recycler_view)}
    private val adapter: EmptyAdapter<BillAdapter> by lazy { EmptyAdapter(BillAdapter()) }

    companion object{
        fun start(context: Context){
            context.startActivity(Intent(context,BillActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_refreshable_recycler_view)
        refreshLayout.setColorSchemeColors(ColorUtils.getColor(R.color.colorPrimary))
        // Pulling down goes through the same refresh() used on first open, so both paths show the
        // spinner before loading.
        refreshLayout.setOnRefreshListener { refresh() }
        recyclerView.adapter = adapter
        // Success and failure both post here, so the spinner is always cleared; a null value
        // empties the list.
        viewModel.bill.observe(this) {
            refreshLayout.isRefreshing = false
            adapter.adapter.data = it
            adapter.finishLoadMore(false)
        }
        // The observer is attached before the first load is started.
        refresh()
    }

    private fun refresh(){
        refreshLayout.isRefreshing = true
        viewModel.loadBill()
    }

}
