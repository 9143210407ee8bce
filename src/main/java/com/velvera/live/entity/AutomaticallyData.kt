package com.velvera.live.entity

/**
 * A message sent on its own to a private chat when it opens.
 */
class AutomaticallyData {
    var content: String? = null
    var type: Int = 0
}
