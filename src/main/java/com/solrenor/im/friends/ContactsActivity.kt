/*
 * Lists the user's friends and lets each one be deleted after a confirmation. Friend data arrives
 * as a sticky FriendListEvent and is handed to ContactsAdapter, which is wrapped in an
 * EmptyAdapter that shows a no-friend tip when the list is empty. A child click stores the chosen
 * friend's id in deleteUserId and opens the delete dialog. A positive answer shows loading and
 * calls deleteFriend with that id, and the next friend list event hides loading again.
 */
package com.solrenor.im.friends

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.im.common.AskDialog
import com.solrenor.im.common.EmptyAdapter
import com.solrenor.lib.FIMManager
import com.solrenor.lib.event.FriendListEvent
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 手机联系人列表
 */
class ContactsActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher,
    AskDialog.Callback {

    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view)
    }

    private val adapter: EmptyAdapter<ContactsAdapter> by lazy {
        object : EmptyAdapter<ContactsAdapter>(ContactsAdapter()) {
            override fun getTip(): Int {
                return R.string.no_friend
            }
        }
    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, ContactsActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_phone_contact)
        // Set before registering on EventBus, because a sticky event can be delivered during
        // register and must find the adapter already in place.
        recyclerView.adapter = adapter
        adapter.adapter.setOnItemChildClickListener { _, i ->
            adapter.adapter.data?.getOrNull(i)?.let {
                // Kept in a field because the dialog answers later through onPositive, which
                // receives no item argument.
                deleteUserId = it.id.toInt()
                AskDialog.askDeleteFriend(this, this)
            }
        }
        EventBus.getDefault().register(this)
        // Each change of the conversation data refreshes the list through the empty-state wrapper.
        IMApp.conversation.observe(this) {
            adapter.onDataChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventFriendsList(event: FriendListEvent) {
        adapter.adapter.friends = event.friendList
        hideLoading()
    }

    /**
     * Holds the id picked by the last child click; it stays 0 until a click happens.
     */
    private var deleteUserId = 0

    override fun onPositive() {
        showLoading()
        FIMManager.getInstance().deleteFriend(deleteUserId)
    }

    override fun onNegative() {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
