/*
 * Settings screen with rows for account security, the notification permission switch, cache
 * clearing, and a single login/logout button. Each onResume runs refresh, which rebuilds every row
 * from current state: login status, the system permission, the cache size, and an asynchronous
 * password-state query. That query writes isSetPwd, and the account-security click reads it to
 * pick its target screen. Clearing asks for confirmation first, then removes cached files and all
 * chat messages and refreshes again.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.solrenor.R
import com.solrenor.im.common.NAskDialog
import com.solrenor.im.login.LoginActivity
import com.solrenor.im.login.LoginMdyPasswordActivity
import com.solrenor.im.util.DataCleanManager
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.HttpData
import com.solrenor.lib.data.UserData
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.utils.Util
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel
import rx.Observer

class SettingActivity : BaseStatefulActivity<DefaultViewModel>() {
    /**
     * Starts false and becomes true only when the password query reports isset == 1. Nothing here
     * sets it back to false, so once true it stays true for this activity instance.
     */
    var isSetPwd: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_setting)
        //账号安全
        findViewById<ListItem>(R.id.accountSefy).setOnClickListener { view ->
            if (isSetPwd) {
                LoginAccountActivity.start(view.context)
            } else {
                // Taken whenever no isset == 1 answer has arrived yet. Opens the password screen
                // with 0 and two empty strings.
                LoginMdyPasswordActivity.start(view.context,0,"","")
            }
        }

        // The switch only opens the system permission settings. Its checked state is read again
        // from Util.isPermissionOpen in refresh, which onResume runs when the user returns.
        findViewById<ListItem>(R.id.openTs).switchView.setOnClickListener {
            Util.openPermissionSetting(this@SettingActivity)
        }
        findViewById<TextView>(R.id.logoutView).setOnClickListener {
            // The text of this button switches between logout and sign-in in refresh, but both
            // cases open LoginActivity with true.
            LoginActivity.start(it.context, true)
        }
        findViewById<ListItem>(R.id.clearButton).setOnClickListener {
            showAskDialog(it.context)
        }

    }

    /**
     * Refreshing on every resume, not only in onCreate, picks up changes made on other screens,
     * such as a newly set password or a permission granted in system settings.
     */
    override fun onResume() {
        super.onResume()
        refresh()
    }


    private fun showAskDialog(context: Context) {
        // Nothing is cleared until the user confirms; the negative choice does nothing.
        NAskDialog.show(this, getString(R.string.ask_title_unsubscribe_anchor), getString(R.string.dialog_clear_cache), object : NAskDialog.Callback {
            override fun onPositive() {
                //清理缓存
                DataCleanManager.clearAllCache(context)
                //清理聊天记录
                FIMManager.getInstance().clearAllMessage()
                // Recomputes the cache size shown on clearButton so it reflects what was just
                // deleted.
                refresh()
                ToastUtil.toastShortMessage(R.string.clearSucc)
            }

            override fun onNegative() {
            }
        })
    }

    /**
     * Login text, switch state and cache size update at once, but the account row updates only
     * when the password query answers.
     */
    private fun refresh() {
        if (UserData.isLogin()) {
            findViewById<TextView>(R.id.logoutView).text = getString(R.string.exitLogin)
        } else {
            findViewById<TextView>(R.id.logoutView).text = getString(R.string.action_sign_in)
        }

        findViewById<ListItem>(R.id.openTs).switchView.isChecked = Util.isPermissionOpen(this)

        //缓存
        findViewById<ListItem>(R.id.clearButton).setEndTitle(DataCleanManager.getTotalCacheSize(this));

        //查询密码状态
        FIMManager.getInstance().loginPasswdState?.subscribe(object : Observer<HttpData<Int>>{
            // On a network error only a toast appears; the row titles and isSetPwd stay unchanged.
            override fun onError(e: Throwable?) {
                ToastUtil.toastShortMessage(getString(R.string.netError))
            }

            override fun onNext(t: HttpData<Int>?) {
                // A null response, or any isset other than 1, counts as not set, and the row is
                // relabelled as setting a login password.
                if (t?.isset == 1){
                    //修改密码
                    findViewById<ListItem>(R.id.accountSefy).setEndTitle(getString(R.string.alreadySetting))
                    isSetPwd = true
                }else{
                    findViewById<ListItem>(R.id.accountSefy).setEndTitle(getString(R.string.noneSetting))
                    //设置密码
                    findViewById<ListItem>(R.id.accountSefy).setTitle(getString(R.string.setLoginPass))
                }
            }

            override fun onCompleted() {

            }
        })

    }


    companion object {
        fun start(context: Context?) {
            context?.apply {
                startActivity(Intent(context, SettingActivity::class.java))
            }
        }
    }

}
