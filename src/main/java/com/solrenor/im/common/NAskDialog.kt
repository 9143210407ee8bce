/*
 * Shows a yes/no question from R.layout.dialog_fr_ask_new with an optional title, content and two
 * labelled buttons reported through Callback. Both companion entry points build the arguments
 * Bundle; show fills in the confirm and cancel resource strings and delegates to showDailog.
 * onViewCreated reads the lazy arguments, hides any part whose text is empty and leaves the dialog
 * closable only through its buttons.
 */
package com.solrenor.im.common

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import com.solrenor.R
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.getDimen
import com.velvera.base.util.getString
import com.velvera.base.util.gone
import com.velvera.base.util.visible

class NAskDialog : BaseDialog() {
    private var callback: Callback? = null

    interface Callback {
        fun onPositive()
        fun onNegative()
    }

    private val title by lazy { arguments?.getString("title") }

    private val content by lazy { arguments?.getString("content") }

    private val positive by lazy { arguments?.getString("positive") }

    private val negative by lazy { arguments?.getString("negative") }

    /**
     * Nothing here sets this to true, so the dialog ignores back presses and outside taps.
     */
    private var outSide = false

    companion object {
        fun show(context: Context, title: String, content: String, callback: Callback) {
            // For example show(ctx, "", "Delete?", cb) gives a dialog with no title and buttons
            // labelled with R.string.confirm and R.string.cancel.
            showDailog(context,title,content, getString(R.string.confirm), getString(R.string.cancel),callback)
        }

        fun showDailog(context: Context, title: String, content: String, positive: String, negative: String, callback: Callback) {
            (context as? FragmentActivity)?.let {
                val dialog = NAskDialog()
                dialog.callback = callback
                val bundle = Bundle()
                bundle.putString("title", title)
                bundle.putString("content", content)
                bundle.putString("positive", positive)
                bundle.putString("negative", negative)
                dialog.arguments = bundle
                dialog.show(it.supportFragmentManager, dialog.hashCode().toString())
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_fr_ask_new
    }


    override fun getMargin(): Int {
        return getDimen(R.dimen.dp48)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // isEmpty covers both a null and an empty title.
        if (TextUtils.isEmpty(title)) {
            view.findViewById<TextView>(R.id.tvTitle).gone()
        } else {
            view.findViewById<TextView>(R.id.tvTitle).visible()
            view.findViewById<TextView>(R.id.tvTitle).text=title
        }
        view.findViewById<TextView>(R.id.tvContent).run {
            text=content
        }

        view.findViewById<TextView>(R.id.tvNegative).run {
            text=negative
            setOnClickListener {
                dismiss()
                callback?.onNegative()
            }
        }
        view.findViewById<TextView>(R.id.tvPositive).run {
            text=positive
            setOnClickListener {
                dismiss()
                callback?.onPositive()
            }
        }
        // Passing an empty negative label to showDailog removes the cancel card and leaves a
        // single-button dialog; the same holds for positive below. The label and listener are
        // still set on the hidden view.
        if (TextUtils.isEmpty(negative)){
            view.findViewById<CardView>(R.id.cancelLayout).gone()
        }else{
            view.findViewById<CardView>(R.id.cancelLayout).visible()
        }
        if (TextUtils.isEmpty(positive)){
            view.findViewById<CardView>(R.id.canfirmLayout).gone()
        }else{
            view.findViewById<CardView>(R.id.canfirmLayout).visible()
        }
        // Both settings receive the same flag, so back presses and outside taps are treated alike.
        isCancelable = outSide
        dialog?.setCanceledOnTouchOutside(outSide)
    }


}
