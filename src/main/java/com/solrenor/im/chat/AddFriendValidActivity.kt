/*
 * Sends a friend request with an editable verification message. The message is prefilled with a
 * greeting and the logged-in user's nickname. The title bar's send menu calls onAddSend, which
 * goes through FIMManager by fid or by phone number. The AddFriendEvent result posted over
 * EventBus then picks the toast and decides whether the screen closes.
 */
package com.solrenor.im.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText

import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.UserData
import com.solrenor.lib.event.AddFriendEvent
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddFriendValidActivity : BaseStatefulActivity<DefaultViewModel>() {
    companion object {
        fun start(context: Context, uid: Long, fid: Int, phoneNum: String?) {
            val intent = Intent(context, AddFriendValidActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("fid", fid)
            intent.putExtra("phoneNum", phoneNum)
            // NEW_TASK lets start be called from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val fid by lazy { intent.getIntExtra("fid", 0) }
    private val phoneNum: String? by lazy { intent.getStringExtra("phoneNum") }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_add_friend_valid)
        val user = UserData.user
        val nickName = user?.nickname
        findViewById<EditText>(R.id.editValid).setText(getString(R.string.iamWho) + nickName)

        titleBar.addTextMenu(getString(R.string.send)) {
            onAddSend()
        }
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun onAddSend() {
        val valid = findViewById<EditText>(R.id.editValid).text.toString()
        // A nonzero fid takes precedence. The phone path runs only when fid is 0, which is also
        // the default when the extra is missing.
        if (fid != 0) {
            FIMManager.getInstance().addFriendByFid(fid, valid)
        } else {
            // A missing or empty phone number stops here with the phoneError toast before any
            // request, and the !! below relies on this check.
            if (phoneNum.isNullOrEmpty()) {
                ToastUtil.toastShortMessage(R.string.phoneError)
                return
            }
            FIMManager.getInstance().addFriend(phoneNum!!, valid)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventAddFriend(event: AddFriendEvent) {
        // Only result 1 closes the screen. Results 3 and 25 show their own messages, and any other
        // value shows sendFailTry while the screen stays open for another try.
        when (event.result) {
            1 -> {
                ToastUtil.toastShortMessage(R.string.sendToEnmy)
                finish()
            }
            3 -> {
                ToastUtil.toastShortMessage(R.string.phoneError)
            }
            25 -> {
                ToastUtil.toastShortMessage(R.string.areadyFriend)
            }
            else -> {
                ToastUtil.toastShortMessage(R.string.sendFailTry)
            }
        }
    }

}
