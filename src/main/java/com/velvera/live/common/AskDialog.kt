/*
 * Builds a confirmation dialog with a title, a body and up to two buttons, and reports taps
 * through a Callback. The companion builders pack string resource ids, or a plain body string,
 * into fragment arguments, while the callback is held only in an instance field. onViewCreated
 * reads those arguments: an id of 0 hides the matching button, and the outSide flag controls both
 * cancelling and whether button taps dismiss. Every preset helper passes outSide as false.
 */
package com.velvera.live.common

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.getDimen
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.R
import kotlinx.android.synthetic.main.dialog_ask.*

class AskDialog : BaseDialog() {
    override fun getLayout() = R.layout.dialog_ask

    interface Callback {
        fun onNegative()
        fun onPositive()
    }
    // Each resource id falls back to 0 when arguments are absent; 0 is the "not given" marker
    // checked below.
    private val title by lazy { arguments?.getInt("title") ?: 0 }
    private val content by lazy { arguments?.getInt("content") ?: 0 }
    private val negative by lazy { arguments?.getInt("negative") ?: 0 }
    private val positive by lazy { arguments?.getInt("positive") ?: 0 }
    // Defaults to true, so the dialog is cancellable unless a caller passes false.
    private val outSide by lazy { arguments?.getBoolean("outSide")?:true}
    private val contentText by lazy { arguments?.getString("contentText") ?: "" }
    private var callback: Callback? = null

    override fun getMargin() = getDimen(R.dimen.dp48)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvTitle.setText(title)

        // A content resource id takes priority. Only when it is 0 is contentText used, and an
        // empty contentText leaves the layout's own text.
        if (content == 0) {
            if (contentText.isNotEmpty()) {
                tvContent.text = contentText
            }
        } else {
            tvContent.setText(content)
        }

        if (negative != 0) {
            tvNegative.setText(negative)
        }
        tvNegative.setOnClickListener {
            // When outSide is false the dialog stays open after a tap, and only the callback
            // reacts.
            if (outSide) dismiss()
            callback?.onNegative()
        }

        tvPositive.setText(positive)
        tvPositive.setOnClickListener {
            if (outSide) dismiss()
            callback?.onPositive()
        }

        // A resource id of 0 hides the whole container, e.g. showForceUpdate passes negative 0 to
        // leave only the confirm button.
        if (negative == 0) { cancelLayout.gone() } else {cancelLayout.visible()}
        if (positive == 0) { canfirmLayout.gone() } else{canfirmLayout.visible()}
        // With outSide false, neither a back press nor a touch outside the dialog can close it.
        isCancelable = outSide
        dialog?.setCanceledOnTouchOutside(outSide)
    }

    companion object {
        fun show(context: Context, title: Int, content: Int, negative: Int, positive: Int, callback: Callback, outSide:Boolean = true) {
            (context as? FragmentActivity)?.run {
                val dialog = AskDialog()
                dialog.callback = callback
                val bundle = Bundle()
                bundle.putInt("title", title)
                bundle.putInt("content", content)
                bundle.putInt("negative", negative)
                bundle.putInt("positive", positive)
                bundle.putBoolean("outSide", outSide)
                dialog.arguments = bundle
                dialog.show(supportFragmentManager, dialog.hashCode().toString())
            }
        }
        /**
         * The body goes in as contentText and no "content" key is written, so content reads 0 and
         * the string is used.
         */
        fun showUpdate(context: Context, title: Int, content: String, negative: Int, positive: Int, callback: Callback, outSide:Boolean = true) {
            (context as? FragmentActivity)?.run {
                val dialog = AskDialog()
                dialog.callback = callback
                val bundle = Bundle()
                bundle.putInt("title", title)
                bundle.putString("contentText", content)
                bundle.putInt("negative", negative)
                bundle.putInt("positive", positive)
                bundle.putBoolean("outSide", outSide)
                dialog.arguments = bundle
                dialog.show(supportFragmentManager, dialog.hashCode().toString())
            }
        }

        fun showUpdate(context: Context, content: String, callback: Callback) {
            showUpdate(context, R.string.ask_title_unsubscribe_anchor, content, R.string.cancel, R.string.confirm, callback, false)
        }

        /**
         * The cancel button is hidden and outSide is false, so back, outside touch and confirm all
         * leave this dialog on screen.
         */
        fun showForceUpdate(context: Context, content: String, callback: Callback) {
            showUpdate(context, R.string.ask_title_unsubscribe_anchor, content, 0, R.string.confirm, callback, false)
        }

        /**
         * These presets differ only in their string ids.
         */
        fun askUnsubscribeAnchor(context: Context, callback: Callback) {
            show(context, R.string.ask_title_unsubscribe_anchor, R.string.ask_content_unsubscribe_anchor, R.string.ask_negative_unsubscribe_anchor, R.string.ask_positive_unsubscribe_anchor, callback, false)
        }

        fun askLogout(context: Context, callback: Callback) {
            show(context, R.string.ask_title_logout, R.string.ask_content_logout, R.string.ask_negative_logout, R.string.ask_positive_logout, callback, false)
        }

        fun askDeleteFriend(context: Context, callback: Callback) {
            show(context, R.string.profile_del, R.string.ask_content_delete_friend, R.string.cancel, R.string.confirm, callback, false)
        }

        fun askExitGroup(context: Context, callback: Callback) {
            show(context, R.string.exit_group, R.string.ask_content_exit_group, R.string.cancel, R.string.confirm, callback, false)
        }
    }
}
