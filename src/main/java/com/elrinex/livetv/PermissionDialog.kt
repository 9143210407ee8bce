/*
 * A dialog fragment that asks the user to accept the service agreement and privacy policy before
 * the app is used. show attaches it through the activity's fragment manager and stores the
 * caller's callback. onViewCreated builds a notice with two tappable phrases that open web pages,
 * and it routes the two buttons to the callback. Only the positive button dismisses the dialog
 * itself, and touches outside it do not cancel it.
 */
package com.elrinex.livetv

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.solrenor.lib.FUIKit
import com.solrenor.lib.activity.WebActivity
import com.velvera.base.dialog.BaseDialog
import com.velvera.live.R
import com.velvera.net.retrofit.RetrofitManager

class PermissionDialog : BaseDialog() {
    interface Callback {
        fun onNegative()

        fun onPositive()
    }

    /**
     * Set only by show; when it is null, both buttons skip the callback.
     */
    private var callback: Callback? = null

    companion object {
        fun show(context: Context, callback: Callback) {
            // If the context is not a FragmentActivity, show does nothing and the callback is
            // never called.
            val activity = context as? FragmentActivity
            if (activity != null) {
                val dialog = PermissionDialog()
                dialog.callback = callback
                dialog.show(
                    activity.supportFragmentManager,
                    dialog.hashCode().toString()
                )
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_permission
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            val notice =
                "请你在使用前查阅服务协议和隐私政策，并充分了解以下信息/权限申请情况：\r\n" + "为了向您提供直播服务，我们会向您申请网络,读取存储卡和设备标识权限，\r\n" + "你有权限拒绝或随时在系统设置中取消上述信息/权限授权"
            val spannableStringBuilder = SpannableStringBuilder(notice)
            // Offsets 8 to 12 (end exclusive) cover the four characters 服务协议, the service
            // agreement phrase in the notice.
            spannableStringBuilder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebActivity.start(context, getUrl(R.string.serviceAgreement), true)
                }
            }, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Offsets 13 to 17 cover 隐私政策, the privacy policy phrase, leaving out the 和 at index
            // 12.
            spannableStringBuilder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebActivity.start(context, getUrl(R.string.PrivacyPolicy), true)
                }
            }, 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The ClickableSpan taps reach onClick only with LinkMovementMethod installed.
            requireView().findViewById<TextView>(R.id.tvContent)
                .setMovementMethod(LinkMovementMethod.getInstance())
            // append keeps any text already in tvContent and adds the spanned notice after it,
            // with the span offsets counted within the notice.
            requireView().findViewById<TextView>(R.id.tvContent).append(spannableStringBuilder)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The negative button does not dismiss the dialog; MainActivity's callback finishes the
        // whole activity.
        requireView().findViewById<TextView>(R.id.tvNegative).setOnClickListener {
            if (callback != null) {
                callback!!.onNegative()
            }
        }
        requireView().findViewById<TextView>(R.id.tvPositive).setOnClickListener {
            if (callback != null) {
                callback!!.onPositive()
            }
            dismiss()
        }
        getDialog()?.setCanceledOnTouchOutside(false)
    }

    /**
     * Passes RetrofitManager.HOST as the format argument of the string resource and appends the
     * app channel as a channel query parameter.
     */
    fun getUrl(resId: Int): String {
        return getString(
            resId,
            RetrofitManager.HOST
        ).toString() + "?channel=" + FUIKit.getChannel()
    }

    override fun getMargin(): Int {
        return 0
    }
}
