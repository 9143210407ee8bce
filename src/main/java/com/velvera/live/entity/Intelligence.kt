package com.velvera.live.entity

/**
 * Match intelligence: the good and bad news of each side, and the neutral notes.
 */
class Intelligence {
    var good: Sides? = null
    var bad: Sides? = null
    var neutral: List<String>? = null

    class Sides {
        var home: List<String>? = null
        var away: List<String>? = null
    }
}
