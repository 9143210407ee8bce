/*
 * Shows the account-security screen, whose single row leads either to the login-account page or to
 * the password-setting page. Each onResume queries the password state through FIMManager. The
 * result's isset flag updates the row text and may set isSetPwd, which the click listener reads to
 * choose the destination.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solrenor.R
import com.solrenor.im.login.LoginMdyPasswordActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.HttpData
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel
import kotlinx.android.synthetic.main.activity_fr_safety.*
import rx.Observer

class AccountSefyActivity : BaseStatefulActivity<DefaultViewModel>() {

    /**
     * Starts false and only refresh sets it to true; nothing here resets it, so once set it stays
     * true for this instance.
     */
    var isSetPwd: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_safety)
        loginAccountView.setOnClickListener {
            // Until the first query answers, the flag is false and a tap opens the
            // password-setting page.
            if (isSetPwd){
                LoginAccountActivity.start(it.context)
            }else{
                LoginMdyPasswordActivity.start(it.context, 0, "","")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Running on every resume lets the row reflect a password set on the page opened from this
        // screen.
        refresh()
    }

    private fun refresh() {
        FIMManager.getInstance().loginPasswdState?.subscribe(
            object : Observer<HttpData<Int>> {
                override fun onError(e: Throwable) {
                    ToastUtil.toastShortMessage(R.string.netError)
                }

                override fun onNext(t: HttpData<Int>?) {
                    // A null response, or any isset value other than 1, falls to the not-set
                    // branch, which also retitles the row.
                    if (t?.isset == 1) {
                        loginAccountView.setEndTitle(getString(R.string.alreadySetting))
                        isSetPwd = true
                    } else {
                        loginAccountView.setEndTitle(getString(R.string.noneSetting))
                        loginAccountView.setTitle(getString(R.string.setLoginPass))
                    }
                }

                override fun onCompleted() {

                }
            }
        )
    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, AccountSefyActivity::class.java))
        }
    }
}
