package com.velvera.live.entity

/**
 * A stage of a league season; a stage played in rounds is shown once a round (round "1" to
 * roundCount).
 */
data class Stage(
    var id: Int = 0,
    var nameZh: String? = null,
    var round: String? = null,
    var roundCount: Int = 0,
    var order: Int = 0
)
