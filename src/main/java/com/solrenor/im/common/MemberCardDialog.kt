/*
 * Shows a centered, margin-free card from R.layout.dialog_head_select with a name, a content line
 * and a UserIconView fed a list of image URLs, plus cancel and confirm buttons reported through
 * Callback. show packs the three values into the arguments Bundle, and the lazy properties read
 * them on first use in onViewCreated. Each button dismisses before calling the callback.
 */
package com.solrenor.im.common

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.solrenor.R
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.velvera.base.dialog.BaseDialog

class MemberCardDialog : BaseDialog() {
    private var callback: Callback? = null

    interface Callback {
        fun onNegative()
        fun onPositive()
    }


    /**
     * A null or missing name, which show allows, becomes an empty string; content below works the
     * same way.
     */
    private val name by lazy { arguments?.getString("name")?:"" }

    private val content by lazy { arguments?.getString("content")?:"" }

    /**
     * Unlike name and content this keeps null, which makes onViewCreated leave the icon view
     * untouched.
     */
    private val headUrls by lazy { arguments?.getStringArrayList("headUrls") }

    companion object {
        fun show(context: Context, name:String?, content:String?, headUrls:ArrayList<String>?, callback: Callback) {
            (context as? FragmentActivity)?.let {
                val dialog = MemberCardDialog()
                dialog.callback = callback
                val bundle = Bundle()
                bundle.putString("name", name)
                bundle.putString("content", content)
                bundle.putStringArrayList("headUrls", headUrls)
                dialog.arguments = bundle
                dialog.show(it.supportFragmentManager, dialog.hashCode().toString())
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_head_select
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvName).run {
          setText(name)
        }

        view.findViewById<TextView>(R.id.tvContent).run {
            setText(content)
        }

        // An empty list is still passed on; only null is skipped.
        headUrls?.let {
            view.findViewById<UserIconView>(R.id.userHead).setIconUrls(
                it
            )
        }

        view.findViewById<TextView>(R.id.cancel_button).run {
            setOnClickListener {
                dismiss()
                callback?.onNegative()
            }
        }

        view.findViewById<TextView>(R.id.confirm_button).run {
            setOnClickListener {
                dismiss()
                callback?.onPositive()
            }
        }
    }

    override fun getGravity(): Int {
        return  Gravity.CENTER
    }

    override fun getMargin(): Int {
        return 0
    }

}
