/*
 * Edits the signature, following the same path as the nickname screen. The field starts from the
 * cached sign, and the activity watches its own text to enable the submit button only while the
 * field is non-empty. setSign sends a changed value through FIMManager, and the screen closes only
 * when a UserChangeEvent with user info arrives on the main thread. The EventBus subscription
 * lasts from onCreate to onDestroy.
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

class MdySignActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher {
    companion object {
        fun start(context: Context?) {

            context?.startActivity(
                Intent(
                    context,
                    MdySignActivity::class.java
                )
            )

        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_mdy_sign)

        findViewById<EditText>(R.id.etSign).setText(UserData.getUser()?.sign)
        EventBus.getDefault().register(this)

        findViewById<CommButton>(R.id.btnSubmit).setOnClickListener {
            setSign()
        }

        // setText ran before the watcher was attached, so checkButton is called directly here to
        // set the initial button state.
        findViewById<EditText>(R.id.etSign).addTextChangedListener(this)
        checkButton()
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

    /**
     * Empty input does nothing, and an unchanged signature closes the screen without a request.
     * Any other text goes to setSign, and the screen stays open for the event.
     */
    private fun setSign() {
        val signStr = findViewById<EditText>(R.id.etSign).text.toString()
        if (TextUtils.isEmpty(signStr)){
            return
        }
        if (signStr == UserData.getUser()?.sign){
            finish()
            return
        }
        FIMManager.getInstance().setSign(signStr)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserChangeEvent(event: UserChangeEvent){
        // Success is judged only by userInfo being non-null. On failure the screen stays open with
        // the entered text, so the user can try again.
        if (event.userInfo != null) {
            ToastUtil.toastShortMessage(R.string.saveSignSucc)
            finish()
        } else {
            ToastUtil.toastShortMessage(R.string.saveSignFail)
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
     * The button state depends only on length being greater than zero, so whitespace-only text
     * counts as valid input.
     */
    private fun checkButton(){
        val btn = findViewById<CommButton>(R.id.btnSubmit)
        btn.setEnable(findViewById<EditText>(R.id.etSign).text.length > 0)
    }
}
