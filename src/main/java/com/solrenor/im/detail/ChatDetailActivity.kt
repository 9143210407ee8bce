/*
 * Shows a chat partner's profile and the settings for one conversation. It is started through
 * start() with a conversation id and a user id. onCreate restores the mute and pin switches from
 * FIMManager, wires the info menu to the blacklist and delete dialogs, registers on EventBus, then
 * calls refresh(). If the user is not ready yet, refresh() asks FIMManager for it, and
 * onEventUserInfo calls refresh() again when the matching UserInfoEvent arrives. A ChatEvent of
 * any kind closes the screen.
 */
package com.solrenor.im.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View.OnClickListener
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.solrenor.R
import com.solrenor.im.common.NAskDialog
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.ChatEvent
import com.solrenor.lib.event.JoinBlackListEvent
import com.solrenor.lib.event.UserInfoEvent
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.utils.TimeUtil
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatDetailActivity : BaseStatefulActivity<DefaultViewModel>() {

    /**
     * Read once from the launch Intent, and 0 when the extra is missing. The mute and pin settings
     * are keyed by this value.
     */
    private val groupID: Long by lazy {
        intent.getLongExtra("groupID", 0L)
    }

    /**
     * The user whose profile is shown, 0 when the extra is missing. Several FIMManager calls take
     * it converted with toInt().
     */
    private val uid: Long by lazy {
        intent.getLongExtra("uid", 0L)
    }

    /**
     * Cached blacklist state, read once in onCreate and then only flipped by the dialog callback.
     * A JoinBlackListEvent does not update it.
     */
    var black = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_detail)

        // Both click listeners read isChecked when the tap happens, so they send the state after
        // the toggle.
        findViewById<ListItem>(R.id.switchMessage)
            .switchView.setOnClickListener {
                FIMManager.getInstance().setMuteNotifications(
                    groupID,
                    findViewById<ListItem>(R.id.switchMessage).switchView.isChecked
                )
            }
        findViewById<ListItem>(R.id.chatTop)
            .switchView.setOnClickListener {
                FIMManager.getInstance().setChatTop(
                    groupID,
                    findViewById<ListItem>(R.id.chatTop).switchView.isChecked
                )
            }
        // Setting isChecked in code does not run the click listeners, so restoring the saved state
        // here writes nothing back.
        findViewById<ListItem>(R.id.switchMessage)
            .switchView.isChecked =
            FIMManager.getInstance().isMuteConversation(groupID)
        findViewById<ListItem>(R.id.chatTop)
            .switchView.isChecked =
            FIMManager.getInstance().isChatTopConversation(groupID)
        black = FIMManager.getInstance().isBlackUser(uid.toInt())
        titleBar.addIconMenu(R.mipmap.icon_info, onClick = OnClickListener {
            // If FIMManager has no cached user for uid, the tap does nothing.
            val user = FIMManager.getInstance().getUser(uid) ?: return@OnClickListener
            // The dialog gets !black. dropBlackList flips black first and then sends the new
            // value. For example, false becomes true, then setBlackList(id, true) runs.
            MemberDetailDialog.show(
                it?.context, !black,
                object : MemberDetailDialog.Callback {
                    override fun dropBlackList() {
                        black = !black
                        FIMManager.getInstance()
                            .setBlackList(user.id.toInt(), black)
                    }

                    override fun del() {
                        delFriend(user.id)
                    }

                }
            )
        });
        // Registered before refresh(), because refresh() may start getUserInfo, and its answer
        // comes back only as a UserInfoEvent.
        EventBus.getDefault().register(this)
        refresh(FIMManager.getInstance().getUser(uid))
    }

    /**
     * Fills the header only when the user is present and fid is not 0. Otherwise it requests the
     * user, and the next call comes from onEventUserInfo.
     */
    private fun refresh(user: User?) {
        if (user != null && user.fid != 0) {

            findViewById<UserIconView>(R.id.headImg).setIconUrl(user.headUrl)
            val groupName = FIMManager.getInstance().getUserName(user.id.toInt())
            // The name row is hidden when getUserName returns null or an empty string.
            if (TextUtils.isEmpty(groupName)) {
                findViewById<TextView>(R.id.chat_group_name).gone()
            } else {
                findViewById<TextView>(R.id.chat_group_name).visible()
                findViewById<TextView>(R.id.chat_group_name).text = groupName
            }
            findViewById<TextView>(R.id.chat_group_nick).setText(user.nickName);
            findViewById<TextView>(R.id.frId).text = getString(R.string.setID) + ":" + user.fid

            if (TextUtils.isEmpty(user.sign)) {
                findViewById<TextView>(R.id.frStatus).text = getString(R.string.signDefault)
            } else {
                findViewById<TextView>(R.id.frStatus).text = user.sign
            }

            findViewById<UserIconView>(R.id.headImg).showAnchor(user.userType == 1)

            // A lastlogouttime of 0, or the user being the local user, gives the online title. A
            // value of -1 gives the plain detail title. Any other value gives the offline title
            // with a formatted time.
            val title = if (user.lastlogouttime != 0 && !UserData.isMe(user.id)) {
                if (user.lastlogouttime == -1) {
                    getString(R.string.userDetail)
                } else {
                    // lastlogouttime is multiplied by 1000 before formatting, so a value of 90 is
                    // formatted as 90000.
                    getString(R.string.offlineStatus) + TimeUtil.format(user.lastlogouttime * 1000L) + getString(
                        R.string.online
                    )
                }
            } else {
                getString(R.string.onlineStatus)
            }
            //显示状态标题
            setTitle(title)
            titleBar.tvTitle.setTextColor(ColorUtils.getColor(R.color.darkColor))
            titleBar.tvTitle.textSize = 14f
        } else {
            // The result is not used here. It arrives through onEventUserInfo.
            FIMManager.getInstance().getUserInfo("", uid.toInt(), 0, 0);
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate, so no events are delivered after the screen is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        fun start(context: Context, groupID: Long,uid:Long) {
            val intent = Intent(context, ChatDetailActivity::class.java)
            intent.putExtra("groupID", groupID)
            intent.putExtra("uid", uid)
            context.startActivity(intent)
        }
    }

    /**
     * Asks for confirmation first. The negative button does nothing, and only the positive one
     * deletes.
     */
    fun delFriend(uid: Long) {
        NAskDialog.show(
            this, getString(R.string.ask_title_unsubscribe_anchor),
            getString(R.string.ask_content_delete_friend),
            object : NAskDialog.Callback {
                override fun onNegative() {

                }

                override fun onPositive() {
                    confirmDelFriend(uid)
                }

            }
        )

    }

    /**
     * Closes the screen right after the request is made, without waiting for a result.
     */
    private fun confirmDelFriend(uid: Long) {
        FIMManager.getInstance().deleteFriend(uid.toInt())
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBlackListChange(t: JoinBlackListEvent) {
        // Only shows a toast. The black field and the dialog state are left unchanged.
        if (t.isBlack) {
            ToastUtil.toastShortMessage(R.string.joinBlack)
        } else {
            ToastUtil.toastShortMessage(R.string.dissmissBlack)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserInfo(t: UserInfoEvent) {
        // Events for other users are ignored, so only the profile shown here is redrawn.
        if (t.user.id == uid) {
            refresh(t.user)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatEvent(t: ChatEvent) {
        // Closes on every ChatEvent, whatever it contains.
        finish()
    }
}
