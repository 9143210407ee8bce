/*
 * Shows one user's profile, first from cached user data, then again when a matching UserInfoEvent
 * or AliasChangeEvent arrives. The user is identified by the userId, fid or phoneNum extras.
 * onCreate registers with EventBus before requesting fresh data, and onDestroy unregisters.
 * Actions such as chat, remark, blacklist, delete and card recommendation act on userId, or on the
 * loaded user's id when userId is 0. refreshInfo sets which controls are visible: your own
 * profile, a friend's profile and a non-friend's profile each get a different set.
 */
package com.solrenor.im.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.blankj.utilcode.util.ColorUtils
import com.solrenor.R
import com.solrenor.im.chat.AddFriendValidActivity
import com.solrenor.im.chat.ChatActivity
import com.solrenor.im.chat.VoiceViewModel
import com.solrenor.im.common.NAskDialog
import com.solrenor.lib.FIMManager
import com.solrenor.lib.FUIKit
import com.solrenor.lib.activity.PhotoPagerActivity
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.AliasChangeEvent
import com.solrenor.lib.event.UserInfoEvent
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.utils.MessageInfoUtil
import com.solrenor.lib.utils.TimeUtil
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.util.gone
import com.velvera.base.util.visible

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 1、个人信息页
 * 2、添加好友，发消息的目标页
 */
