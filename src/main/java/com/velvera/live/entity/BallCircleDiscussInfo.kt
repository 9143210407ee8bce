/*
 * Pairs a total count with a nullable list of BallCircleDiscuss items.
 */
package com.velvera.live.entity

class BallCircleDiscussInfo {
    var total: Int = 0
    var list: List<BallCircleDiscuss>? = null
}
