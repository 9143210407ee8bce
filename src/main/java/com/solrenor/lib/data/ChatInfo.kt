package com.solrenor.lib.data

/**
 * The chat a screen shows.
 */
class ChatInfo(val chatId: Long, val isGroup: Boolean, val chatName: String?, val isChatRoom: Boolean)
