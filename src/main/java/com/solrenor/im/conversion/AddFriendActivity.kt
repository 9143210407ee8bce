/*
 * Looks up a user by a numeric ID of up to 11 digits and opens that user's detail screen. Typing
 * updates searchText and toggles the submit button, and submitting asks FIMManager for user info.
 * The reply comes back as a UserInfoEvent on EventBus, which this activity receives only between
 * onResume and onPause. A reply whose user id is 0 is reported as not found.
 */
package com.solrenor.im.conversion

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.widget.TextView
import com.solrenor.R
import com.solrenor.im.detail.MemberDetailActivity
import com.solrenor.im.view.CommButton
import com.solrenor.im.view.SearchView
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.UserData
import com.solrenor.lib.event.UserInfoEvent
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddFriendActivity : BaseStatefulActivity<DefaultViewModel>() {

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, AddFriendActivity::class.java))
        }
    }

    /**
     * Last text from the search listener; when it is empty, submit is disabled and search()
     * returns early.
     */
    private var searchText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_add_friend)
        // The 11-character limit and the number keyboard keep the typed text to digits, so it can
        // be parsed as a Long.
        findViewById<SearchView>(R.id.searchView).editText.filters = arrayOf(InputFilter.LengthFilter(11))
        findViewById<SearchView>(R.id.searchView).editText.inputType = InputType.TYPE_CLASS_NUMBER
        findViewById<SearchView>(R.id.searchView).editText.hint = getString(R.string.searchHint)
        // 显示我的ID
        findViewById<TextView>(R.id.tvFid).text = getString(R.string.myID) + ": ${UserData.user?.fid}"
        findViewById<SearchView>(R.id.searchView).setOnSearchListener { text ->
            searchText = text
            // The button state follows every text change, so clearing the field disables submit
            // again.
            if (searchText.isEmpty()) {
                findViewById<CommButton>(R.id.submitButton).setEnable(false)
            } else {
                findViewById<CommButton>(R.id.submitButton).setEnable(true)
            }
        }
        findViewById<CommButton>(R.id.submitButton).setOnClickListener {
            search()
        }
    }

    override fun onResume() {
        super.onResume()
        // Registration is paired with unregister in onPause, so events go to this screen only
        // while it is in front.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 搜索用户
     */
    private fun search() {
        if (searchText.isEmpty()) {
            return
        }
        // Eleven digits fit in a Long, but toInt keeps only the low 32 bits, so values above
        // 2147483647 wrap.
        val _searchText = searchText.toLong()
        FIMManager.getInstance().getUserInfo(searchText, 0, _searchText.toInt(), 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserInfo(event: UserInfoEvent) {
        // An id of 0 in the reply means no user matched.
        if (event.user.id == 0L) {
            ToastUtil.toastShortMessage(R.string.userNotExist)
            return
        }
        // fid is widened to Long, and the id, fid and phone are passed to the detail screen.
        MemberDetailActivity.start(this, event.user.id, event.user.fid.toLong(), event.user.phone)
    }
}
