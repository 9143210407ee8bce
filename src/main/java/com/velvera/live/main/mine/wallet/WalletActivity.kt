/*
 * Shows the wallet screen: a pull-to-refresh list whose header shows the user's balances and whose
 * rows are tasks, with a title-bar menu that opens the bill list. Each resume and each pull calls
 * refresh, which turns the spinner on and requests user info from GlobalViewModel and the task
 * list from WalletViewModel. The two LiveData observers then push the results into WalletAdapter.
 * A tap on a task button starts the task, claims its reward through the view model, or does
 * nothing, depending on the task's status. The share flag links a share started from a row to
 * onStop, which reports task "4" as complete.
 */
package com.velvera.live.main.mine.wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ColorUtils
import com.solrenor.lib.event.GoMainEvent
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.main.mine.share.Share
import com.velvera.live.main.mine.wallet.bill.BillActivity
import org.greenrobot.eventbus.EventBus

class WalletActivity : BaseStatefulActivity<WalletViewModel>() {

    private val refreshLayout: SwipeRefreshLayout by lazy { findViewById(R.id.srl_refresh) }

    private val recyclerView: RecyclerView by lazy { findViewById(R.id.recycler_view) }

    private val adapter by lazy {
        WalletAdapter().apply {
            // Inside apply, adapter is the WalletAdapter's own inner task adapter, so taps on the
            // buttons that TaskAdapter rows register arrive here. The task is read with getOrNull,
            // so an out-of-range position gives null and the tap is ignored.
            adapter.setOnItemChildClickListener { view, position ->
                if (view?.id == R.id.button) {
                    val task = (adapter as WalletAdapter.TaskAdapter).data?.getOrNull(position)
                    task?.apply {
                        when (status) {
                            // Status 0 acts on the task by its id: ids "2" and "3" post a
                            // GoMainEvent on EventBus, id "4" opens a share, and any other id does
                            // nothing.
                            0 -> {
                                when(id){
                                    "2"->{
                                        EventBus.getDefault().post(GoMainEvent(1, 0));
                                    }
                                    "3"->{
                                        EventBus.getDefault().post(GoMainEvent(2, 0));
                                    }
                                    "4"->{
                                        // With no share config loaded, nothing is shared and the
                                        // flag stays false, so onStop reports nothing.
                                        GlobalViewModel.shareConfig.value?.let {
                                            share = true
                                            Share.share("${it.shareTitle}\n${it.shareText}\n${it.downloadUrl}")
                                        }
                                    }
                                }
                            }
                            // Status 1 claims the reward, and on success the view model reloads
                            // user info and tasks; any other status is ignored.
                            1 -> {
                                viewModel.rewardTask(id)
                            }
                            else -> {

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Set only when a share is started from a row; read and cleared in onStop and also cleared in
     * onResume.
     */
    private var share = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_refreshable_recycler_view)
        refreshLayout.setColorSchemeColors(ColorUtils.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener { refresh() }
        recyclerView.adapter = adapter
        GlobalViewModel.userInfo.observe(this, Observer {
            // The spinner turned on in refresh is turned off only here, when user info arrives;
            // notifying the whole adapter rebinds the header from the new user info.
            refreshLayout.isRefreshing = false
            adapter.notifyDataSetChanged()
        })
        viewModel.tasks.observe(this, Observer {
            ((adapter.adapter) as WalletAdapter.TaskAdapter).data = it
            adapter.finishLoadMore(false)
        })
    }

    override fun onResume() {
        super.onResume()
        // Cleared here so that only a share started after this resume can complete task "4" at the
        // next stop.
        share = false
        refresh()
    }

    override fun onStop() {
        super.onStop()
        // A share was started from this screen; report the share task as done
        if (share) {
            share = false
            GlobalViewModel.completeTask("4")
        }
    }

    private fun refresh() {
        refreshLayout.isRefreshing = true
        GlobalViewModel.getUserInfo()
        viewModel.getTask()
    }

    override fun onTitleBarCreated(titleBar: View?) {
        super.onTitleBarCreated(titleBar)
        this.titleBar.addTextMenu(
            getString(R.string.bill),
            R.drawable.shape_rec_gradient_15a5b6_3af23a_10dp,
            14,
            onClick = {
                BillActivity.start(it.context)
            })
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, WalletActivity::class.java))
        }
    }

}
