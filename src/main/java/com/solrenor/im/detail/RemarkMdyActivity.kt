/*
 * Screen for editing the alias shown for one user. start passes the user id as an intent extra,
 * and onCreate fills the edit box with the name FIMManager returns for that id. The submit button
 * sends the box text to modifyAlias. The outcome arrives later as an AliasChangeEvent on the
 * EventBus, which is why the activity registers in onCreate and unregisters in onDestroy. Text
 * edits recolour the button.
 */
package com.solrenor.im.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.event.AliasChangeEvent
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 修改备注名
 */
class RemarkMdyActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher {

    companion object {
        fun start(context: Context, userId: Long?) {
            val intent = Intent(context, RemarkMdyActivity::class.java)
            intent.putExtra("userId", userId)
            context.startActivity(intent)
        }
    }

    /**
     * Read lazily on first use, once the intent is available; a missing extra yields 0.
     */
    private val userId: Long by lazy {
        intent.getLongExtra("userId", 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mdy_remark)
        findViewById<TextView>(R.id.btnSubmit).setOnClickListener {
            val alias = findViewById<EditText>(R.id.mdyRemark).text.toString()
            FIMManager.getInstance().modifyAlias(userId.toInt(), alias)
        }
        EventBus.getDefault().register(this)
        findViewById<EditText>(R.id.mdyRemark).addTextChangedListener(this)

        val friend = FIMManager.getInstance().getUserName(userId.toInt())
        // This runs after the listener is attached, so this initial text also triggers
        // afterTextChanged and gives the button its starting colours; an empty name leaves it
        // grey.
        findViewById<EditText>(R.id.mdyRemark).setText(friend)

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

    /**
     * Runs on the main thread; any AliasChangeEvent posted while registered lands here, with no
     * check of which user it concerns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventAliasModify(event: AliasChangeEvent) {
        if (event.user != null) {
            ToastUtil.toastShortMessage(R.string.setSuccess)
            finish()
        } else {
            ToastUtil.toastShortMessage(R.string.setFail)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Non-empty text gives fontColor with white text, and empty text gives the grey pair; only
     * colours change, and the click listener stays active either way.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s.toString().isNotEmpty()) {
            findViewById<TextView>(R.id.btnSubmit).setBackgroundColor(
                    ColorUtils.getColor(R.color.fontColor)
            )
            findViewById<TextView>(R.id.btnSubmit).setTextColor(ColorUtils.getColor(R.color.white))
        } else {
            findViewById<TextView>(R.id.btnSubmit).setBackgroundColor(
                    ColorUtils.getColor(R.color._ECECEC)
            )
            findViewById<TextView>(R.id.btnSubmit).setTextColor(ColorUtils.getColor(R.color._898989))
        }
    }
}
