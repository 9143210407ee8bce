/*
 * Shows a preview of a chat room's members with a link to the full list. On every resume it
 * registers with EventBus and asks FIMManager for the first 14 members. The answer arrives as a
 * RoomMembersEvent on the main thread, which fills the adapter, reveals the more row and puts the
 * member count in the title. Unregistering in onPause keeps member answers requested by other
 * screens from reaching this one while it is covered.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.RoomJoinNtyEvent
import com.solrenor.lib.event.RoomMembersEvent
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Group detail
 */
class ChatRoomDetailActivity : BaseTitleBarActivity<DefaultViewModel>() {

    companion object {
        fun start(context: Context, chatId: Long?) {
            context.startActivity(Intent(context, ChatRoomDetailActivity::class.java).apply {
                putExtra("chatId", chatId)
            })
        }
    }

    /**
     * A missing extra reads as 0, and toInt() narrows the id for each FIMManager call.
     */
    private val chatId: Long by lazy { intent.getLongExtra("chatId", 0) }
    private val adapter: ChatRoomDetailAdapter by lazy { ChatRoomDetailAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_room_chat_detail)
        findViewById<RecyclerView>(R.id.rvAdded).adapter = adapter

        findViewById<LinearLayout>(R.id.tvMoreGroup).setOnClickListener {
            ChatRoomMembersActivity.chat(this, chatId)
        }

        // The adapter registers only ivLogo for child clicks, so tapping an avatar opens that
        // member's page; getOrNull ignores a position outside the current list.
        adapter.setOnItemChildClickListener { view, position ->
            adapter.data?.getOrNull(position)?.let {
                ChatMemberDetailActivity.start(view.context, it.id, chatId.toInt())
            }
        }
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        loadData()
    }

    private fun loadData() {
        val chatRoom = FIMManager.getInstance().getChatRoom(chatId.toInt())
        // With no locally known room nothing is sent, so the list and title keep their previous
        // state.
        if (chatRoom != null) {
            FIMManager.getInstance().getChatRoomMembers(chatId.toInt(), 0, 14)
        }
    }

    private fun updateUI(memberList: List<User>) {
        findViewById<LinearLayout>(R.id.tvMoreGroup).visible()
        adapter.data = memberList
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRoomUserListEvent(event: RoomMembersEvent) {
        updateUI(event.userList)
        val room = FIMManager.getInstance().getChatRoom(chatId.toInt())
        if (room != null) {
            // The count is the room's usercnt, so it shows the full total even though only 14
            // members were requested.
            title = getString(R.string.chat_group_members) + "(" + room.usercnt + ")"
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRoomJoinNtyEvent(event: RoomJoinNtyEvent) {

    }

}
