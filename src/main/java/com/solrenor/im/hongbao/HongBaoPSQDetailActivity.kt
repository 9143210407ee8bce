/*
 * Shows the details of one red bag. It reads the bag id and name from the intent, registers for
 * EventBus, and asks FIMManager for the bag info. When a RedBagInfoEvent arrives on the main
 * thread, it fills in the header, the current user's share and a summary line, and passes the
 * records to HongBaoPSQDetailAdapter. For type 1 bags it first marks the largest share with
 * isLuck. Registration lasts from onCreate to onDestroy, so results only reach the screen while it
 * exists.
 */
package com.solrenor.im.hongbao

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.RedBagInfo
import com.solrenor.lib.data.UserData
import com.solrenor.lib.event.RedBagInfoEvent
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.gone
import com.velvera.base.util.getDimen
import com.velvera.base.util.loadRound
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HongBaoPSQDetailActivity : BaseStatefulActivity<DefaultViewModel>() {
    /**
     * Falls back to 0 when the intent carries no "redBagId" extra, and that id is then requested.
     */
    private val redBagId by lazy { intent.getIntExtra("redBagId", 0) }
    private val redBagName by lazy { intent.getStringExtra("redBagName") }
    private val adapter by lazy { HongBaoPSQDetailAdapter() }
    private var bagInfo: RedBagInfo? = null

    companion object {
        /**
         * The extra keys here must match the ones the lazy fields read.
         */
        fun start(context: Context, integer: Int?,String:String?) {
            val intent = Intent(context, HongBaoPSQDetailActivity::class.java)
            intent.putExtra("redBagId", integer)
            intent.putExtra("redBagName", String)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_hongbao_detail_psq)
        titleBar.hide()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Balanced by the unregister in onDestroy; the RedBagInfoEvent from the request below is
        // delivered to onEventPayAuth (registered first: the answer can come before the next line).
        EventBus.getDefault().register(this)
        FIMManager.getInstance().getRedBagInfo(redBagId)

        // Both rows stay hidden until an event shows that the current user received a share.
        gone(findViewById<LinearLayout>(R.id.myGetView))
        gone(findViewById<LinearLayout>(R.id.myGetTipsView))

        // A null or empty name leaves the subtitle the layout defines.
        if (!redBagName.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvSubTitle).text = redBagName
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPayAuth(event: RedBagInfoEvent) {
        // An event with no bag info changes nothing, so the screen keeps its onCreate state.
        if (event.bagInfo != null) {
            bagInfo = event.bagInfo

            val view = findViewById<ImageView>(R.id.header)
            view.loadRound(event.bagInfo.headurl, R.mipmap.default_head, getDimen(R.dimen.dp13))
            findViewById<TextView>(R.id.tvNickName).text =
                getString(R.string.userSendPacket, event.bagInfo.nickname)
            // A time is shown only once every share is taken (leftnum 0) and records exist. It is
            // the first record's gettime minus redbagtime; a difference of 125 gives 2 minutes and
            // 5 seconds.
            val useTime = if (event.bagInfo.records.size > 0 && event.bagInfo.leftnum == 0) {
                getTime(event.bagInfo.records[0].gettime - event.bagInfo.redbagtime)
            } else {
                ""
            }

            // One pass over the records sums every share and finds the largest. The strict > keeps
            // the earliest index on ties. The current user's share comes from the record with a
            // matching uid; if several match, the last one wins.
            var totalMoney = 0
            var myMoney = 0
            var maxMoney = 0
            var maxIndex = 0
            var index = 0
            for (item in event.bagInfo.records) {
                totalMoney += item.getvalue
                if (item.getvalue > maxMoney) {
                    maxMoney = item.getvalue
                    maxIndex = index
                }
                if (item.uid == UserData.uid) {
                    myMoney = item.getvalue
                }
                index++
            }

            // A share of 0 counts the same as not having received one.
            if (myMoney > 0) {
                visible(findViewById<LinearLayout>(R.id.myGetView))
                visible(findViewById<LinearLayout>(R.id.myGetTipsView))
                findViewById<TextView>(R.id.tvMoney).text = myMoney.toString()
            } else {
                gone(findViewById<LinearLayout>(R.id.myGetView))
                gone(findViewById<LinearLayout>(R.id.myGetTipsView))
            }
            // This changes the record objects the adapter is about to show. If every share is 0,
            // maxIndex stays 0 and the first record is marked.
            if (event.bagInfo.redbagtype == 1 && event.bagInfo.records.size > 0) {
                event.bagInfo.records[maxIndex].isLuck =true
            }
            // Only the sender sees this title: the collected total against redbagvalue × redbagnum
            // for type 1 (value 10, count 5 gives 50), or against redbagvalue otherwise. Other
            // users get an empty string.
            val redBagTitle = if (event.bagInfo.uid == UserData.uid.toInt()) {
                if (event.bagInfo.redbagtype == 1) {
                    val total = (event.bagInfo.redbagvalue * event.bagInfo.redbagnum)
                    "${getString(R.string.subAll)} ${totalMoney} / $total ${getString(R.string.integral)}"
                } else {
                    "${getString(R.string.subAll)} ${totalMoney} / ${event.bagInfo.redbagvalue * 1} ${getString(R.string.integral)}"
                }
            } else ""
            val totalNumber = event.bagInfo.redbagnum
            val leftNumber = event.bagInfo.leftnum
            // The number of shares taken; 5 total with 2 left gives 3.
            var resultNum = totalNumber - leftNumber
            findViewById<TextView>(R.id.tvDesc).run {
                // A finished bag shows the count and the time taken. Otherwise it shows the
                // taken/total count with the sender's title. A finish time of under a second gives
                // an empty string and also lands in the else branch.
                if (useTime.length > 0) {
                    text = getString(R.string.someRedForGet, "$totalNumber", "$useTime")
                } else {
                    text = getString(R.string.areadyGetRedPacket, "$resultNum", "$totalNumber", redBagTitle)
                }
            }
            // The adapter's setter triggers the list refresh.
            adapter.data = event.bagInfo.records
        }
    }


    //更具秒数获得多少时、多少分、多少秒
    private fun getTime(atime: Int): String {
        var time = atime
        var text: String = ""
        // Splits seconds into hours, minutes and seconds. 3725 gives 1, 2 and 5. Zero parts are
        // left out, so 0 returns an empty string.
        val hour = time / 3600
        time -= hour * 3600
        val minute = time / 60
        val second = time - minute * 60
        if (hour > 0) {
            text = hour.toString() + " " + getString(R.string.hourString)
        }
        if (minute > 0) {
            text += minute.toString() + " " + getString(R.string.miniteString)
        }
        if (second > 0) {
            text += second.toString() + " " + getString(R.string.secondString)
        }
        return text
    }
}
