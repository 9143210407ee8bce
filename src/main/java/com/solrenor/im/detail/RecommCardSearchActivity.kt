/*
 * Lets the user search contacts and group conversations by name, select some, and return their ids
 * to the starting activity. Friend and conversation lists arrive as sticky EventBus events after
 * FIMManager is asked to load them. They are merged by id into local caches. Each edit of the
 * search field rebuilds the result list from those caches. Every row's isSelected is recomputed
 * from conversationIds, so choices survive new searches. The title-bar icon returns the chosen ids
 * as strings under "chatId".
 */
package com.solrenor.im.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.im.entity.SearchAll
import com.solrenor.lib.FIMManager
import com.solrenor.lib.FUIKit
import com.solrenor.lib.entity.Conversation
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.ConversationEvent
import com.solrenor.lib.event.FriendListEvent
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecommCardSearchActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher {

    /**
     * Defaults to 0; it is handed to setResult as the result code.
     */
    private val requestCode by lazy { intent.getIntExtra("requestCode", 0) }

    private val adapter: RecommCardSearchAdapter by lazy {
        RecommCardSearchAdapter()
    }

    /**
     * Caches filled only by the event handlers below and read by searchText.
     */
    private val friendList: MutableList<User> = mutableListOf()
    private val conversationList: MutableList<Conversation> = mutableListOf()
    private val searchAllList: MutableList<SearchAll> = mutableListOf()

    /**
     * Contacts are keyed by FUIKit.createKey(user.id), groups by their conversation id, so both
     * kinds share one id list.
     */
    private val conversationIds = mutableListOf<Long>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_search_all)

        findViewById<EditText>(R.id.etName).addTextChangedListener(this)
        findViewById<EditText>(R.id.etName).requestFocus()
        // The "no result" label stays hidden until a search finds nothing.
        findViewById<TextView>(R.id.searchResult).gone()

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The model's isSelected is updated as well, so a later rebind after scrolling shows the
        // same state as the self-toggled CheckBox.
        adapter.setOnItemChildClickListener { view, position ->
            adapter.data?.getOrNull(position)?.let {
                when (view.id) {
                    R.id.icCheckBox -> {
                        if (conversationIds.contains(it.conversationId)) {
                            conversationIds.remove(it.conversationId)
                        } else {
                            conversationIds.add(it.conversationId)
                        }
                        it.isSelected = conversationIds.contains(it.conversationId)
                    }
                }
            }
        }
        // Registering before the two load requests means their replies are received; sticky
        // subscriptions also deliver the last posted lists straight away.
        EventBus.getDefault().register(this)
        FIMManager.getInstance().getFriendsList()
        FIMManager.getInstance().getConversationList()

        titleBar.addIconMenu(R.mipmap.dy_mo2) {
            if (conversationIds.size == 0) {
                ToastUtil.toastLongMessage(R.string.pleaseChoose)
                return@addIconMenu
            }
            val stringIds: ArrayList<String> = arrayListOf()
            conversationIds.forEach {
                stringIds.add("" + it)
            }
            sendResult(stringIds)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }

    companion object {
        fun start(act: Activity, requestCode: Int) {
            val intent = Intent(act, RecommCardSearchActivity::class.java)
            intent.putExtra("requestCode", requestCode)
            act.startActivityForResult(intent, requestCode)
        }
    }

    private fun sendResult(stringIds: ArrayList<String>) {
        val result = Intent()
        result.putStringArrayListExtra("chatId", stringIds)
        setResult(requestCode, result)
        finish()
    }

    /**
     * Adds only users whose id is not cached yet and never replaces an existing entry, e.g. cache
     * {1,2} plus event {2,3} gives {1,2,3}.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventFriendsList(event: FriendListEvent) {
        Log.i("SearchActivity", event.friendList.size.toString())
        event.friendList.forEach { new ->
            var isExist = false
            friendList.forEach { old -> if (new.id == old.id) isExist = true }
            if (!isExist) friendList.add(new)
        }
    }

    /**
     * Same merge by id as for friends, applied to conversations.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onConversationEvent(event: ConversationEvent) {
        Log.i("SearchActivity", event.conversationList.size.toString())
        event.conversationList.forEach { new ->
            var isExist = false
            conversationList.forEach { old -> if (new.id == old.id) isExist = true }
            if (!isExist) conversationList.add(new)
        }
    }

    /**
     * Removes all whitespace first, so "al ex " searches for "alex". Matching is a case-sensitive
     * substring test. A query of only spaces becomes empty and matches every name.
     */
    private fun searchText(newText: String) {
        val keyword = newText.replace(Regex("\\s+"), "")
        searchAllList.clear()
        // Contacts are added before groups, which gives the adapter the contiguous type runs its
        // section headers depend on.
        friendList.forEach { u ->
            if (u.nickName.contains(keyword)) {
                val searchBean = SearchAll().apply {
                    conversationId =
                        FUIKit.createKey(u.id)
                    isSelected = conversationIds.contains(conversationId)
                    // Type 1 marks a contact row and type 2 marks a group row; the adapter reads
                    // this.
                    type = 1
                    isGroups = false
                    headUrls.add(u.headUrl)
                    titleName = u.nickName
                    this.keyWord = keyword
                }
                searchAllList.add(searchBean)
            }
        }
        // Only conversations that FIMUtils.isGroup accepts are listed; one-to-one chats come from
        // the friend list instead.
        conversationList.forEach { con ->
            if (con.conversationName.contains(keyword)
                && FIMUtils.isGroup(con.id)
            ) {
                val searchBean = SearchAll().apply {
                    conversationId = con.id
                    isSelected = conversationIds.contains(conversationId)
                    type = 2
                    isGroups = con.isGroup
                    headUrls.addAll(con.iconUrls)
                    titleName = con.conversationName
                    this.keyWord = keyword
                }
                searchAllList.add(searchBean)
            }
        }
        // The same list instance is assigned each time; the setter still triggers a full refresh.
        adapter.data = searchAllList

        if (searchAllList.size == 0) {
            findViewById<TextView>(R.id.searchResult).visible()
        } else {
            findViewById<TextView>(R.id.searchResult).gone()
        }
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

    override fun afterTextChanged(p0: Editable?) {
        // When the field is cleared no search runs, so the last results stay on screen.
        val keyWord = findViewById<EditText>(R.id.etName).length()
        if (keyWord > 0) {
            searchText(p0.toString())
        }
    }
}
