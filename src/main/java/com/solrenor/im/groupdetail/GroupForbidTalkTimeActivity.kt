/*
 * Lets the user pick two times of day for a group's talk ban and sends them to FIMManager. The
 * title-bar icon triggers setForbidTime, which turns each TimePicker into minutes after midnight.
 * The screen then waits for a ForBidSetEvent on the main thread. Result 1 shows a success toast
 * and closes the screen; any other result shows a failure toast and keeps it open so the user can
 * retry. The subscription lasts from onCreate to onDestroy.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.TimePicker

import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.event.ForBidSetEvent
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupForbidTalkTimeActivity:BaseStatefulActivity<DefaultViewModel>(){


    private val groupId:Long by lazy {
        // Missing or null extra gives 0.
        intent.getLongExtra("groupId",0)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_group_forbid_talk_time)

        titleBar.addIconMenu(R.mipmap.dy_mo2){
            setForbidTime()
        }

        EventBus.getDefault().register(this)

    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    private fun setForbidTime(){
        val minTime = findViewById<TimePicker>(R.id.minTime)
        val maxTime = findViewById<TimePicker>(R.id.maxTime)
        // hour and minute exist only from API 23; older versions read currentHour and
        // currentMinute instead. Example: 22:30 gives 22 * 60 + 30 = 1350.
        var min = if( Build.VERSION.SDK_INT >=23 ){
            minTime.hour * 60 + minTime.minute
        } else {
            minTime.currentHour * 60 + minTime.currentMinute
        }

        var max = if( Build.VERSION.SDK_INT >=23 ){
            maxTime.hour * 60 + maxTime.minute
        } else {
            maxTime.currentHour * 60 + maxTime.currentMinute
        }

        // The two values are sent as picked; nothing here orders or validates them against each
        // other.
        FIMManager.getInstance().setForbidTime(groupId,min,max,true)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventForbidSet(event:ForBidSetEvent){
        // Only a result of exactly 1 counts as success.
        if( event.result == 1){
            ToastUtil.toastShortMessage(R.string.setSuccess)
            finish()
        } else {
            ToastUtil.toastShortMessage(R.string.setFail)
        }
    }
    companion object{
        fun start(context: Context
                  , groupId:Long?
        ){
            val intent = Intent(context,GroupForbidTalkTimeActivity::class.java)
            intent.putExtra("groupId",groupId)
            context.startActivity(intent)
        }
    }

}
