/*
 * Shows an announcement text in a dialog that either of its two image buttons closes. The
 * companion show method stores the text in fragment arguments, which the framework keeps when it
 * recreates the dialog. If the context is not a FragmentActivity, show does nothing.
 */
package com.velvera.live.common

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.velvera.base.dialog.BaseDialog
import com.velvera.live.R

class AnnDialog : BaseDialog() {
    override fun getLayout() = R.layout.dialog_ann

    /**
     * Read on first use in onViewCreated; if the key is missing it is null and the text view shows
     * nothing.
     */
    private  val content by lazy { arguments?.getString("content") }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.imgKnown).setOnClickListener { dismiss() }
        view.findViewById<ImageView>(R.id.imgClose).setOnClickListener { dismiss() }

        view.findViewById<TextView>(R.id.tvContent).text = content
    }

    override fun getMargin(): Int {
        return 0
    }
    companion object {
        fun show(context: Context, content: String) {
            (context as? FragmentActivity)?.run{
                val dialog = AnnDialog()
                val bundle = Bundle()
                bundle.putString("content",content)
                dialog.arguments = bundle
                // The hashCode tag differs for each new instance, so several announcements can be
                // shown at once.
                dialog.show(supportFragmentManager, dialog.hashCode().toString())
            }
        }

    }
}
