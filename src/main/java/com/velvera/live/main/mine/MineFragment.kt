/*
 * Shows the account panel inside a fragment, with a header for portrait, name and id and rows that
 * open the shop, feedback, settings or a share. Listeners and observers are bound in
 * onContentViewCreated, and every view lookup then goes through requireView, so the helpers rely
 * on the fragment having a view. setData picks the logged-in or guest header and runs on each
 * onResume and on each userInfo or guestId emission. The share flag is set by a share click,
 * cleared by onResume, and consumed by onStop, which reports task "4" once.
 */
package com.velvera.live.main.mine

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.solrenor.im.login.LoginActivity
import com.velvera.base.fragment.BaseFragment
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

class MineFragment : BaseFragment<DefaultViewModel>(), View.OnClickListener {
    override fun getContentLayout(): Int {
        return R.layout.fragment_mine
    }

    /**
     * True only between a share click and the next onResume or onStop.
     */
    private var share = false

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        // Binding happens here because requireView throws when the fragment has no view yet.
        requireView().findViewById<LinearLayout>(R.id.buttonLogin).setOnClickListener {
            if (User.isLogin()) ProfileActivity.start(it.context)
            else LoginActivity.start(it.context)
        }
        requireView().findViewById<LinearLayout>(R.id.wallet).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.telService).setOnClickListener(this)
        // With no share config loaded the tap is a no-op and nothing is reported later.
        requireView().findViewById<LinearLayout>(R.id.invested).setOnClickListener {
            GlobalViewModel.shareConfig.value?.run {
                share = true
                Share.share("$shareTitle\n$shareText\n$downloadUrl")
            }
        }
        requireView().findViewById<LinearLayout>(R.id.setting).setOnClickListener(this)
        // The fragment itself is the lifecycle owner, so these observers are removed when it is
        // destroyed.
        GlobalViewModel.userInfo.observe(this) {
            setData()
        }
        GlobalViewModel.guestId.observe(this) {
            setData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Coming back before a stop cancels the pending report.
        share = false
        setData()
    }

    override fun onStop() {
        super.onStop()
        if (share) {
            share = false
            // Clearing the flag before completeTask limits each share click to one report.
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
        // If userInfo is null while logged in, the header is left as it was.
        User.userInfo?.run {
            requireView().findViewById<ImageView>(R.id.ivPortrait)
                .load(portrait, R.mipmap.ic_default_portrait)
            requireView().findViewById<TextView>(R.id.tvName).text = username
            requireView().findViewById<TextView>(R.id.tvName).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.mipmap.ic_mine_edit_profile,
                0
            )
            // Produces "<setID text>:id", e.g. id 77 gives "<setID text>:77".
            requireView().findViewById<TextView>(R.id.tvId).text = "${getString(R.string.setID)}:$id"
        }
    }

    private fun setOffline() {
        requireView().findViewById<ImageView>(R.id.ivPortrait)
            .setImageResource(R.mipmap.ic_default_portrait)
        requireView().findViewById<TextView>(R.id.tvName).text = getString(R.string.fastLogin)
        // All zeros remove the edit icon that setUserInfo adds.
        requireView().findViewById<TextView>(R.id.tvName).setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            0,
            0
        )
        // A guest's id uses the same label:id format as a logged-in user's id.
        requireView().findViewById<TextView>(R.id.tvId).text =
            "${getString(R.string.setID)}:${User.guestId}"
    }

    override fun onClick(v: View?) {
        v?.run {
            // Routed rows require a login; otherwise login opens and the inline return exits
            // onClick.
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
