/*
 * Shows the admins of one group in a list, with the group host's name, online time and icon above
 * it. onCreate attaches the adapter and checks PermissionUtil.canAddAdminPermission for the
 * current user. Only when that check passes does it add the "add" title-bar menu and let item taps
 * open the admin detail. It then fills the views through refresh, which reads the cached group
 * from FIMManager. Each GroupInfoEvent delivered on the main thread calls refresh again, so the
 * screen follows group changes until onDestroy unregisters.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solrenor.R
import com.solrenor.im.util.PermissionUtil
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.UserData
import com.solrenor.lib.event.GroupInfoEvent
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.solrenor.lib.utils.TimeUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupAdminMgrActivity : BaseStatefulActivity<DefaultViewModel>(){

    /**
     * Read once, on first use; it falls back to 0 when the extra is missing or null.
     */
    private val groupId: Long by lazy {
        intent.getLongExtra("groupId",0)
    }

    private val adapter:GroupAdminMgrAdapter by lazy {
        GroupAdminMgrAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_group_admin_manager)
        findViewById<RecyclerView>(R.id.adminRecyclerView).adapter = adapter
        // This snapshot is what the permission checks below use, both for the menu and inside the
        // click listener; later refreshes do not update it.
        val group = FIMManager.getInstance().getGroupsInfo(groupId)

        if( PermissionUtil.canAddAdminPermission( group, UserData.getUid())){
            titleBar.addTextMenu(getString(R.string.add)){
                GroupAdminAddDelActivity.start(it.context,groupId, true)
            }
        }

        adapter.setOnItemClickListener{ view,position ->
            val item = adapter.data?.getOrNull(position)
            item?.let {
                if(PermissionUtil.canAddAdminPermission(group,UserData.getUid())){
                    GroupAdminDetailActivity.start(view.context,item.userId,item.groupId, false)
                }
            }
        }

        refresh()
        // Registration comes after the first refresh, so only changes after this point trigger
        // another reload.
        EventBus.getDefault().register(this)

    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    private fun refresh(){
        // When the group is not cached, the list and header keep whatever they last showed.
        val group = FIMManager.getInstance().getGroupsInfo(groupId) ?: return
        adapter.data = group.groupAdmins
        // When getUser returns null, the host header is left untouched rather than cleared.
        val host = FIMManager.getInstance().getUser(group.grouphost.toLong())
        host?.let {
            findViewById<TextView>(R.id.tvHostName).text = it.nickName
            findViewById<TextView>(R.id.tvHostOnline).text = TimeUtil.getOnlineTime(it.lastlogouttime)
            findViewById<UserIconView>(R.id.hostIcon).setIconUrl(it.headUrl)
            findViewById<UserIconView>(R.id.hostIcon).showAnchor(it.userType==1)
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventGroupInfo(event:GroupInfoEvent){
        refresh()
    }

    companion object{

        fun start(context: Context, groupId:Long?){
            val intent = Intent(context,GroupAdminMgrActivity::class.java)
            // groupId is boxed into the extra, so a null groupId reads back as 0 through
            // getLongExtra.
            intent.putExtra("groupId", groupId)
            context.startActivity(intent)
        }

    }
}
