/*
 * Shows the account panel as a standalone screen, with a header for portrait, name and id and rows
 * that open the shop, feedback, settings or a share. setData redraws the header from User's login
 * state. It runs on every onResume and whenever GlobalViewModel's userInfo or guestId LiveData
 * emits, so the header tracks login and guest changes while the screen lives. The share flag ties
 * a share click, onResume and onStop together: a share sets it, a resume clears it, and a stop
 * that finds it set reports task "4" once through GlobalViewModel.completeTask.
 */
package com.velvera.live.main.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.solrenor.im.login.LoginActivity
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.load
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.User
import com.velvera.live.main.mine.feedback.FeedbackActivity
import com.velvera.live.main.mine.profile.ProfileActivity
import com.velvera.live.main.mine.setting.SettingActivity
import com.velvera.live.main.mine.share.Share
import com.velvera.live.main.mine.shopmall.ShopMallActivity

class MineActivity : BaseStatefulActivity<DefaultViewModel>(), View.OnClickListener {
    /**
     * Set by a share click and cleared by onResume or onStop; onStop reads it to decide whether to
     * report the share task.
     */
    private var share = false

    companion object {
        /**
         * A null context is ignored, so callers can pass one without checking.
         */
        fun start(context: Context?) {
            context?.run {
                startActivity(Intent(this, MineActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_mine)
        // The header has its own lambda instead of onClick: it opens the profile when logged in
        // and login otherwise.
        findViewById<LinearLayout>(R.id.buttonLogin).setOnClickListener {
            if (User.isLogin()) ProfileActivity.start(it.context)
            else LoginActivity.start(it.context)
        }
        findViewById<LinearLayout>(R.id.wallet).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.telService).setOnClickListener(this)
        // Shares only when a share config has loaded; with a null value the tap does nothing and
        // the flag stays false.
        findViewById<LinearLayout>(R.id.invested).setOnClickListener {
            GlobalViewModel.shareConfig.value?.run {
                share = true
                Share.share("$shareTitle\n$shareText\n$downloadUrl")
            }
        }
        findViewById<LinearLayout>(R.id.setting).setOnClickListener(this)
        // Both observers run only while this activity's lifecycle allows, and they redraw the
        // header when the user info or the guest id changes.
        GlobalViewModel.userInfo.observe(this) {
            setData()
        }
        GlobalViewModel.guestId.observe(this) {
            setData()
        }
    }

    override fun onResume() {
        super.onResume()
        // A resume that comes before any stop drops a pending share, so the task is reported only
        // when a stop follows the share click first.
        share = false
        setData()
    }

    override fun onStop() {
        super.onStop()
        if (share) {
            share = false
            // The flag is reset first so that a later stop cannot report the same share again.
            GlobalViewModel.completeTask("4")
        }
    }

    private fun setData() {
        if (User.isLogin()) {
            setOnline()
        } else {
            setOffline()
        }
    }

    private fun setOnline() {
        setUserInfo()
    }

    private fun setUserInfo() {
        // If a user is logged in but userInfo is null, the block is skipped and the header keeps
        // what it showed before.
        User.userInfo?.run {
            findViewById<ImageView>(R.id.ivPortrait).load(portrait, R.mipmap.ic_default_portrait)
            findViewById<TextView>(R.id.tvName).text = username
            // Puts the edit-profile icon to the right of the name; setOffline removes it by
            // passing all zeros.
            findViewById<TextView>(R.id.tvName).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.mipmap.ic_mine_edit_profile,
                0
            )
            // Joins the label and the id with a colon, e.g. id 1024 gives "<setID text>:1024".
            findViewById<TextView>(R.id.tvId).text = "${getString(R.string.setID)}:$id"
        }
    }

    private fun setOffline() {
        findViewById<ImageView>(R.id.ivPortrait).setImageResource(R.mipmap.ic_default_portrait)
        findViewById<TextView>(R.id.tvName).text = getString(R.string.fastLogin)
        findViewById<TextView>(R.id.tvName).setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            0,
            0
        )
        // A guest sees the guest id in the same label:id format.
        findViewById<TextView>(R.id.tvId).text = "${getString(R.string.setID)}:${User.guestId}"
    }

    override fun onClick(v: View?) {
        v?.run {
            // Every row routed here needs a login; without one, the tap opens login, and return
            // leaves onClick because run is inline.
            if (!User.isLogin()) {
                LoginActivity.start(context)
                return
            }
            when (v.id) {
                R.id.wallet -> {
                    ShopMallActivity.start(context)
                }
                R.id.telService -> {
                    FeedbackActivity.start(context)
                }
                R.id.invested -> {

                }
                R.id.setting -> {
                    SettingActivity.start(context)
                }
            }
        }
    }
}
