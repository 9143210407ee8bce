/*
 * Lets the user edit a group's notice. The current text and the group id come from the launching
 * intent, the field's text decides whether the submit button is enabled, and submit hands the text
 * to FIMManager. onCreate also marks the notice as read with the passed notifyVersion. The outcome
 * comes back as a GroupNoticeModifyEvent over EventBus, registered in onCreate and unregistered in
 * onDestroy, and only a successful result closes the screen.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.event.GroupNoticeModifyEvent
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel
import kotlinx.android.synthetic.main.activity_fr_mdy_group_notice.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GNoticeMdyActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher {
    private val notice: String? by lazy { intent.getStringExtra("notice") }
    private val groupId: Long by lazy { intent.getLongExtra("groupId", 0L) }
    /**
     * Falls back to 0 when start was given a null version, and that 0 is then passed to
     * readGroupNotify.
     */
    private val notifyVersion: Int by lazy { intent.getIntExtra("notifyVersion", 0) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_mdy_group_notice)
        etSign.setText(notice)
        etSign.addTextChangedListener(this)
        // Runs on every creation, before the user edits anything, using the version from the
        // intent.
        FIMManager.getInstance().readGroupNotify(groupId,notifyVersion)
        EventBus.getDefault().register(this)
        btnSubmit.setOnClickListener {
            modifyGroupNotify()
        }
        checkButton()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun modifyGroupNotify() {
        val signStr = etSign.text.toString()
        // Empty text is never sent, which matches the rule used to disable the button.
        if (signStr.isEmpty())
            return
        FIMManager.getInstance().modifyGroupNotify(groupId,signStr)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventNoticeModifyList(event: GroupNoticeModifyEvent) {
        // On true the screen shows the success toast and finishes. On false it shows the failure
        // toast and stays open with the text kept, so the user can submit again. Because the
        // subscription is sticky, an event EventBus already holds reaches this handler right after
        // registration.
        if (event.result){
            ToastUtil.toastShortMessage(R.string.mdyNoticeSuccess)
            finish()
        }else{
            ToastUtil.toastShortMessage(R.string.mdyNoticeFail)
        }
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
        fun start(context: Context, notice: String?, groupId: Long?, notifyVersion: Int?) {
            val intent = Intent(context, GNoticeMdyActivity::class.java)
            intent.putExtra("notice",notice)
            intent.putExtra("groupId",groupId)
            intent.putExtra("notifyVersion",notifyVersion)
            context.startActivity(intent)
        }
    }
}
