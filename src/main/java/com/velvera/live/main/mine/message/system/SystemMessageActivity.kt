/*
 * Shows system messages in a RecyclerView that fills the layout, with the _F7F7F7 background
 * colour and SystemMessageAdapter supplying the rows.
 */
package com.velvera.live.main.mine.message.system

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R

/**
 * 系统消息
 */
class SystemMessageActivity : BaseTitleBarActivity<DefaultViewModel>() {
    /**
     * Both are lazy, and the view lookup only succeeds once setContentView has run in onCreate.
     */
    private val recyclerView: RecyclerView by lazy { findViewById(R.id.recycler_view) }
    private val adapter: SystemMessageAdapter by lazy { SystemMessageAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_recycler_view)
        recyclerView.setBackgroundColor(ColorUtils.getColor(R.color._F7F7F7))
        recyclerView.adapter = adapter
    }
}
