/*
 * Edits the user's region. The field starts from the cached UserData region, and the title-bar
 * icon calls setAddress, which only sends the request. The result comes back later as a
 * UserChangeEvent delivered on the main thread. EventBus registration runs from onCreate to
 * onDestroy, so every UserChangeEvent posted in that span reaches the handler here, whatever sent
 * it.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText

import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.UserData
import com.solrenor.lib.event.UserChangeEvent
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MdyAddrActivity : BaseStatefulActivity<DefaultViewModel>() {
    companion object {
        fun start(context: Context?) {

            context?.startActivity(
                Intent(
                    context,
                    MdyAddrActivity::class.java
                )
            )

        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_mdy_address)

        findViewById<EditText>(R.id.etAddress).setText(UserData.getUser()?.region)
        titleBar.addIconMenu(R.mipmap.dy_mo2) {
            setAddress()
        }
        EventBus.getDefault().register(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

    private fun setAddress() {
        val address = findViewById<EditText>(R.id.etAddress).text.toString()
        if (TextUtils.isEmpty(address)) {
            ToastUtil.toastShortMessage(R.string.emptySign)
            return
        }
        // An unchanged region closes the screen without sending a request, so no event needs to be
        // awaited.
        if (address == UserData.getUser()?.region){
            finish()
            return
        }
        // The screen stays open after this call, and closing depends on onUserChangeEvent.
        FIMManager.getInstance().setRegion(address)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserChangeEvent(event: UserChangeEvent){
        // A non-null userInfo means success and closes the screen. A null one shows the failure
        // toast and leaves the screen open so the user can try again.
        if (event.userInfo != null) {
            ToastUtil.toastShortMessage(R.string.addressSucces)
            finish()
        } else {
            ToastUtil.toastShortMessage(R.string.addressFail)
        }
    }
}
