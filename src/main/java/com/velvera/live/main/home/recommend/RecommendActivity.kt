/*
 * Shows a two-column grid of recommended lives whose title and type come from the launch intent
 * built by start. onCreate sets the title and layout, wires the LiveAdapter, and observes
 * recommend before asking the view model to load, so the result reaches the adapter when it
 * arrives.
 */
package com.velvera.live.main.home.recommend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.getDimen
import com.velvera.live.R
import com.velvera.live.main.home.LiveAdapter

class RecommendActivity : BaseStatefulActivity<RecommendViewModel>() {
    /**
     * A missing or null title falls back to an empty string.
     */
    private val pageTitle: String by lazy { intent.getStringExtra("title") ?: "" }
    /**
     * Reads 0 when the extra is missing or when start was given a null type.
     */
    private val type: Int by lazy { intent.getIntExtra("type", 0) }
    private val recyclerView: RecyclerView by lazy { findViewById(R.id.recycler_view) }
    private val adapter: LiveAdapter by lazy { LiveAdapter() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(pageTitle)
        setContentView(R.layout.layout_recycler_view)
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = adapter
        recyclerView.setPadding(0, getDimen(R.dimen.dp10), 0, 0)
        // Passes the result straight to the adapter, including the null posted after a failed
        // request.
        viewModel.recommend.observe(this, {
            adapter.data = it
        })
        viewModel.getRecommend(type)
    }

    companion object {
        fun start(context: Context, title: String?, type: Int?) {
            context.startActivity(Intent(context, RecommendActivity::class.java).apply {
                putExtra("title", title)
                putExtra("type", type)
            })
        }
    }
}
