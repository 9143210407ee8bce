/*
 * Shows the black list. The activity attaches an adapter to its RecyclerView, registers with
 * EventBus and asks FIMManager for the list. Each BlackListEvent then replaces the adapter's data
 * and the count label. Tapping a row opens MemberDetailActivity for that user. Registering in
 * onCreate is paired with unregistering in onDestroy.
 */
package com.solrenor.im.black

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solrenor.R
import com.solrenor.im.detail.MemberDetailActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.event.BlackListEvent
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BlackListActivity : BaseStatefulActivity<DefaultViewModel>() {
    companion object{
        fun start(context: Context?){
            // A null context is silently ignored, so callers don't need their own null check.
            if (context != null) {
                val intent = Intent(context, BlackListActivity::class.java)
                context.startActivity(intent)
            }
        }
    }
    private val adapter by lazy { BlackListAdapter() }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_blacklist)
        recyclerView.adapter = adapter

        adapter.setOnItemClickListener { view, position ->
            adapter.data?.getOrNull(position)?.also {
                MemberDetailActivity.start(view.context,it.id,0L,"")
            }
        }

        // Registering before the request lets a reply reach this subscriber. Because the
        // subscription is sticky, the last sticky BlackListEvent already posted is also delivered
        // at registration.
        EventBus.getDefault().register(this)
        val fim = FIMManager.getInstance()
        fim.getBlackList()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventBlackList(event: BlackListEvent) {
        adapter.data = event.blackList
        val s = event.blackList.size.toString()
        // The list size is passed as the format argument, so a list of 3 users fills allBlackUser
        // with "3".
        findViewById<TextView>(R.id.blackTips).text = getString(R.string.allBlackUser,s)
    }
}
