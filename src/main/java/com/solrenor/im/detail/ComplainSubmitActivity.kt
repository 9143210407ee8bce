/*
 * Collects the written text of a complaint and sends it through FIMManager. The category title and
 * user id come from the launch Intent. Submitting checks that the text is not empty and then calls
 * complaint(). The outcome comes back later as a ComplaintEvent, which shows a success or
 * network-error toast. The button colors follow whether the text field is empty.
 */
package com.solrenor.im.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import com.blankj.utilcode.util.ColorUtils
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.event.ComplaintEvent
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ComplainSubmitActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher {

    /**
     * Nullable: it is null when the activity is started without the title extra, and it is passed
     * to complaint() as it is.
     */
    private val complainTitle: String? by lazy { intent.getStringExtra("title") }

    /**
     * Read with a default of 0 when the extra is missing.
     */
    private val uid: Long by lazy { intent.getLongExtra("uid", 0L) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complain_submit)
        EventBus.getDefault().register(this)
        findViewById<Button>(R.id.submitComplaint).setOnClickListener {
            submitComplaint()
        }
        findViewById<EditText>(R.id.etId).addTextChangedListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun submitComplaint() {
        val content = findViewById<EditText>(R.id.etId).text.toString()
        // Empty text is stopped here with a toast. Whitespace-only text is not empty, so it goes
        // through.
        if (content.isEmpty()) {
            ToastUtil.toastLongMessage(R.string.inputComplain)
            return
        }
        // Nothing else happens here. Feedback comes only from onComplaintEvent, and the screen
        // stays open.
        FIMManager.getInstance().complaint(uid, complainTitle, content)
    }

    companion object {
        fun start(context: Context, title: String, uid: Long) {
            val intent = Intent(context, ComplainSubmitActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("uid", uid)
            context.startActivity(intent)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onComplaintEvent(t: ComplaintEvent) {
        if (t.result) {
            ToastUtil.toastLongMessage(R.string.awseryouquest)
        } else {
            ToastUtil.toastLongMessage(R.string.netError)
        }
    }

    /**
     * beforeTextChanged and onTextChanged are required by TextWatcher. Only afterTextChanged does
     * any work.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Only changes colors. The button stays clickable while empty, so submitComplaint still has to
     * check the text.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s.toString().isNotEmpty()) {
            findViewById<Button>(R.id.submitComplaint)
                .setBackgroundColor(ColorUtils.getColor(R.color.fontColor))
            findViewById<Button>(R.id.submitComplaint).setTextColor(ColorUtils.getColor(R.color.white))
        } else {
            findViewById<Button>(R.id.submitComplaint)
                .setBackgroundColor(ColorUtils.getColor(R.color._ECECEC))
            findViewById<Button>(R.id.submitComplaint).setTextColor(ColorUtils.getColor(R.color._898989))
        }
    }
}
