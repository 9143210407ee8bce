/*
 * Shows a dialog that lists the address strings passed in through its arguments and opens the
 * tapped one in a browser. The static show puts the list into a Bundle under "url". The lazy url
 * property reads it back, and onViewCreated hands it to a DomainAdapter in the RecyclerView. A tap
 * reads that entry from the adapter's data, adds a scheme when it has none, and passes it to
 * App.openBrowser. Both imgKnown and imgClose only dismiss the dialog.
 */
package com.velvera.live.common

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.App
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import androidx.fragment.app.FragmentActivity

class DomainDialog : BaseDialog() {

    private val url by lazy {
        arguments?.getStringArrayList("url")
    }

    override fun getLayout(): Int = R.layout.dialog_domain

    override fun getMargin(): Int = 0

    private val adapter by lazy {
        DomainAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViewById<ImageView>(R.id.imgKnown).setOnClickListener {
                dismiss()
            }
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
                dismiss()
            }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.data = url
        Glide.with(this).asGif().load(R.drawable.logob)
            .into(findViewById(R.id.imgLogo))
        GlobalViewModel.loadAppWhiteLogo(findViewById(R.id.imgLogo))
        // The position indexes adapter.data directly, and a null list gives a null entry, so
        // nothing opens.
        adapter.setOnItemClickListener { view, position ->
            val url = adapter.data?.get(position)
            url?.let {
                // Addresses without a scheme are opened over https
                val url = if (it.startsWith("https://") || it.startsWith("http://")) {
                    it
                } else {
                    "https://$url"
                }
                App.openBrowser(view.context, url)
            }
        }

    }

    companion object {
        fun show(context: Context, url: ArrayList<String>) {
            // With any other context nothing is shown and no error is raised.
            if (context is FragmentActivity) {
                val d = DomainDialog().apply {
                    arguments = Bundle().apply {
                        putStringArrayList("url", url)
                    }
                }
                // The hash code tag differs for each instance, so repeated calls can stack several
                // of these dialogs.
                d.show(context.supportFragmentManager, d.hashCode().toString())
            }
        }
    }
}
