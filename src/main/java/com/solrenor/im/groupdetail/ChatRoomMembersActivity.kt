/*
 * Shows a room's whole member list page by page. EventBus stays registered for the activity's
 * whole life, so pages answered by FIMManager arrive as RoomMembersEvents even while it is paused.
 * Each answer is merged into dataList without duplicate ids, and the whole list goes to the inner
 * adapter. The adapter's load-more callback advances curPage and requests the next Limit members,
 * and finishLoadMore tells the adapter whether to keep offering more.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.RoomMembersEvent
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatRoomMembersActivity : BaseStatefulActivity<DefaultViewModel>() {

    companion object {
        fun chat(context: Context, chatId: Long?) {
            context.startActivity(Intent(context, ChatRoomMembersActivity::class.java).apply {
                putExtra("chatId", chatId)
            })
        }
    }

    private val chatId: Long by lazy { intent.getLongExtra("chatId", 0) }
    private val adapter: ChatRoomMembersAdapter by lazy { ChatRoomMembersAdapter() }
    /**
     * Sent as the second argument of getChatRoomMembers. The first request uses 0 and each
     * load-more adds one, so after two load-mores the call is (id, 2, 50).
     */
    private var curPage = 0
    var Limit: Int = 50;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_chat_members)

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Registered before the first page is asked for: a fast answer came before the registration.
        EventBus.getDefault().register(this)

        loadData()
        adapter.setLoadMoreListener {
            curPage++
            loadData()
        }

        // The listener sits on the inner adapter, so position indexes its data directly.
        adapter.adapter.setOnItemClickListener { view, position ->
            (adapter.adapter as ChatRoomMembersAdapter.Adapter).data?.let {
                val user = it[position]
                user?.let {
                    ChatMemberDetailActivity.start(view.context, it.id, chatId.toInt())
                }
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private fun loadData() {
        val chatRoom = FIMManager.getInstance().getChatRoom(chatId.toInt())
        // Without a locally known room nothing is sent, so that attempt gets no event and
        // finishLoadMore is not called for it.
        if (chatRoom != null) {
            FIMManager.getInstance().getChatRoomMembers(chatId.toInt(), curPage, Limit)
        }
    }

    private val dataList = mutableListOf<User>()
    private fun search(text: String) {
        if (TextUtils.isEmpty(text)) {
            (adapter.adapter as ChatRoomMembersAdapter.Adapter).data = dataList
            return
        }
        val newList = mutableListOf<User>()
        dataList.forEach {
            if (it.nickName != null && it.nickName.contains(text)) {
                newList.add(it)
            }
        }
        (adapter.adapter as ChatRoomMembersAdapter.Adapter).data = newList
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRoomUserListEvent(event: RoomMembersEvent) {
        // The event is not matched to this room or page, so any RoomMembersEvent received is
        // merged in.
        if (event.userList != null && event.userList != null && event.userList.isNotEmpty()) {
            // A full page (size == Limit) means more may exist, so load-more stays on. For
            // example, with Limit 50, a page of 37 ends paging. An empty list also ends paging;
            // a null list leaves the adapter and its load-more state untouched.
            if (event.userList.size == Limit) {
                adapter.finishLoadMore(true);
            } else {
                adapter.finishLoadMore(false);
            }
            for (user: User in event.userList) {
                // A linear search by id skips members already held when pages overlap.
                if (dataList.find { it2 -> it2.id == user.id } == null) {
                    dataList.add(user)
                }
            }
            (adapter.adapter as ChatRoomMembersAdapter.Adapter).data = dataList
        } else if (event.userList != null) {
            adapter.finishLoadMore(false);
        }
    }
}
