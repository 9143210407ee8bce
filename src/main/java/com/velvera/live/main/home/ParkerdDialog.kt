/*
 * Dialog that shows the parked-domain notice with two host names filled into its text; both the
 * confirm button and the close icon dismiss it.
 */
package com.velvera.live.main.home

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.velvera.base.dialog.BaseDialog
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.ShareConfig

class ParkerdDialog : BaseDialog() {
    override fun getLayout() = R.layout.dialog_parked_domain

    companion object {
        /**
         * Does nothing unless the context is a FragmentActivity; the activity's class name is used
         * as the fragment tag.
         */
        fun show(context: Context) {
            (context as? FragmentActivity)?.apply {
                ParkerdDialog().show(this.supportFragmentManager, this::class.java.name)
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.ivKnowIt).setOnClickListener {
            dismiss()
        }


        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        val content = getString(R.string.parked_domain_content)

        val v: ShareConfig? = GlobalViewModel.shareConfig.value

        // This is a literal String.replace, not format: each "%s1" and "%s2" marker in the
        // resource text is swapped for a fixed host name.
        val text = content.replace("%s1", "live-site.example").replace("%s2", "main-site.example")

        requireView().findViewById<TextView>(R.id.tvContent).text = text


    }
}
