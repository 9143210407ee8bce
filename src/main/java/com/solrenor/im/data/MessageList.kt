package com.solrenor.im.data

import com.solrenor.lib.entity.Message

/**
 * Messages carried as one JSON extra between screens.
 */
class MessageList {
    var list: List<Message>? = null
}
