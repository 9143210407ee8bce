/*
 * Shows a read-only page of text. start stores the title and body as string extras, and onCreate
 * reads them back lazily, sets the window title and fills the single TextView.
 */
package com.solrenor.im.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.solrenor.R
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel

/**
 * 查看文本
 */
class TextActivity : BaseStatefulActivity<DefaultViewModel>() {

    companion object {

        fun start(context: Context, title:String, text: String) {
            val intent = Intent(context, TextActivity::class.java)
            intent.putExtra("text", text)
            intent.putExtra("title",title)
            context.startActivity(intent)
        }
    }

    /**
     * These keys must match those written in start; both values are null when the activity is
     * launched without them.
     */
    private val text: String? by lazy {
        intent.getStringExtra("text")
    }

    private val titleText: String? by lazy {
        intent.getStringExtra("title")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_text)
        setTitle(titleText)
        findViewById<TextView>(R.id.textView).text = text
    }
}
