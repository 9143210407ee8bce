/*
 * Lets the user rename a group. The field is prefilled with the current name, and the submit
 * button is enabled only while the text is non-empty. Submitting an unchanged name just closes the
 * screen; otherwise FIMManager.modifyGroupName sends the request. The outcome comes back as a
 * GroupChangeInfoEvent, which shows a toast and closes the screen on success. EventBus stays
 * registered from onCreate to onDestroy so that answer is received.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.blankj.utilcode.util.ToastUtils
import com.solrenor.R
import com.solrenor.im.view.CommButton
import com.solrenor.lib.FIMManager
import com.solrenor.lib.event.GroupChangeInfoEvent
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GGroupMdyNameActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher {

    companion object {
        fun start(context: Context, groupName: String?, groupId: Long?) {
            context.startActivity(Intent(context, GGroupMdyNameActivity::class.java).apply {
                putExtra("groupName", groupName)
                putExtra("groupId", groupId)
            })
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_mdy_group_name)

        // The text is prefilled before the watcher is attached, so checkButton at the end of
        // onCreate sets the initial button state.
        findViewById<EditText>(R.id.etSign).setText(groupName)
        findViewById<EditText>(R.id.etSign).addTextChangedListener(this)
        EventBus.getDefault().register(this)
        findViewById<CommButton>(R.id.btnSubmit).setOnClickListener {
            modifyGroupName()
        }
        checkButton()
    }
    override fun onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this)
    }

    private val groupName: String? by lazy { intent.getStringExtra("groupName") }
    /**
     * A missing extra reads as 0.
     */
    private val groupId: Long by lazy { intent.getLongExtra("groupId", 0) }

    private fun modifyGroupName() {
        val name = findViewById<EditText>(R.id.etSign).text.toString()
        if (name == groupName) {
            finish()
            return
        }
        // checkButton already disables the button for empty text; this guard keeps an empty name
        // from being sent anyway.
        if (name.isEmpty()) {
            return
        }
        FIMManager.getInstance().modifyGroupName(groupId, name)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeInfoMemberEvent(event: GroupChangeInfoEvent) {
        // The result is not matched to groupId, so any GroupChangeInfoEvent received while this
        // screen exists is reported here. Only 1 counts as success, and on failure the screen
        // stays open for another try.
        if (event.result == 1) {
            ToastUtils.showShort(R.string.change_sucess)
            finish()
        } else {
            ToastUtils.showShort(R.string.change_fail)
        }
    }

    private fun checkButton() {
        val text = findViewById<EditText>(R.id.etSign).text.toString()
        findViewById<CommButton>(R.id.btnSubmit).setEnable(text.length > 0)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        checkButton()
    }
}
