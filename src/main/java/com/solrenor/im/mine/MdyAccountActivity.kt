/*
 * Lets the user set their account name (fname). The title-bar icon runs setAccount, which checks
 * the typed text on the device and then subscribes to the Observable returned by
 * FIMManager.setFName. A reply with ret 0 stores the value in the cached UserData user and closes
 * the screen, and a stream error shows a network toast. The other edit screens wait for an
 * EventBus event, but this one reads the result straight from its own subscription.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText

import com.solrenor.R
import com.solrenor.lib.FIMApp
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.HttpData
import com.solrenor.lib.data.UserData
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel

import rx.Observer

class MdyAccountActivity : BaseStatefulActivity<DefaultViewModel>() {
    companion object {
        /**
         * A null context is skipped by the safe call, so no activity starts.
         */
        fun start(context: Context?) {

            context?.startActivity(
                Intent(
                    context,
                    MdyAccountActivity::class.java
                )
            )

        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_mdy_account)
        findViewById<EditText>(R.id.etAccount).setText(UserData.getUser()?.nickname)
        titleBar.addIconMenu(R.mipmap.dy_mo2) {
            setAccount()
        }
        findViewById<EditText>(R.id.etAccount).setText(UserData.getUser()?.fname)
    }

    /**
     * The checks run in order (empty, under six characters, then FIMApp.validFName), and the first
     * one that fails shows its toast and stops. For example, "abc" gets the six-character message
     * and never reaches validFName.
     */
    private fun setAccount() {
        val fname = findViewById<EditText>(R.id.etAccount).text.toString()
        if (TextUtils.isEmpty(fname)) {
            ToastUtil.toastShortMessage(R.string.accountEmpty)
            return
        }
        if (fname.length < 6) {
            ToastUtil.toastShortMessage(R.string.accountLeastSixNum)
            return
        }
        if (FIMApp.validFName(fname)) {
            // If setFName returns null, the safe call subscribes to nothing, so no request result
            // or toast follows.
            FIMManager.getInstance().setFName(fname)?.subscribe(object : Observer<HttpData<Int?>> {
                override fun onCompleted() {

                }

                override fun onError(e: Throwable) {
                    ToastUtil.toastShortMessage(R.string.netError)
                }

                override fun onNext(t: HttpData<Int?>?) {
                    // Only ret 0 counts as success. The cached user is updated before finishing,
                    // so later calls to UserData.getUser() return the new fname without a refetch.
                    if (t != null && t.ret == 0) {
                        UserData.getUser()?.fname = fname
                        finish()
                    } else {
                        ToastUtil.toastShortMessage(R.string.accountEmpty)
                    }
                }
            })
        } else {
            ToastUtil.toastShortMessage(R.string.mustCharNumber)
            return
        }
    }
}
