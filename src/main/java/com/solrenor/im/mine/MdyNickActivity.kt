/*
 * Edits the nickname. The activity is the field's own TextWatcher, so afterTextChanged re-runs
 * checkButton on each edit and keeps the submit button enabled only while there is text.
 * Submitting calls setName, which sends a changed name through FIMManager, and the outcome arrives
 * as a UserChangeEvent on the main thread. EventBus registration spans onCreate to onDestroy, so
 * the handler is live for the whole screen.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText

import com.solrenor.R
import com.solrenor.im.view.CommButton
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.UserData
import com.solrenor.lib.event.UserChangeEvent
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MdyNickActivity : BaseStatefulActivity<DefaultViewModel>(),TextWatcher {
    companion object {
        fun start(context: Context?) {

            context?.startActivity(
                Intent(
                    context,
                    MdyNickActivity::class.java
                )
            )

        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_mdy_nick)

        findViewById<EditText>(R.id.etNickName).setText(UserData.getUser()?.nickname)
        EventBus.getDefault().register(this)

        findViewById<CommButton>(R.id.btnSubmit).setOnClickListener {
            setName()
        }
        // The watcher is added after the prefill, so setText above triggers no callback. That is
        // why checkButton runs once by hand to match the button to the starting text.
        findViewById<EditText>(R.id.etNickName).addTextChangedListener(this)
        checkButton()
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

    /**
     * Empty text returns silently, and a name equal to the cached nickname closes the screen
     * without a request.
     */
    private fun setName() {
        val name = findViewById<EditText>(R.id.etNickName).text.toString()
        if (TextUtils.isEmpty(name)){
            return
        }
        if (name == UserData.getUser()?.nickname){
            finish()
            return
        }
        // The screen is not finished here. It waits for onUserChangeEvent to report success or
        // failure.
        FIMManager.getInstance().setName(name)

    }


    private fun isChinese(str: String): Boolean {
        val regex = "^[\\p{InCJK Unified Ideographs}]+$".toRegex()
        return str.matches(regex)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserChangeEvent(event: UserChangeEvent){
        // A non-null userInfo closes the screen with the success toast. A null one keeps it open
        // with the failure toast.
        if (event.userInfo != null) {
            ToastUtil.toastShortMessage(R.string.saveNickSuccess)
            finish()
        } else {
            ToastUtil.toastShortMessage(R.string.saveNickFail)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        checkButton()

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }


    /**
     * Only the length is tested, so a single space enables the button. setName would then send
     * that space, because TextUtils.isEmpty checks only for zero length.
     */
    private fun checkButton(){
        val btn = findViewById<CommButton>(R.id.btnSubmit)
        btn.setEnable(findViewById<EditText>(R.id.etNickName).text.length > 0)
    }
}
