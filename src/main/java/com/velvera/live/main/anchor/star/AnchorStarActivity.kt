/*
 * Shows the anchor ranking screen as a pull-to-refresh list fed by AnchorStarViewModel.ranking,
 * with follow taps reported back through AnchorStarAdapter.Callback. Each refresh reloads both the
 * global followed set in GlobalViewModel and the ranking. The ranking observer hands the list to
 * the adapter and stops the spinner, while the followed-set observer only redraws rows. A
 * successful follow or unfollow triggers the same two reloads.
 */
package com.velvera.live.main.anchor.star

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.net.RequestListener
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.common.AskDialog
import com.velvera.live.entity.Anchor
import com.velvera.live.entity.Msg

class AnchorStarActivity() : BaseStatefulActivity<AnchorStarViewModel>(), AnchorStarAdapter.Callback {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AnchorStarActivity::class.java))
        }
    }

    private val refreshLayout: SwipeRefreshLayout by lazy { findViewById<SwipeRefreshLayout>(R.id.srl_refresh) }
    private val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    /**
     * Created on first use with this activity as the callback, so subscribe taps in any row or
     * header slot arrive in startAnchor or unStartAnchor.
     */
    private val adapter by lazy { AnchorStarAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, false)
        setContentView(R.layout.activity_anchor_star)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }
        refreshLayout.setColorSchemeColors(ColorUtils.getColor(R.color._201C24))
        refreshLayout.setBackgroundResource(R.color._201C24)
        refreshLayout.setOnRefreshListener {
            refresh()
        }
        recyclerView.adapter = adapter
        // Fires on failure as well as success, because the view model posts null on failure.
        // Either way the spinner that refresh turned on is switched off, and a null list empties
        // the rows.
        viewModel.ranking.observe(this, {
            adapter.data = it
            refreshLayout.isRefreshing = false
        })
        // Only redraws. Subscribe buttons read GlobalViewModel.isStar when bound, so a change to
        // the followed set needs a rebind but not a new ranking.
        GlobalViewModel.starAnchor.observe(this, {
            adapter.notifyDataSetChanged()
        })
        refresh()
    }

    override fun onTitleBarCreated(view: View?) {
        super.onTitleBarCreated(view)
        titleBar.hide()
    }

    /**
     * Turns the spinner on before requesting and relies on the ranking observer to turn it off.
     */
    private fun refresh() {
        refreshLayout.isRefreshing = true
        GlobalViewModel.starAnchor()
        viewModel.getAnchorRanking()
    }

    override fun startAnchor(anchor: Anchor?) {
        println("startAnchor=${anchor?.userId}")
        // Nothing is sent if starAnchor returns null. On success, the followed set and the ranking
        // are reloaded without showing the spinner.
        viewModel.starAnchor("${anchor?.userId}")
            ?.subscribe(object : RequestListener<Msg>() {
                override fun onFail(e: Throwable?) {
                    ToastUtils.showShort("关注失败")
                }

                override fun onSuccess(result: Msg?) {
                    ToastUtils.showShort("关注成功")
                    GlobalViewModel.starAnchor()
                    viewModel.getAnchorRanking()
                }

            })
    }

    override fun unStartAnchor(anchor: Anchor?) {
        println("startAnchor=${anchor?.userId}")
        // The unsubscribe request is sent only from onNegative, and onPositive does nothing.
        AskDialog.askUnsubscribeAnchor(this, object : AskDialog.Callback {
            override fun onNegative() {
                viewModel.unStarAnchor("${anchor?.userId}")
                    ?.subscribe(object : RequestListener<Msg>() {
                        override fun onFail(e: Throwable?) {
                            ToastUtils.showShort("取消关注失败")
                        }

                        override fun onSuccess(result: Msg?) {
                            ToastUtils.showShort("取消关注成功")
                            GlobalViewModel.starAnchor()
                            viewModel.getAnchorRanking()
                        }

                    })
            }

            override fun onPositive() {

            }

        })
    }

}
