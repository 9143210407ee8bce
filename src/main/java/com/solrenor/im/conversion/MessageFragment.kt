/*
 * Shows the conversation and chat-room list, with a multi-select edit mode, swipe menus and
 * handlers for events posted on EventBus. Lists arrive from the IMApp LiveData observers and go
 * into MessageAdapter, whose inner adapter (adapter.adapter) holds the rows, the isEdit flag and
 * the selected ids in conversationIdList. Selection clicks add ids, refresh the title count
 * through updateSelect and post MessageNoAll, while entering or leaving edit mode posts
 * MessageEdit. The subscriber methods handle select-all, read-all, network status, conversation
 * changes and jumping to the next unread row between register and unregister. Swipe callbacks read
 * data at position - 1, while click listeners use the position as given.
 */
package com.solrenor.im.conversion

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.observe
import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.im.chat.ChatActivity
import com.solrenor.lib.BackgroundTasks
import com.solrenor.lib.FIMManager
import com.solrenor.lib.entity.ChatRoom
import com.solrenor.lib.entity.Conversation
import com.solrenor.lib.event.ConversionChangeEvent
import com.solrenor.lib.event.MessageEdit
import com.solrenor.lib.event.MessageNoAll
import com.solrenor.lib.event.MessagePointEvent
import com.solrenor.lib.event.MessageReadAll
import com.solrenor.lib.event.MessageSelectAll
import com.solrenor.lib.event.NetEvent
import com.solrenor.lib.utils.Config
import com.solrenor.lib.utils.Util
import com.velvera.base.activity.FragmentContainerActivity
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageFragment : BaseStatefulFragment<DefaultViewModel>() {
    companion object {
        /**
         * Opens this fragment inside FragmentContainerActivity, which makes onContentViewCreated
         * take the branch that hides the title bar and shows the back button.
         */
        fun start(context: Context) {
            FragmentContainerActivity.showFragment(context, MessageFragment::class.java, null, null)
        }
    }

    override fun getContentLayout() = R.layout.fragment_fr_message

    /**
     * Lazy lookup through findViewById, so the first access must come after the content view
     * exists; initMenu and the observers below satisfy this.
     */
    private val recyclerView by lazy { findViewById<SwipeRecyclerView>(R.id.recycler_view) }

    private val adapter by lazy { MessageAdapter() }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        // The back button starts hidden and is shown again only when the host is a
        // FragmentContainerActivity.
        gone(requireView().findViewById(R.id.buttonBack))
        activity?.apply {
            if (this is FragmentContainerActivity) {
                hideTitleBar()
                // Before finishing, back leaves edit mode, resets the title and clears the
                // selection, and posts MessageEdit(false) so subscribers also see edit mode end.
                requireView().findViewById<ImageView>(R.id.buttonBack).setOnClickListener {
                    adapter.adapter.isEdit = false
                    visible(requireView().findViewById<ImageView>(R.id.buttonAdd))
                    gone(requireView().findViewById<TextView>(R.id.submitComplete))
                    adapter.setMessageTitle(getString(R.string.messenger))
                    adapter.adapter.clearConversation()
                    EventBus.getDefault().post(MessageEdit.getInstance(false))
                    activity?.finish()
                }
                visible(requireView().findViewById<ImageView>(R.id.buttonBack))
                gone(requireView().findViewById<TextView>(R.id.tvTitle))
            } else {
                gone(requireView().findViewById<ImageView>(R.id.buttonBack))
                visible(requireView().findViewById<TextView>(R.id.tvTitle))
            }
        }
        requireView().findViewById<ImageView>(R.id.buttonAdd).setOnClickListener {
            DropMenuDialog.show(it.context)
        }

        //消息条目滑出一些功能项
        initMenu()
        // With no item animator, the frequent notifyItemChanged calls from the observers and
        // events redraw rows without change animations.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter

        // Observers are tied to this fragment's lifecycle; each emission replaces the adapter's
        // whole list and ends any load-more state.
        IMApp.conversation.observe(this) {
            adapter.conversations = it
            adapter.finishLoadMore(false)
        }
        IMApp.chatRooms.observe(this) {
            adapter.chatRoomList = it
            adapter.finishLoadMore(false)
        }
        // A change in the unread total refreshes only the item at position 0.
        IMApp.unreadCount.observe(this) {
            adapter.notifyItemChanged(0)
        }
        // Clicking the title flips isEdit, but only entering edit mode swaps the header views;
        // leaving goes through submitComplete or back, which restore them.
        requireView().findViewById<TextView>(R.id.tvTitle).setOnClickListener {
            adapter.adapter.isEdit = !adapter.adapter.isEdit
            if (adapter.adapter.isEdit) {
                gone(requireView().findViewById<TextView>(R.id.tvTitle))
                gone(requireView().findViewById<ImageView>(R.id.buttonAdd))
                visible(requireView().findViewById<TextView>(R.id.submitComplete))
            }
            EventBus.getDefault().post(MessageEdit.getInstance(true))
        }
        // Mirrors the back handler without finishing: edit mode off, header views restored, title
        // reset, selection cleared, MessageEdit(false) posted.
        requireView().findViewById<TextView>(R.id.submitComplete).setOnClickListener {
            adapter.adapter.isEdit = false
            visible(requireView().findViewById<TextView>(R.id.tvTitle))
            visible(requireView().findViewById<ImageView>(R.id.buttonAdd))
            gone(requireView().findViewById<TextView>(R.id.submitComplete))
            adapter.setMessageTitle(getString(R.string.messenger))
            adapter.adapter.clearConversation()
            EventBus.getDefault().post(MessageEdit.getInstance(false))
        }
        // Only the checkbox child reacts: a chat room is selected by roomKey and a conversation by
        // id.
        adapter.adapter.setOnItemChildClickListener { view, position ->
            val data = adapter.adapter.data?.getOrNull(position)
            if (data == null) return@setOnItemChildClickListener
            if (view.id == R.id.editCheckBox) {
                if (data is ChatRoom) {
                    adapter.adapter.addConversationId(data.roomKey)
                } else if (data is Conversation) {
                    adapter.adapter.addConversationId(data.id)
                }
                updateSelect()
                //通知全选
                val isAll = (adapter.adapter.data != null && adapter.adapter.conversationIdList.size == adapter.adapter.data!!.size)
                EventBus.getDefault().post(MessageNoAll.getInstance(isAll))
            }
        }
        // In edit mode a row click selects exactly like the checkbox; otherwise it opens the chat,
        // passing true as the extra argument only for chat rooms.
        adapter.adapter.setOnItemClickListener { view, position ->
            val data = adapter.adapter.data?.getOrNull(position) ?: return@setOnItemClickListener

            //当前是编辑 全选和取消全选
            if (adapter.adapter.isEdit) {
                if (data is ChatRoom) {
                    adapter.adapter.addConversationId(data.roomKey)
                } else if (data is Conversation) {
                    adapter.adapter.addConversationId(data.id)
                }
                updateSelect()
                val isAll = (adapter.adapter.data != null && adapter.adapter.conversationIdList.size == adapter.adapter.data!!.size)
                //通知全选
                EventBus.getDefault().post(MessageNoAll.getInstance(isAll))
            } else if (data is ChatRoom) {
                ChatActivity.chat(view.context, data.roomKey, data.roomname, true)
            } else if (data is Conversation) {
                ChatActivity.chat(view.context, data.id, data.conversationName)
            }
        }

        // Registered last, so no subscriber runs before the adapter, menus and listeners are in
        // place; onDestroy unregisters.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // The notification-setting prompt shows only when the permission is off and
        // SHOW_NOTIFY_SETTING is false; with the permission on, it stays hidden whatever the flag
        // is.
        val isSetPermission = Config.getBoolean("SHOW_NOTIFY_SETTING", false)
        adapter.showNotifySetting(!Util.isPermissionOpen(context) && !isSetPermission)

        // The list is fetched on a background thread only when the LiveData holds null or an empty
        // list; the call's return value is discarded here.
        if (IMApp.conversation.value == null || IMApp.conversation.value?.isEmpty() == true) {
            BackgroundTasks.getInstance().execute {
                FIMManager.getInstance().getConversationList()
            }
        }
    }

    /**
     * Title shows the plain messenger text when nothing is selected, otherwise chooseNumber filled
     * with the count, e.g. 2 selected passes "2".
     */
    private fun updateSelect() {
        val size = adapter.adapter.conversationIdList.size
        if (size == 0) {
            adapter.setMessageTitle(getString(R.string.messenger))
        } else {
            adapter.setMessageTitle(getString(R.string.chooseNumber, "$size"))
        }
    }

    /**
     * 更新会话
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateConversation(event: ConversionChangeEvent) {
        // Refreshes every Conversation row whose id matches the event's conversation; the !!
        // throws if the adapter has no data yet.
        val dataList = adapter.adapter.data!!
        dataList.forEachIndexed { index, it ->
            if (it is Conversation && it.id == event.conversation.id) {
                adapter.onItemDataChanged(index)
            }
        }
    }

    //全选
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventSelectAll(event: MessageSelectAll) {
        // The selection is always cleared first, so select-all rebuilds it from every row and
        // deselect-all leaves it empty and redraws the rows.
        adapter.adapter.clearConversation()
        if (event.isAll) {
            val dataList = adapter.adapter.data!!
            dataList.forEach {
                if (it is Conversation) {
                    adapter.adapter.addConversationId(it.id!!)
                } else if (it is ChatRoom) {
                    adapter.adapter.addConversationId(it.roomKey!!)
                }
            }
        } else {
            adapter.adapter.onDataChanged()
        }
        updateSelect()
    }

    /**
     * Zeroes the unread count of the matching conversation in place and redraws only that row.
     */
    private fun updateConversationCount(id: Long) {
        val dataList = adapter.adapter.data!!
        dataList.forEachIndexed { index, it ->
            if (it is Conversation) {
                if (id == it.id) {
                    it.unreadCount = 0
                    adapter.adapter.onItemDataChanged(index)
                }
            }
        }
    }

    /**
     * 设置全部已读
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventReadAll(event: MessageReadAll) {
        // Acts on the selected ids only, parsing each with toLong, marking it read through
        // FIMManager and then clearing its local unread badge.
        adapter.adapter.conversationIdList.forEach {
            val id = it.toLong()
            FIMManager.getInstance().setConfirmRead(id)
            updateConversationCount(id)
        }
    }

    /**
     * 监听网络变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetEvent(event: NetEvent) {
        // Statuses 1 and 5 show messenger, 2 and 4 show connecting, 6 and 7 show noConnect; any
        // other value leaves the title unchanged.
        when (event.status) {
            1 -> adapter.setMessageTitle(getString(R.string.messenger))
            2 -> adapter.setMessageTitle(getString(R.string.connecting))
            4 -> adapter.setMessageTitle(getString(R.string.connecting))
            5 -> adapter.setMessageTitle(getString(R.string.messenger))
            6 -> adapter.setMessageTitle(getString(R.string.noConnect))
            7 -> adapter.setMessageTitle(getString(R.string.noConnect))
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessagePoint(event: MessagePointEvent) {
        // MessagePointEvent.point is a shared cursor: the first pass finds the last unread
        // conversation, the second scrolls to the first unread conversation after the cursor and
        // stores its index. With unread rows at 2, 5 and 9 and point 0, successive events scroll
        // to 2, then 5, then 9, and reaching 9 resets point to 0, so the next event returns to 2.
        // When no unread row lies past the cursor, nothing scrolls and point stays as it was.
        var curPosition = MessagePointEvent.point
        var maxPosition = -1
        val data = adapter.adapter.data ?: return
        data.forEachIndexed { index, object1 ->
            if (object1 is Conversation) {
                if (object1.unreadCount > 0) {
                    maxPosition = index
                }
            }
        }
        adapter.adapter.data!!.forEachIndexed { index, object1 ->
            if (object1 is Conversation) {
                if (object1.unreadCount > 0 && index > curPosition) {
                    MessagePointEvent.point = index
                    recyclerView.smoothScrollToPosition(index)
                    if (MessagePointEvent.point >= maxPosition) {
                        MessagePointEvent.point = 0
                    }
                    return
                }
            }
        }
    }

    /**
     * 会话项滑动出来的三个要员
     */
    private fun initMenu() {
        // Every swipe item gets the same dp80 pixel width.
        val width = resources.getDimensionPixelSize(R.dimen.dp80)
        // Only Conversation rows get a menu, with three items in order pin, mute, delete; the pin
        // and mute labels flip to their cancel forms when the conversation is already pinned or
        // muted. Chat rooms and positions without data get no items.
        recyclerView.setSwipeMenuCreator { _, rightMenu, position ->
            val object1 = adapter.adapter.data?.getOrNull(position - 1) ?: return@setSwipeMenuCreator
            if (object1 is ChatRoom) {
                //群聊天
            } else if (object1 is Conversation) {
                //会话
                var top = getString(R.string.putTop)
                if ((object1 as Conversation).isChatTop) {
                    top = getString(R.string.cancelPutTop)
                }
                var mute = getString(R.string.doNotDisturb)
                if (object1.isMute()) {
                    mute = getString(R.string.cancelDisturb)
                }
                rightMenu.addMenuItem(
                        SwipeMenuItem(context).setBackground(R.color.mainColor)
                                .setText(top)
                                .setTextColor(Color.WHITE)
                                .setWidth(width)
                                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                )
                rightMenu.addMenuItem(
                        SwipeMenuItem(context).setBackground(R.color._BDD7EE)
                                .setText(mute)
                                .setTextColor(Color.WHITE)
                                .setWidth(width)
                                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                )
                rightMenu.addMenuItem(
                        SwipeMenuItem(context).setBackground(R.color._FF2C2C)
                                .setText(getString(R.string.delete))
                                .setTextColor(Color.WHITE)
                                .setWidth(width)
                                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                )
            }
        }

        // The menu closes before the lookup, so it also closes when the row is gone;
        // menuBridge.position 0, 1 and 2 must match the order in which the creator added pin, mute
        // and delete.
        recyclerView.setOnItemMenuClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            val object1 = adapter.adapter.data?.getOrNull(position - 1) ?: return@setOnItemMenuClickListener
            if (object1 is ChatRoom) {
                //群聊天
            } else if (object1 is Conversation) {
                when (menuBridge.position) {
                    0 -> {
                        //到顶
                        val isChatTop = object1.isChatTop
                        // Sends the opposite of the current pinned state, so the same item both
                        // pins and unpins; the id!! throws if the conversation has no id.
                        FIMManager.getInstance().setChatTop(object1.id!!, !isChatTop)
                    }
                    1 -> {
                        // Same toggle for mute: the current isMute() value is inverted and sent
                        // for this conversation.
                        val mute: Boolean = object1.isMute()
                        //勿扰
                        FIMManager.getInstance().setMuteNotifications(object1.id!!, !mute)
                    }
                    2 -> {
                        //删除
                        FIMManager.getInstance().delConversation(object1.id!!)
                    }
                }
            }
        }
    }
}
