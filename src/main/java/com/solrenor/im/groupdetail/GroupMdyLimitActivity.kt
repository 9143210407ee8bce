/*
 * Edits one of two group permission levels, chosen by the "flag" extra: 1 edits info_limits and 2
 * edits look_limits. Three ListItem rows stand for levels 1 to 3, and the group's current level
 * minus one becomes selectIndex. Tapping a row moves the selection and swaps the start icons. The
 * title-bar icon sends selectIndex + 1 through the matching FIMManager setter. A LimitsGroupEvent
 * on the main thread then closes the screen on result 1, or shows a failure toast otherwise.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.event.LimitsGroupEvent
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.getDimen
import com.velvera.base.vm.DefaultViewModel

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupMdyLimitActivity : BaseStatefulActivity<DefaultViewModel>() {

    /**
     * Defaults to 1 when absent or null; any value other than 1 or 2 makes the save button send
     * nothing.
     */
    private val flag:Int by lazy { intent.getIntExtra("flag",1) }
    private val groupId:Long by lazy {  intent.getLongExtra("groupId",0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_group_limit_modify)
        val group = FIMManager.getInstance().getGroupsInfo(groupId)

        if( group == null ){
            // Group not cached: keep the default selection.
        } else if( flag == 1){
            // Levels are 1-based and rows 0-based. Example: info_limits 2 gives selectIndex 1, the
            // limitHostAndAdmin row.
            selectIndex = group.info_limits -1
        } else if( flag == 2){
            selectIndex = group.look_limits -1
        }

        val list = ArrayList<ListItem>()
        // The order of these adds fixes the mapping: index 0 is level 1, index 1 is level 2, index
        // 2 is level 3.
        list.add( findViewById<ListItem>(R.id.limitAdmin))
        list.add( findViewById<ListItem>(R.id.limitHostAndAdmin))
        list.add( findViewById<ListItem>(R.id.limitAll))
        var idx = 0
        // If the stored level is outside 1..3, no row gets the selected icon, yet selectIndex
        // keeps that value and saving sends it back unchanged.
        selectItem(list,selectIndex)
        titleBar.addIconMenu(R.mipmap.dy_mo2){
            setGroupLimit()
        }
        list.forEach {

            val lp = it.iconView.layoutParams
            lp.width = getDimen(R.dimen.dp16)
            lp.height = getDimen(R.dimen.dp16)
            it.iconView.layoutParams = lp
            // b_idx freezes the current idx for this listener; capturing the var idx itself would
            // let every row see its final value, 3.
            val b_idx = idx
            it.setOnClickListener {
                selectItem(list,b_idx)
            }
            idx ++
        }


        EventBus.getDefault().register(this)

    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLimitGroupEvent(event:LimitsGroupEvent){
        if( event.result == 1){
            ToastUtil.toastShortMessage(R.string.permissionSetSuccess)
            finish()
        } else {
            ToastUtil.toastShortMessage(R.string.permissionSetFail)
        }
    }
    private fun setGroupLimit(){
        if( flag == 1 ){
            FIMManager.getInstance().setGroupInfoLimits(groupId , selectIndex +1)
        } else if( flag == 2){
            FIMManager.getInstance().setGroupLookLimits(groupId, selectIndex +1)
        }
    }

    /**
     * Records the choice in selectIndex and gives dy_mo2 to the chosen row and dy_mo1 to all
     * others.
     */
    private fun selectItem( views:List<ListItem>, idx:Int ){
        selectIndex = idx
        views.forEachIndexed { index, item ->
            if( index == idx){
                item.setStartImageResource(R.mipmap.dy_mo2)
            } else {
                item.setStartImageResource(R.mipmap.dy_mo1 )
            }
        }
    }

    /**
     * Initialized at construction, before onCreate runs, so the first row is the default selection
     * when the group is not cached.
     */
    private var selectIndex = 0




    companion object{
        fun start(context: Context
                  , integer: Int?
                  , l: Long?
        ){
            val intent = Intent(context,GroupMdyLimitActivity::class.java)
            // integer is boxed into the extra, so null reads back as the default flag 1.
            intent.putExtra("flag",integer)
            intent.putExtra("groupId",l)
            context.startActivity(intent)
        }
    }
}
