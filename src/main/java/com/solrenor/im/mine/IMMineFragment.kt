/*
 * Builds the profile tab: a header, name, ID and signature area, plus rows leading to settings and
 * the about page. refresh redraws the profile from UserData. It runs when the view is created, on
 * each resume, and on every UserChangeEvent delivered on the main thread. The fragment registers
 * with EventBus in onContentViewCreated and unregisters in onDestroy.
 */
package com.solrenor.im.mine

import android.text.TextUtils
import android.view.View
import com.solrenor.R
import com.solrenor.im.login.LoginActivity
import com.solrenor.lib.FUIKit
import com.solrenor.lib.data.UserData
import com.solrenor.lib.event.UserChangeEvent
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.getColor
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel
import kotlinx.android.synthetic.main.fragment_fr_mine.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class IMMineFragment : BaseFragment<DefaultViewModel>() {

    override fun getContentLayout(): Int = R.layout.fragment_fr_mine

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        setting.setOnClickListener { UserSettingActivity.start(context) }
        aboat.setOnClickListener { AboatActivity.start(context) }
        userInfo.setOnClickListener {
            if (UserData.isLogin()) {
                UserSettingActivity.start(context)
            } else {
                LoginActivity.start(context)
            }
        }
        // When logged in, a tap on the header does nothing unless the user has a headurl; when
        // logged out it opens login.
        header.setOnClickListener {
            if (UserData.isLogin()) {
                if (UserData.getUser()?.headurl != null) {
                    UserSettingActivity.start(context)
                }
            } else {
                LoginActivity.start(context)
            }
        }
        refresh()
        aboat.endTitle = "Version:" + FUIKit.getVersion()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun refresh() {
        // Set in both branches, from whatever user UserData returns, so the URL may be null.
        header.setIconUrl(UserData.getUser()?.headurl)
        if (UserData.isLogin()) {
            cvSign.visible()
            var user = UserData.getUser()
            // If logged in but getUser returns null, the name, ID and signature keep their
            // previous text.
            if (user != null) {
                nickName.text = user.name
                fidText.text = getString(R.string.setID) + ": " + user.fid
                if (TextUtils.isEmpty(user.sign)) {
                    // A null or empty sign shows the noInputSign text inside the signString
                    // format.
                    signText.text = getString(R.string.signString, getString(R.string.noInputSign))
                } else {
                    signText.text = getString(R.string.signString, user.sign)
                }
                signText.setTextColor(getColor(R.color.darkColor2))
            }
        } else {
            // With no stored user, string concatenation prints the null fid as the text null after
            // the label.
            fidText.text = getString(R.string.setID) + ": " + UserData.getUser()?.fid
            nickName.text = getString(R.string.clickLogin)
            signText.text = getString(R.string.loginMoreMoney)
            signText.setTextColor(getColor(R.color._F3703B))
            cvSign.visible()
        }
        // The VIP badge is hidden whichever branch ran.
        imgVip.gone()
    }


    override fun onResume() {
        super.onResume()
        refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserChangeEvent(event: UserChangeEvent) {
        refresh()
    }

}
