package com.solrenor.im.friends

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.lib.FIMManager
import com.solrenor.lib.event.FriendListEvent
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.base.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The friends tab: friends by first letter under a header that leads to friend requests (with the
 * number still waiting) and to the groups, and the recommended anchors above.
 */
open class GoodFriendFragment : BaseStatefulFragment<DefaultViewModel>() {

    override fun getContentLayout() = R.layout.fragment_fr_goodfriend

    private val adapter by lazy { GoodFriendAdapter() }
    private val anchorAdapter by lazy { ApplicationAnchorAdapter() }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.listAnchor).adapter = anchorAdapter
        IMApp.recommAnchor.observe(viewLifecycleOwner) {
            anchorAdapter.data = it
        }
        IMApp.application.observe(viewLifecycleOwner) {
            adapter.unReadCount = IMApp.applicationUnreadCount
        }
        // Sticky: the list fetched at log-in shows at once.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        FIMManager.getInstance().getFriendsList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventFriendsList(event: FriendListEvent) {
        adapter.friendList = event.friendList
        adapter.finishLoadMore(false)
    }
}
