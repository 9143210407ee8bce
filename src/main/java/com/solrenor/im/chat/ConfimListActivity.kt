/*
 * Shows the users carried in a join-group message and lets the user approve inviting them all. The
 * intent extras are read lazily, and `content` is parsed once into `messageInfo`. `onCreate` feeds
 * that parsed user list to the adapter and the tip text, and `handleAccept` later reads the same
 * user list. Tapping a row opens that user's detail screen. The title-bar agree action sends the
 * invite and a follow-up message to the group, then closes the screen.
 */
package com.solrenor.im.chat

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solrenor.R
import com.solrenor.im.detail.MemberDetailActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.entity.EntityUtil
import com.solrenor.lib.utils.MessageInfoUtil
import com.google.gson.JsonObject
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel

class ConfimListActivity : BaseStatefulActivity<DefaultViewModel>() {
    companion object {

        /**
         * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen; the extra keys
         * must match the lazy readers below.
         */
        fun start(context: Context, content: String,groupID:Long,chatmsgno:Int) {
            val intent = Intent(context, ConfimListActivity::class.java)
            intent.putExtra("content", content)
            intent.putExtra("groupId", groupID)
            intent.putExtra("chatmsgno", chatmsgno)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

    }

    private val content by lazy {
        intent.getStringExtra("content")

    }
    /**
     * Falls back to 0 when the extra is missing, and the same applies to chatmsgno.
     */
    private val groupId by lazy {
        intent.getLongExtra("groupId",0L)

    }
    private val chatmsgno by lazy {
        intent.getIntExtra("chatmsgno",0)

    }

    private val adapter by lazy {
        ConfimListAdapter()
    }
    /**
     * Parsed on first access in onCreate and then reused by handleAccept, so both see the same
     * user list.
     */
    private val messageInfo by lazy {
        EntityUtil.getMessageJoinGroup(content)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_confirm_list)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = adapter
        adapter.data = messageInfo.users
        titleBar.addTextMenu(getString(R.string.agree)) {
            handleAccept()
        }

        findViewById<TextView>(R.id.tipsText).text = SpannableStringBuilder().apply {

            // The tip is formatted from the inviter's nickname and the user count, so five users
            // become the argument "5".
            append(getString(R.string.inviteToGroup,messageInfo.hoster.nickname, messageInfo.users.size.toString()))
            // Highlight the inviter's nickname at the start of the tip
            setSpan(ForegroundColorSpan(Color.parseColor("#0000FF")), 0, messageInfo.hoster.nickname.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // The position is mapped back into the adapter's current data, and getOrNull ignores a
        // position outside it.
        adapter.setOnItemClickListener { view, position ->
            adapter.data?.getOrNull(position)?.let {
                MemberDetailActivity.start(view.context, it.uid.toLong(), 0L, "")
            }
        }
    }

    private fun handleAccept() {
        // Every uid from the parsed users is passed to the invite call in list order.
        FIMManager.getInstance().inviteUserToGroup(groupId,arrayListOf<Int>().apply {
            messageInfo.users.forEach {
                add(it.uid)
            }
        })
        val contentMessage = JsonObject().apply {
            addProperty("chatmsgno",chatmsgno)
        }
        // Builds a message with type code 10002 and a JSON body like {"chatmsgno": 7} for this
        // group; finish follows directly after both calls are made.
        MessageInfoUtil.buildMessage(10002,contentMessage.toString(),this.groupId).let {
            FIMManager.getInstance().sendMessage(it)
        }
        finish()
    }


}
