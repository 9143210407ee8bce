/*
 * Helpers that build TabLayout tabs without adding them, so the caller adds each tab. A tab can be
 * plain text or use a custom view inflated from a room, anchor or chat layout. A room tab holds
 * two labels with the same text, a normal one and a bold selected one. selectTab and unSelectTab
 * switch which of the two labels is visible instead of restyling a single label. randomTo picks an
 * inclusive random integer.
 */
@file:JvmName("FuncKt")

package com.velvera.live.utils

import android.graphics.Typeface
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.velvera.base.util.getColor
import com.velvera.base.util.inflate
import com.velvera.base.util.invisible
import com.velvera.base.util.visible
import com.velvera.live.R
import kotlin.random.Random

/**
 *  创建string的tab
 */
fun newStringTab(tabLayout: TabLayout, title: String?): TabLayout.Tab {
    val tab = tabLayout.newTab()
    tab.text = title
    return tab
}

/**
 *  创建新的房间 tab
 */
fun newTab(tabLayout: TabLayout, title: String?): TabLayout.Tab {
    val rootView = tabLayout.inflate(R.layout.item_normal_tab_room)
    val nameText = rootView.findViewById<TextView>(R.id.tvName)
    nameText.text = title
    nameText.textSize = 14f
    nameText.setTextColor(getColor(R.color.darkColor2))
    // The selected label repeats the same text in bold with another colour, so switching tabs only
    // swaps visibility.
    val selectedNameText = rootView.findViewById<TextView>(R.id.tvNameSelected)
    selectedNameText.text = title
    selectedNameText.textSize = 14f
    selectedNameText.typeface = Typeface.DEFAULT_BOLD
    selectedNameText.setTextColor(getColor(R.color.fontColor))
    // newTab only creates the tab, and the caller must still add it to the layout.
    val tab = tabLayout.newTab()
    tab.customView = rootView
    return tab
}

/**
 *  创建新的主播tab
 */
fun newAnchor(tabLayout: TabLayout): TabLayout.Tab {
    val rootView = tabLayout.inflate(R.layout.item_normal_tab_anchor)
    val tab = tabLayout.newTab()
    tab.customView = rootView
    return tab
}

/**
 * 创建新的聊天tab
 */
fun newChat(tabLayout: TabLayout): TabLayout.Tab {
    val rootView = tabLayout.inflate(R.layout.item_normal_tab_chat)
    val tab = tabLayout.newTab()
    tab.customView = rootView
    return tab
}

/**
 *  选中
 */
fun selectTab(tab: TabLayout.Tab?) {
    // A tab without a custom view, such as one from newStringTab, makes these lookups null, so
    // nothing changes.
    tab?.customView?.findViewById<TextView>(R.id.tvName)?.invisible()
    tab?.customView?.findViewById<TextView>(R.id.tvNameSelected)?.visible()
}

fun unSelectTab(tab: TabLayout.Tab?) {
    tab?.customView?.findViewById<TextView>(R.id.tvName)?.visible()
    tab?.customView?.findViewById<TextView>(R.id.tvNameSelected)?.invisible()
}

/**
 * Both ends are inclusive: randomTo(3, 5) calls nextInt(3), giving 0 to 2, plus 3 gives 3 to 5. If
 * max < min the bound is not positive and nextInt throws IllegalArgumentException.
 */
fun randomTo(min: Int, max: Int) = Random.nextInt(max - min + 1) + min
