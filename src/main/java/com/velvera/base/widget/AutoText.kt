package com.velvera.base.widget

/** A line of the auto-scrolling text, with the VIP [level] of its sender. */
class AutoText(val text: String, @JvmField val level: Int)
