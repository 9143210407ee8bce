/*
 * Lets the user pick a new host for the group whose id comes from the intent. onCreate loads the
 * members from FIMManager, keeps everyone but the current host in dataList, sorts them and hands
 * them to GroupNewHostAdapter. searchText swaps in a filtered copy while dataList stays the full
 * source. A tap asks for confirmation before calling setGroupHost, and the outcome arrives as a
 * GroupHostEvent that shows a toast and closes the screen on success.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.im.common.NAskDialog
import com.solrenor.im.view.SearchView
import com.solrenor.lib.FIMManager
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.FriendListEvent
import com.solrenor.lib.event.GroupHostEvent
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupNewHostActivity : BaseStatefulActivity<DefaultViewModel>() {
    companion object {
        fun start(context: Context, groupId: Long?) {
            val startIntent = Intent(context, GroupNewHostActivity::class.java)
            startIntent.putExtra("groupId", groupId)
            context.startActivity(startIntent)
        }
    }

    private val groupId by lazy { intent.getLongExtra("groupId", 0) }
    private val adapter: GroupNewHostAdapter by lazy { GroupNewHostAdapter() }
    private var dataList: MutableList<User> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_group_new_host)
        findViewById<SearchView>(R.id.searchView).setOnSearchListener { searchText(it) }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = this.adapter
        val members = FIMManager.getInstance().getGroupMemberList(groupId)
        val group = FIMManager.getInstance().getGroupsInfo(groupId)
        // Everyone except the current host is a candidate
        members.forEach {
            // Member ids are narrowed with toInt() to compare with the Int grouphost; with no
            // cached group nobody is excluded.
            if (group == null || it.id.toInt() != group.grouphost) {
                dataList.add(it)
            }
        }
        // sortUsers returns the list that replaces dataList, and that sorted list is what search
        // filters and restores.
        dataList = FriendListEvent.sortUsers(dataList)
        adapter.data = dataList
        // The position is looked up in adapter.data, not dataList, so after a search a tap maps to
        // the filtered row.
        adapter.setOnItemClickListener { view, position ->
            adapter.data?.let { data ->
                data.getOrNull(position)?.let { user ->
                    setGroupHost(user.id, user.nickName)
                }
            }
        }

        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventGroupHost(event: GroupHostEvent) {
        // Only result 1 closes the screen; any other result shows the failure toast and leaves the
        // list open for another choice.
        if (event.result == 1) {
            ToastUtil.toastShortMessage(R.string.hostSetSucc)
            finish()
        } else {
            ToastUtil.toastShortMessage(R.string.hostSetFail)
        }
    }

    private fun setGroupHost(uid: Long, nickName: String) {
        NAskDialog.show(this, getString(R.string.translateAdmin), getString(R.string.chooseNewHost, nickName), object : NAskDialog.Callback {
            override fun onPositive() {
                // Both ids are narrowed to Int for this call.
                FIMManager.getInstance().setGroupHost(groupId.toInt(), uid.toInt())
            }

            override fun onNegative() {
            }
        })
    }

    private fun searchText(text: String) {
        // All whitespace is removed, so " an na " becomes "anna"; a query that is only whitespace
        // restores the full list.
        val reg = text.replace("\\s+".toRegex(), "")
        if (reg.isEmpty()) {
            adapter.data = dataList
            return
        }
        val list = ArrayList<User>()
        dataList.forEach {
            // Plain contains, so the match is a case-sensitive substring test.
            if (it.nickName.contains(reg)) {
                list.add(it)
            }
        }
        adapter.data = list
    }
}
