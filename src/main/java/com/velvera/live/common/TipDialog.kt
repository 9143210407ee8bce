/*
 * Shows a titled message with one button, with all three texts given as string resource ids. The
 * static show packs the ids into the arguments under "title", "content" and "button", and the lazy
 * properties read them back, falling back to 0. The button dismisses the dialog and then calls the
 * optional Callback. withdrawTip is show with fixed withdraw strings and the confirm label.
 */
package com.velvera.live.common

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.getDimen
import com.velvera.live.R

class TipDialog : BaseDialog() {
    private val title by lazy {
        arguments?.getInt("title") ?: 0
    }

    private val content by lazy {
        arguments?.getInt("content") ?: 0
    }

    private val button by lazy {
        arguments?.getInt("button") ?: 0
    }

    interface Callback {
        fun onClickButton()
    }

    /**
     * Set only by show and not kept in the arguments; when it is null, the button only dismisses.
     */
    private var callback: Callback? = null

    override fun getLayout(): Int = R.layout.dialog_tip

    override fun getMargin(): Int = getDimen(R.dimen.dp48)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViewById<TextView>(R.id.tvTitle).setText(title)
        findViewById<TextView>(R.id.tvContent).setText(content)
        findViewById<TextView>(R.id.tvButton).setText(button)
        findViewById<TextView>(R.id.tvButton).setOnClickListener {
            dismiss()
            callback?.onClickButton()
        }
    }

    companion object {
        /**
         * A null context, or any context that is not a FragmentActivity, shows nothing.
         */
        fun show(context: Context?, title: Int, content: Int, button: Int, callback: Callback? = null) {
            if (context is FragmentActivity) {
                // Unlike the other dialogs here, the tag is the same for every instance: the
                // class's qualified name.
                val tag = TipDialog::class.qualifiedName
                val d = TipDialog().apply {
                    this.callback = callback
                    arguments = Bundle().apply {
                        putInt("title", title)
                        putInt("content", content)
                        putInt("button", button)
                    }
                }
                d.show(context.supportFragmentManager, tag)
            }
        }

        fun withdrawTip(context: Context?, callback: Callback? = null) {
            show(context, R.string.tip_title_withdraw, R.string.tip_content_withdraw, R.string.confirm, callback)
        }
    }
}