class MemberDetailActivity : BaseTitleBarActivity<VoiceViewModel>() {
    companion object {
        fun start(context: Context, userId: Long?, fid: Long?, phoneNum: String?) {
            val intent = Intent(context, MemberDetailActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("fid", fid)
            intent.putExtra("phoneNum", phoneNum)
            // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity Context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
    private var menuMore: ImageView? = null
    private var userInfo: User? = null
    /**
     * Loaded only when userId > 0, otherwise false. It is flipped locally on each menu toggle, and
     * the menu dialog uses it to pick its label.
     */
    var black: Boolean = false
    /**
     * 0 when the extra is absent, which makes friendId and chat fall back to the loaded user's id.
     */
    private val userId: Long by lazy { intent.getLongExtra("userId", 0) }

    /** The friend the actions act on: userId, or the loaded user's id when opened by fid alone. */
    private val friendId: Long get() = if (userId == 0L) userInfo?.id ?: 0L else userId
    private val fid: Long by lazy { intent.getLongExtra("fid", 0) }
    private val phoneNum: String? by lazy { intent.getStringExtra("phoneNum") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_member_detail)
        // May be null if the user isn't cached; refreshInfo then draws nothing until a
        // UserInfoEvent arrives.
        userInfo = FIMManager.getInstance().getUser(userId)
        titleBar.tvTitle.setTextColor(ColorUtils.getColor(R.color.darkColor))
        titleBar.tvTitle.textSize = 14f
        if (userId > 0) {
            black = FIMManager.getInstance().isBlackUser(userId.toInt())
        }
        menuMore = titleBar.addIconMenu(R.mipmap.icon_info) {
            MemberDetailDialog.show(it?.context, black, object : MemberDetailDialog.Callback {
                override fun dropBlackList() {
                    // Flipped before informing FIMManager, so the next menu dialog shows the
                    // opposite label.
                    black = !black
                    FIMManager.getInstance().setBlackList(friendId.toInt(), black)
                }

                override fun del() {
                    delFriend()
                }
            })
        } as ImageView
        findViewById<CardView>(R.id.privateChat).setOnClickListener {
            chat(it)
        }
        findViewById<ListItem>(R.id.remark).setOnClickListener {
            RemarkMdyActivity.start(this, friendId)
        }
        findViewById<UserIconView>(R.id.ivChatHead).setOnClickListener {
            // The single avatar URL opens in the photo pager at index 0.
            if (userInfo?.headUrl != null) {
                PhotoPagerActivity.start(arrayListOf(userInfo!!.headUrl), 0)
            }
        }
        findViewById<CardView>(R.id.inviteFriend).setOnClickListener {
            // Only acts once user data is loaded. It passes userId as given, along with the loaded
            // user's fid and phone.
            if (userInfo != null) {
                AddFriendValidActivity.start(it.context,
                    userId,
                    userInfo?.fid!!,
                    userInfo?.phone)
            }

        }
        findViewById<ListItem>(R.id.recommFriend).setOnClickListener {
            showSelector()
        }
        // Asks for fresh user data. The reply comes back as a UserInfoEvent (so it registers first),
        // while refreshInfo first draws whatever is cached.
        EventBus.getDefault().register(this)
        FIMManager.getInstance().getUserInfo(phoneNum, userId.toInt(), fid.toInt(), 0)
        refreshInfo()
    }

    /**
     * 推荐好友名片
     */
    private fun showSelector() {
        if (null != userInfo) {
            // Same fallback as friendId, but it stays a Long? so the cache lookup below can use
            // it.
            @Suppress("NAME_SHADOWING") val userId = if (userId == 0L) userInfo?.id else userId
            // Re-reads the user from the cache; if it isn't cached, no card is built and nothing
            // opens.
            FIMManager.getInstance().getUser(userId!!)?.let { userInfo ->
                val cardBody = MessageInfoUtil.buildMemberCard(
                    userInfo.fid,
                    userInfo.id,
                    userInfo.nickName,
                    userInfo.headUrl
                )
                val message = MessageInfoUtil.buildMessage(7, cardBody, 0)
                RecommCardActivity.start(this, message)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun refreshInfo() {
        // The fallback fills only this local variable, not the field, so later actions still see
        // the field's null.
        var userInfo = userInfo ?: FIMManager.getInstance().getUser(userId)
        if (userInfo == null) {
            return
        }
        //刷新UI
        findViewById<UserIconView>(R.id.ivChatHead).setIconUrl(userInfo.headUrl)
        findViewById<UserIconView>(R.id.ivChatHead).showAnchor(userInfo.userType == 1)
        findViewById<TextView>(R.id.frId).text = """${getString(R.string.setID)}: ${userInfo.fid}"""
        //人员状态
        val status = if (userInfo.lastlogouttime != 0 && !UserData.isMe(userId)) {
            if (userInfo.lastlogouttime == -1) {
                getString(R.string.personal_info)
            } else {
                val logouttime = userInfo.lastlogouttime
                // Widening to Long before multiplying avoids Int overflow. For example, 3,000,000
                // s gives 3,000,000,000 ms, which is above Int.MAX_VALUE (2,147,483,647).
                val logoutat = logouttime.toLong() * 1000
                getString(R.string.offlineStatus) + TimeUtil.format(logoutat) + getString(R.string.online)
            }

        } else {
            getString(R.string.onlineStatus)
        }
        setTitle(status)
        // When FIMManager returns a non-empty name, it is shown and the remark row gets the alias.
        // Otherwise the nickname is shown and the remark row is left unchanged.
        val userName = FIMManager.getInstance().getUserName(userInfo.id.toInt())
        if (userName != null && userName.isNotEmpty()) {
            findViewById<TextView>(R.id.chat_group_name).text = userName
            findViewById<ListItem>(R.id.remark).setEndTitle(userInfo.alias)
        } else {
            findViewById<TextView>(R.id.chat_group_name).text = userInfo.nickName
        }
        if (TextUtils.isEmpty(userInfo.sign)) {
            gone(findViewById<TextView>(R.id.frStatus))
        } else {
            visible(findViewById<TextView>(R.id.frStatus))
            findViewById<TextView>(R.id.frStatus).text = userInfo.sign
        }
        // On your own profile, remark, recommend and the more-menu are hidden. privateChat and
        // inviteFriend keep their layout state.
        if (UserData.isMe(userInfo.id)) {
            gone(findViewById<ListItem>(R.id.remark))
            gone(findViewById<ListItem>(R.id.recommFriend))
            if (null != menuMore) gone(menuMore!!)
        } else {
            // Friends see remark, recommend and chat, with invite hidden.
            if (FIMManager.getInstance().isMyFriend(userInfo!!.id)) {
                visible(findViewById<ListItem>(R.id.remark))
                visible(findViewById<ListItem>(R.id.recommFriend))
                visible(findViewById<CardView>(R.id.privateChat))
                gone(findViewById<CardView>(R.id.inviteFriend))
            } else {
                gone(findViewById<ListItem>(R.id.recommFriend))
                gone(findViewById<CardView>(R.id.privateChat))
                gone(findViewById<ListItem>(R.id.remark))
                // The menu is hidden for non-friends and for yourself; the friend branch leaves
                // its visibility unchanged.
                if (null != menuMore) gone(menuMore!!)
                visible(findViewById<CardView>(R.id.inviteFriend))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserInfo(event: UserInfoEvent) {
        // Accepts the event if any one of id, fid or phone matches, because the screen may have
        // been opened with only one of them.
        if ((userId == event.user.id || fid == event.user.fid.toLong()) || (phoneNum == event.user.phone)) {
            userInfo = event.user
            refreshInfo()
        }
    }

    private fun chat(view: View) {
        // Builds the chat key from the friend's id and your own uid. If userId is 0 and no user is
        // loaded, the key is null and the click does nothing.
        val groupId: Long? = if (userId == 0L) {
            userInfo?.let {
                FUIKit.createChatKey(it.id,
                    UserData.uid)
            }
        } else {
            FUIKit.createChatKey(userId,
                UserData.uid)
        }
        // The title falls back from the loaded user to the cache, then to an empty string.
        val nickName: String = if (userInfo != null) {
            userInfo?.nickName.toString()
        } else {
            val user = FIMManager.getInstance().getUser(userId)
            if (user != null) user.nickName else ""
        }
        if (groupId != null) {
            ChatActivity.chat(view.context,
                groupId,
                nickName)
            // Finishes only after a chat opened, so this profile leaves the back stack.
            finish()
        }
    }

    /**
     * 取消关注
     */
    fun delFriend() {
        // Deletion happens only on the positive button; the negative button just closes the
        // prompt.
        NAskDialog.show(
            this,
            getString(R.string.ask_title_unsubscribe_anchor),
            getString(R.string.ask_content_delete_friend),
            object : NAskDialog.Callback {
                override fun onPositive() {
                    confirmDelFriend()
                }

                override fun onNegative() {
                }
            })
    }

    /**
     * 取消关注
     */
    private fun confirmDelFriend() {
        // Closes the screen right after requesting deletion, without waiting for any result.
        FIMManager.getInstance().deleteFriend(friendId.toInt())
        finish()
    }

    /**
     * 修改备注信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventAliasModify(event: AliasChangeEvent) {
        // Matches only on userId, so a screen opened by fid or phone alone (userId 0) ignores
        // alias changes. The code assumes userInfo is already loaded.
        if (event.user != null && event.user.id == userId) {
            userInfo!!.alias = event.user.alias
            refreshInfo()
        }
    }
}
