/*
 * A confirmation dialog fragment that is set up only through its arguments bundle. Companion
 * factories build the bundle of string resource ids or literal text, attach the callback and show
 * the dialog on the activity's supportFragmentManager. onViewCreated fills in the title, the
 * content and the button labels, and hides any button whose label id is 0. The outSide flag
 * controls three things: whether a button click dismisses the dialog, whether back press cancels
 * it and whether an outside touch cancels it. Callback methods run after that optional dismiss.
 */
package com.solrenor.im.common

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity

import com.solrenor.R
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.gone
import com.velvera.base.util.getDimen
import com.velvera.base.util.visible

class AskDialog : BaseDialog() {

    /**
     * Each lazy field reads the arguments once, on first use. A missing key or null arguments
     * gives 0, except outSide, which defaults to true, and contentText, which defaults to empty.
     */
    private val title by lazy { arguments?.getInt("title") ?: 0 }

    @get:StringRes
    private val content by lazy { arguments?.getInt("content") ?: 0 }
    private val negative by lazy { arguments?.getInt("negative") ?: 0 }
    private val positive by lazy { arguments?.getInt("positive") ?: 0 }
    private val outSide by lazy { arguments?.getBoolean("outSide") ?: true }
    private val contentText by lazy { arguments?.getString("contentText") ?: "" }
    override fun getLayout() = R.layout.dialog_fr_ask
    /**
     * The margin comes from the dp48 dimension and is passed to BaseDialog.
     */
    override fun getMargin() = getDimen(R.dimen.dp48)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvTitle).setText(title)
        // A content resource id takes priority over contentText. When the id is 0 and contentText
        // is empty, tvContent keeps the text from the layout.
        if (content == 0) {
            if (contentText.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.tvContent).text = contentText
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvContent).setText(content)
        }
        // A negative id of 0 leaves the layout's label in place, and the card is hidden further
        // down.
        if (negative != 0){
            requireView().findViewById<TextView>(R.id.tvNegative).setText(negative)
        }
        requireView().findViewById<TextView>(R.id.tvNegative).setOnClickListener {
            // With outSide false, a click leaves the dialog open and only the callback runs. This
            // is how the force-update variant stays on screen.
            if (outSide) {
                dismiss()
            }
            callback?.onNegative()
        }
        requireView().findViewById<TextView>(R.id.tvPositive).setText(positive)
        requireView().findViewById<TextView>(R.id.tvPositive).setOnClickListener {
            if (outSide) {
                dismiss()
            }
            callback?.onPositive()
        }
        // For example, showForceUpdate passes negative 0, so cancelLayout is hidden and only the
        // confirm card shows.
        if (negative == 0) gone(requireView().findViewById<CardView>(R.id.cancelLayout))
        else visible(requireView().findViewById<CardView>(R.id.cancelLayout))
        if (positive == 0) gone(requireView().findViewById<CardView>(R.id.canfirmLayout))
        else visible(requireView().findViewById<CardView>(R.id.canfirmLayout))
        // The same flag blocks back-press cancelling and outside-touch cancelling.
        isCancelable = outSide
        dialog?.setCanceledOnTouchOutside(outSide)
    }

    /**
     * The factories set this before showing. It lives only on this instance and is not part of the
     * arguments bundle.
     */
    private var callback: Callback? = null

    companion object {

        /**
         * @param title int, string res of the title
         * @param content int
         * @param negative int
         * @param positive int
         * @param callback AskDialog.Callback
         * */
        fun show(
            context: Context,
            title: Int,
            content: Int,
            negative: Int,
            positive: Int,
            callback: Callback
        ) {
            // If the context is not a FragmentActivity, the method returns and shows nothing.
            val activity = (context as? FragmentActivity) ?: return
            val dialog = AskDialog()
            dialog.callback = callback
            dialog.arguments = Bundle().apply {
                putInt("title", title)
                putInt("content", content)
                putInt("negative", negative)
                putInt("positive", positive)
                // This variant is always dismissible.
                putBoolean("outSide", true)
            }
            // The tag comes from the instance's hashCode, so several dialogs shown together get
            // different tags.
            dialog.show(activity.supportFragmentManager, dialog.hashCode().toString())
        }

        /**
         * Passes negative 0 and outSide false. The result has only a confirm button, cannot be
         * cancelled and stays open after confirm.
         */
        fun showForceUpdate(context: Context, content: String, callback: Callback) {
            showUpdate(
                context,
                R.string.ask_title_unsubscribe_anchor,
                content,
                0,
                R.string.confirm,
                callback, false
            )
        }

        /**
         * Same as the force version, but with a cancel button and the default outSide of true.
         */
        fun showUpdate(context: Context, content: String, callback: Callback) {
            showUpdate(
                context,
                R.string.ask_title_unsubscribe_anchor,
                content,
                R.string.cancel,
                R.string.confirm,
                callback
            )
        }

        /**
         * @param context Context
         * @param title int, string res of the title
         * @param content String
         * @param negative int
         * @param positive int
         * @param callback AskDialog.Callback
         * */
        fun showUpdate(
            context: Context,
            title: Int,
            content: String,
            negative: Int,
            positive: Int,
            callback: Callback, outSide: Boolean = true
        ) {
            // The string content goes into contentText and no "content" key is written, so
            // onViewCreated reads 0 and shows the literal text.
            val activity = (context as? FragmentActivity) ?: return
            val dialog = AskDialog()
            dialog.callback = callback
            dialog.arguments = Bundle().apply {
                putInt("title", title)
                putString("contentText", content)
                putInt("negative", negative)
                putInt("positive", positive)
                putBoolean("outSide", outSide)
            }
            dialog.show(activity.supportFragmentManager, dialog.hashCode().toString())
        }

        fun askUnsubscribeAnchor(context: Context, callback: Callback) {
            AskDialog.show(
                context,
                R.string.ask_title_unsubscribe_anchor,
                R.string.ask_content_unsubscribe_anchor,
                R.string.ask_negative_unsubscribe_anchor,
                R.string.ask_positive_unsubscribe_anchor,
                callback
            )
        }

        fun askLogout(context: Context, callback: Callback) {
            AskDialog.show(
                context,
                R.string.ask_title_logout,
                R.string.ask_content_logout,
                R.string.ask_negative_logout,
                R.string.ask_positive_logout,
                callback
            )
        }

        /**
         * Uses the generic cancel and confirm labels rather than strings specific to the action.
         */
        fun askDeleteFriend(context: Context, callback: Callback) {
            AskDialog.show(
                context,
                R.string.profile_del,
                R.string.ask_content_delete_friend,
                R.string.cancel,
                R.string.confirm,
                callback
            )
        }

        fun askExitGroup(context: Context, callback: Callback) {
            AskDialog.show(
                context,
                R.string.exit_group,
                R.string.ask_content_exit_group,
                R.string.cancel,
                R.string.confirm,
                callback
            )
        }

        /**
         * Reuses the unsubscribe-anchor title string, with the pay-password message as content.
         */
        fun askSetPassword(context: Context, callback: Callback) {
            AskDialog.show(
                context,
                R.string.ask_title_unsubscribe_anchor,
                R.string.ask_pay_password,
                R.string.cancel,
                R.string.confirm,
                callback
            )
        }
    }

    /**
     * Both methods default to no-ops, so a caller overrides only the button it cares about.
     */
    interface Callback {
        fun onNegative() {}
        fun onPositive() {}
    }

}
