/*
 * A LinearLayout that inflates item_chat_room_ad_hyy into itself and keeps references to its
 * title, ChatWelList and copy views. setTitle writes the title. setData refills this view's own
 * list and hands that list to the nested ChatWelList.
 */
package com.velvera.live.room.chat

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velvera.live.R
import com.velvera.live.entity.RoomAdText

class ChatWelLayout : LinearLayout {
    var tvTitle: TextView? = null
    var welList: ChatWelList? = null
    var tvCopy: TextView? = null
    var imgAd: ImageView? = null

    var listData: MutableList<RoomAdText> = mutableListOf()

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        inflate(context, R.layout.item_chat_room_ad_hyy, this).apply {
            tvTitle = findViewById(R.id.tvTitle)
            welList = findViewById(R.id.welList)
            tvCopy = findViewById(R.id.tvCopy)
        }
    }

    fun setTitle(title: String) {
        tvTitle?.text = title
    }

    /**
     * The adapter ends up holding listData, not the caller's list, so later edits to the caller's
     * list do not reach it.
     */
    fun setData(data: List<RoomAdText>) {
        listData.clear()
        listData.addAll(data)
        welList?.setData(listData)
    }
}
