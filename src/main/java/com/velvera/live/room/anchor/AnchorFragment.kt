/*
 * Shows an anchor's profile card in a live room: portrait, name, trailer text and fan count, with
 * a private-chat button and a star toggle. Two factories copy the same fields from a RoomInfo or a
 * Match into arguments, which lazy properties read back by the same keys. Starring or unstarring
 * sends a request through the view model, changes the local fan count on success and calls
 * GlobalViewModel.starAnchor(). The button's look comes from setSubscribed, which runs once when
 * the view is created and again whenever GlobalViewModel.starAnchor emits.
 */
package com.velvera.live.room.anchor

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.solrenor.im.chat.ChatActivity
import com.solrenor.im.login.LoginActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.FUIKit
import com.solrenor.lib.data.UserData
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.net.RequestListener
import com.velvera.base.util.ImageLoadUtil
import com.velvera.base.util.getColor
import com.velvera.base.util.getDimen
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.common.AskDialog
import com.velvera.live.entity.Match
import com.velvera.live.entity.Msg
import com.velvera.live.entity.RoomInfo
import com.velvera.live.entity.User
import kotlinx.android.synthetic.main.fragment_living_anchor_info.*

class AnchorFragment : BaseFragment<AnchorViewModel>() {

    companion object {
        /**
         * Both factories write the same six keys, and these must match the keys the lazy
         * properties read.
         */
        fun newInstance(roomInfo: RoomInfo): AnchorFragment {
            val fragment = AnchorFragment()
            val bundle = Bundle()
            bundle.putString("portrait", roomInfo.portrait)
            bundle.putString("nickname", roomInfo.nickname)
            bundle.putString("liveTrailer", roomInfo.liveTrailer)
            bundle.putInt("fansNumber", roomInfo.fansNumber)
            bundle.putLong("free_id", roomInfo.free_id)
            bundle.putLong("userId", roomInfo.userId)
            fragment.arguments = bundle
            return fragment
        }

        fun newInstance(match: Match): AnchorFragment {
            val fragment = AnchorFragment()
            val bundle = Bundle()
            bundle.putString("portrait", match.portrait)
            bundle.putString("nickname", match.nickname)
            bundle.putString("liveTrailer", match.liveTrailer)
            bundle.putInt("fansNumber", match.fansNumber)
            bundle.putLong("free_id", match.free_id)
            bundle.putLong("userId", match.userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Each value below is read once, on first use. getInt and getLong give 0 for a missing key, so
    // these are null only when the fragment has no arguments at all.
    private val portrait: String? by lazy {
        arguments?.getString("portrait")
    }
    private val fansNumber: Int? by lazy {
        arguments?.getInt("fansNumber")
    }
    private val nickname: String? by lazy {
        arguments?.getString("nickname")
    }
    private val liveTrailer: String? by lazy {
        arguments?.getString("liveTrailer")
    }
    private val free_id: Long? by lazy {
        arguments?.getLong("free_id")
    }
    private val userId: Long? by lazy {
        arguments?.getLong("userId")
    }
    // The fan count currently shown; starts from fansNumber and follows each star and unstar.
    private var fansCount: Int? = null

    override fun getContentLayout(): Int = R.layout.fragment_living_anchor_info

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        ImageLoadUtil.loadRoundImage(ivPortrait, portrait, getDimen(R.dimen.dp32))
        tvName.text = nickname
        // The fragment object outlives its view, so a rebuilt view keeps the count changed by
        // earlier star taps instead of going back to fansNumber.
        if (fansCount == null) {
            fansCount = fansNumber
        }
        tvFansLabel.text = "$fansCount " + getString(R.string.fansNum)
        // A null or empty trailer leaves tvSign with its text from the layout.
        liveTrailer?.run {
            if (isNotEmpty()) {
                tvSign.text = liveTrailer
            }
        }
        // Chat is offered only when the server config is loaded and isHasPrivate is 1; a null
        // config hides the button.
        if (GlobalViewModel.serverConfig.value?.isHasPrivate == 1) {
            buttonChat.visibility = View.VISIBLE
        } else {
            buttonChat.visibility = View.GONE
        }
        buttonChat.setOnClickListener(View.OnClickListener {
            // This only stops the case with no arguments; a missing free_id key reads as 0 and
            // goes on.
            if (free_id==null){
                return@OnClickListener
            }
            val boo = GlobalViewModel.checkLogin()
            if (!boo) {
                return@OnClickListener
            }
            // The chat key pairs the anchor's free_id with the signed-in user's uid.
            val chatKey = FUIKit.createChatKey(free_id!!, UserData.getUid())
            ChatActivity.chat(it.context, chatKey, nickname, false)
            FIMManager.getInstance().getUserInfo("",free_id!!.toInt(),0,0)
        })
        if (GlobalViewModel.serverConfig.value?.isHasPrivate != 1) gone(buttonChat)
        starButton.setOnClickListener {
            if (!User.isLogin()) {
                LoginActivity.start(it.context)
                return@setOnClickListener
            }
            // The branch follows the global star list, not the label currently on the button.
            if (GlobalViewModel.isStar("$userId")) {
                // Here the negative answer confirms the unsubscribe; the positive answer closes
                // the dialog and sends no request.
                AskDialog.askUnsubscribeAnchor(it.context, object : AskDialog.Callback {
                    override fun onNegative() {
                        viewModel.unStarAnchor("$userId")?.subscribe(object : RequestListener<Msg?>(viewModel) {
                            override fun onSuccess(result: Msg?) {
                                ToastUtils.showShort(R.string.unsubscribe_anchor_success)
                                GlobalViewModel.starAnchor()
                                // Counted from the shown number: with 10 fans it shows 9.
                                fansCount = fansCount!! - 1
                                tvFansLabel.text = "$fansCount " + getString(R.string.fansNum)
                            }

                            override fun onFail(e: Throwable?) {
                                ToastUtils.showShort(R.string.unsubscribe_fail)
                            }
                        })
                    }
                    override fun onPositive() = Unit
                })
            } else {
                viewModel.starAnchor("$userId")?.subscribe(object : RequestListener<Msg?>(viewModel) {
                        override fun onSuccess(result: Msg?) {
                            GlobalViewModel.starAnchor()
                            // With 10 fans shown this shows 11.
                            fansCount = fansCount!! + 1
                            tvFansLabel.text = "$fansCount " + getString(R.string.fansNum)
                        }

                        override fun onFail(e: Throwable?) {
                            ToastUtils.showShort(R.string.subscribe_fail)
                        }
                    })
            }
        }
        // This observes with the fragment as lifecycle owner, so the button also updates when the
        // star state changes elsewhere. The direct call on the next line sets the button before
        // any emission.
        GlobalViewModel.starAnchor.observe(this) { setSubscribed() }
        setSubscribed()
    }

    // Switches the button text, the lvFocus background (_878787 when starred, _F0082E when not)
    // and the imageAdd icon, which shows only when the anchor is not starred.
    private fun setSubscribed() {
        if (GlobalViewModel.isStar("$userId")) {
            starButton.setText(R.string.unsubscribe)
            starButton.setTextColor(getColor(R.color.white))
            lvFocus.setBackgroundColor(getColor(R.color._878787))
            gone(imageAdd)
        } else {
            starButton.setText(R.string.subscribe)
            starButton.setTextColor(getColor(R.color.white))
            lvFocus.setBackgroundColor(getColor(R.color._F0082E))
            visible(imageAdd)
        }
    }
}
