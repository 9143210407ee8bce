package com.solrenor.lib.data

/**
 * A voice call notify: who calls whom in which chat, the call state and the channel token.
 */
class VoiceCall {
    var chatKey = 0L
    var destUid = 0
    var srcUid = 0
    var state = 0
    var token: String? = null
}
