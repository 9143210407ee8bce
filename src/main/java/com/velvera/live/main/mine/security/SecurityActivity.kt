/*
 * A screen with one button that, for a logged-in user, opens SecurityDialog to collect a typed
 * number, then parses and checks it against the stored user's fid before calling
 * GlobalViewModel.logOffCustomer. When that request succeeds, toLogin blanks the stored account
 * and zone strings, calls User.exit, closes this screen and opens LoginActivity. Each failed check
 * shows a toast and stops the flow there.
 */
package com.velvera.live.main.mine.security

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.solrenor.im.login.LoginActivity
import com.solrenor.im.view.CommButton
import com.solrenor.lib.data.UserData
import com.solrenor.lib.utils.Config
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.User

class SecurityActivity : BaseStatefulActivity<DefaultViewModel>() {

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            if (context != null) {
                context.startActivity(Intent(context, SecurityActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_security)
        findViewById<CommButton>(R.id.tvZx).setOnClickListener { showDialog() }
    }

    private fun showDialog() {
        // Logged-out users get a toast here and never see the dialog.
        if (!User.isLogin()) {
            ToastUtils.showShort(R.string.youNotLogin)
            return
        }
        SecurityDialog.show(this, object : SecurityDialog.Callback {
            override fun onPositive(text: String) {
                exit(text)
            }

            // Nothing to do, because the dialog has already dismissed itself.
            override fun onNegative() {

            }
        })
    }

    fun exit(text: String) {
        // Blank, non-numeric or out-of-range input such as "abc" throws and becomes 0, which the
        // next check rejects; a typed "0" is rejected the same way.
        val textid: Int = try {
            Integer.parseInt(text);
        } catch (e: Exception) {
            e.printStackTrace();
            0
        };
        if (textid == 0) {
            ToastUtils.showShort(R.string.youIdNotRight)
            return;
        }
        // The request is sent only when a user is stored and the numbers match. For example,
        // typing 1024 passes when fid is 1024, but 1025 shows a toast.
        if (!(UserData.getUser() != null && textid == UserData.getUser()!!.fid)) {
            ToastUtils.showShort(R.string.youInputIdNotRight)
            return
        }
        // If logOffCustomer returns null, nothing is subscribed and no message appears.
        GlobalViewModel.logOffCustomer()?.subscribe(object : RequestListener<Any>() {
            override fun onSuccess(result: Any?) {
                toLogin()
            }

            override fun onFail(e: Throwable?) {
                // A failure whose message is null shows no toast.
                e?.message?.let { ToastUtils.showShort(it as CharSequence) }
            }

        })


    }

    fun toLogin() {
        // These keys are blanked before LoginActivity is started.
        Config.putString("KEY_ACCOUNT", "")
        Config.putString("KEY_ZONE", "")
        User.exit()
        finish()
        LoginActivity.start(this, false)
    }


}
