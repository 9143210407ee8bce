/*
 * A settings screen whose rows open account, password and privacy screens, send the user to the
 * permission settings, toggle a small-video preference, clear cache, check for updates and log out
 * or sign in. onCreate wires the click handlers once. refresh runs on every onResume and after a
 * cache clear. It re-reads login state, notification permission, cache size, the stored
 * SHOW_SMALL_VIDEO value and the server's password state, so the rows match again after returning
 * from other screens. isSetPwd links the two: refresh's password response sets it, and the account
 * row's click reads it.
 */
package com.velvera.live.main.mine.security

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.solrenor.im.common.NAskDialog
import com.solrenor.im.login.LoginActivity
import com.solrenor.im.login.LoginMdyPasswordActivity
import com.solrenor.im.mine.LoginAccountActivity
import com.solrenor.im.mine.PrivacySettingActivity
import com.solrenor.im.util.DataCleanManager
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.HttpData
import com.solrenor.lib.data.UserData
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.utils.Util
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.Config
import com.velvera.base.util.gone
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.User
import com.velvera.live.event.ChangeVersion
import org.greenrobot.eventbus.EventBus
import rx.Observer

class SettingActivity : BaseStatefulActivity<DefaultViewModel>() {

    /**
     * Starts false and is set true only when the server reports a password, so a tap before that
     * response arrives, or after an error, opens the password-setting screen.
     */
    var isSetPwd = false

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            if (context != null) {
                context.startActivity(Intent(context, SettingActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_security_setting)
        findViewById<View>(R.id.accountSefy).setOnClickListener {
            if (isSetPwd) LoginAccountActivity.start(it.context) else LoginMdyPasswordActivity.start(it.context, 0, "", "")
        }
        findViewById<ListItem>(R.id.openTs).switchView.setOnClickListener {
            // The switch's state is not changed here; refresh sets it from the real permission
            // once the screen resumes after the system settings.
            Util.openPermissionSetting(this)
        }
        findViewById<TextView>(R.id.logoutView).setOnClickListener {
            // The same button serves for logout and sign-in; in both cases the screen closes and
            // LoginActivity opens.
            if (User.isLogin()) {
                User.exit()
            }
            finish()
            LoginActivity.start(it.context, true)
        }
        findViewById<ListItem>(R.id.clearButton).setOnClickListener {
            showAskDialog(it.context)
        }
        findViewById<ListItem>(R.id.checkUpdate).setOnClickListener {
            GlobalViewModel.checkUpdate(this, true)
        }
        findViewById<ListItem>(R.id.privacy).setOnClickListener {
            PrivacySettingActivity.start(it.context)
        }
        findViewById<ListItem>(R.id.exitVideo).setOnClickListener {
            // Stores 1 when the switch is checked and 2 when it is not. The row and its switch
            // both write from the switch's current state.
            Config.putInt("SHOW_SMALL_VIDEO", if (findViewById<ListItem>(R.id.exitVideo).switchView.isChecked) 1 else 2)
        }
        findViewById<ListItem>(R.id.exitVideo).switchView.setOnClickListener {
            Config.putInt("SHOW_SMALL_VIDEO", if (findViewById<ListItem>(R.id.exitVideo).switchView.isChecked) 1 else 2)
        }

        // Read once, so the click handler below always writes the opposite of the value seen when
        // the screen was created.
        val z = Config.getBoolean("WebAPP", false)
        if (z) {
            findViewById<ListItem>(R.id.webApp).setTitle(getString(R.string.backNew))
        } else {
            findViewById<ListItem>(R.id.webApp).setTitle(getString(R.string.backOld))
        }
        findViewById<ListItem>(R.id.webApp).gone()
        findViewById<ListItem>(R.id.webApp).setOnClickListener {
            Config.putBoolean("WebAPP", !z)
            EventBus.getDefault().post(ChangeVersion)
            finish()
        }


    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    private fun showAskDialog(context: Context) {
        NAskDialog.show(
            this,
            getString(R.string.ask_title_unsubscribe_anchor),
            getString(R.string.dialog_clear_cache),
            object : NAskDialog.Callback {
                override fun onPositive() {
                    // The cache and messages are cleared before refresh, so the row's end title
                    // shows the new cache size.
                    DataCleanManager.clearAllCache(context)
                    FIMManager.getInstance().clearAllMessage()
                    refresh()
                    ToastUtil.toastShortMessage(R.string.clearSucc)
                }

                override fun onNegative() {

                }

            })
    }

    internal fun refresh() {
        if (UserData.isLogin()) {
            findViewById<TextView>(R.id.logoutView).setText(getString(R.string.exitLogin))
        } else {
            findViewById<TextView>(R.id.logoutView).setText(getString(R.string.action_sign_in))
        }
        // Rereading the permission on each resume keeps the switch in step with changes made in
        // the system settings.
        findViewById<ListItem>(R.id.openTs).switchView.setChecked(Util.isPermissionOpen(this))
        findViewById<ListItem>(R.id.clearButton).setEndTitle(DataCleanManager.getTotalCacheSize(this))

        // A missing value reads as 0 and is treated like 1, so the switch is on by default; only a
        // stored 2 turns it off.
        val i = Config.getInt("SHOW_SMALL_VIDEO", 0)
        if (i == 0 || i == 1)
            findViewById<ListItem>(R.id.exitVideo).switchView.setChecked(true)
        else
            findViewById<ListItem>(R.id.exitVideo).switchView.setChecked(false)

        // A new subscription is made on every refresh. A null observable skips the password row
        // update entirely.
        FIMManager.getInstance().loginPasswdState?.subscribe(object : Observer<HttpData<Int>> {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                ToastUtil.toastShortMessage(getString(R.string.netError))
            }

            override fun onNext(t: HttpData<Int>?) {
                // Only isset == 1 counts as set. Any other value, or a null response, shows the
                // not-set title and relabels the row, while isSetPwd keeps its previous value.
                if (t?.isset == 1) {
                    findViewById<ListItem>(R.id.accountSefy).setEndTitle(getString(R.string.alreadySetting))
                    isSetPwd = true
                } else {
                    findViewById<ListItem>(R.id.accountSefy).setEndTitle(getString(R.string.noneSetting))
                    findViewById<ListItem>(R.id.accountSefy).setTitle(getString(R.string.setLoginPass))
                }
            }

        })
    }
}
