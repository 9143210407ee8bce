/*
 * Shows the result of one red packet: the sender's avatar and nickname, and the amount the current
 * user received. onCreate registers with EventBus and asks FIMManager for the packet info by id.
 * The screen is filled in only when a RedBagInfoEvent arrives on the main thread.
 */
package com.solrenor.im.hongbao

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.UserData
import com.solrenor.lib.event.RedBagInfoEvent
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.getDimen
import com.velvera.base.util.loadRound
import com.velvera.base.vm.DefaultViewModel

import kotlinx.android.synthetic.main.activity_fr_hongbao_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HongBaoDetailActivity : BaseStatefulActivity<DefaultViewModel>() {
    companion object {
        fun start(context: Context, id: Int?) {
            val intent = Intent(context, HongBaoDetailActivity::class.java)
            intent.putExtra("redBagId", id)
            context.startActivity(intent)
        }
    }

    /**
     * Falls back to 0 when the intent carries no redBagId extra.
     */
    private val redBagId by lazy { intent.getIntExtra("redBagId", 0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_hongbao_detail)

        titleBar.hide()
        iv_back.setOnClickListener{
            finish()
        }
        EventBus.getDefault().register(this)
        // Registration comes before the request so that a RedBagInfoEvent posted in reply is not
        // missed.
        FIMManager.getInstance().getRedBagInfo(redBagId)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPayAuth(event: RedBagInfoEvent) {
        // A null bagInfo leaves the screen blank.
        var re = event.bagInfo
        if (re != null){
            header.loadRound(
                re.headurl,
                R.mipmap.default_head,
                getDimen(R.dimen.dp13)
            )
            tvNickName.text = getString(R.string.userSendPacket,re.nickname)
            tvSubTitle.text = getString(R.string.gongxifacai)
            // Scans every record and shows the value from the one whose uid matches the current
            // user; if none matches, tvMoney is left unchanged.
            for (record in re.records) {
                if (record.uid == UserData.getUid()) {
                    val money = record.getvalue
                    tvMoney.text = money.toString()
                }
            }
        }
    }
}
