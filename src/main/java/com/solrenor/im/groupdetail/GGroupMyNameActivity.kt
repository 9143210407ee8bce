/*
 * Lets the user edit the name they show in one group. The screen opens with the current name from
 * the launching intent, keeps the submit button enabled only while the field is non-empty, and
 * sends the new text through FIMManager. It does not wait on that call's return; instead it
 * listens on EventBus, registered in onCreate and unregistered in onDestroy, and closes when a
 * GroupNickNameEvent arrives.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.event.GroupNickNameEvent
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel
import kotlinx.android.synthetic.main.activity_fr_mdy_group_my_name.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GGroupMyNameActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher {
    private val name: String? by lazy { intent.getStringExtra("name") }
    /**
     * Reads back as 0L when the extra is missing or start was given a null groupId.
     */
    private val groupId: Long by lazy { intent.getLongExtra("groupId", 0L) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_mdy_group_my_name)
        etSign.setText(name)
        etSign.addTextChangedListener(this)
        EventBus.getDefault().register(this)
        btnSubmit.setOnClickListener {
            modifyGroupMyName()
        }
        // Runs once here so the button state matches the prefilled name before any edit; with a
        // null or empty name the button starts disabled.
        checkButton()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun modifyGroupMyName() {
        val signStr = etSign.text.toString()
        // Empty text is never sent, which matches the rule used to disable the button.
        if (signStr.isEmpty())
            return
        FIMManager.getInstance().modifyGroupShowMyName(groupId,signStr)
    }

    /**
     * Any GroupNickNameEvent counts as success, since the handler ignores its contents. Because
     * the subscription is sticky, an event EventBus already holds is delivered as soon as onCreate
     * registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventNickNameList(event: GroupNickNameEvent) {
        ToastUtil.toastShortMessage(R.string.setSuccess)
        finish()
    }

    private fun checkButton(){
        var signStr = etSign.text.toString()
        btnSubmit.setEnable(signStr.isNotEmpty())
    }

    override fun afterTextChanged(s: Editable?) {
        checkButton()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    companion object {
        fun start(context: Context,name: String?,groupId: Long?) {
            val intent = Intent(context, GGroupMyNameActivity::class.java)
            intent.putExtra("name",name)
            intent.putExtra("groupId",groupId)
            context.startActivity(intent)
        }
    }
}
