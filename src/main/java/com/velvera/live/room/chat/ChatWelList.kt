/*
 * A LinearLayout that inflates layout_recycler_view, attaches a lazily created ChatAdAdapter to
 * its RecyclerView, and forwards setData lists to that adapter's data.
 */
package com.velvera.live.room.chat

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.velvera.live.R
import com.velvera.live.entity.RoomAdText

class ChatWelList : LinearLayout {
    var recyclerView: RecyclerView? = null
    val adapter by lazy {
        ChatAdAdapter()
    }

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    /**
     * Inflating with this as root attaches the layout, so findViewById on the result finds
     * recycler_view. The adapter is created at this first access.
     */
    private fun init(attrs: AttributeSet?) {
        inflate(context, R.layout.layout_recycler_view, this).apply {
            recyclerView = findViewById(R.id.recycler_view)
            recyclerView?.adapter = adapter
        }
    }

    fun setData(data: List<RoomAdText>) {
        adapter.data = data
    }
}
