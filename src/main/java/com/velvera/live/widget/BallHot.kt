package com.velvera.live.widget

/**
 * A hot topic of the ball circle: its title and the id (bid) of the post it opens.
 */
class BallHot {
    var bid: Int = 0
    var title: String? = null
}
