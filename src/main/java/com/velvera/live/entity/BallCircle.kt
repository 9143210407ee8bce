/*
 * Holds a post's text fields, an image list that starts empty, and like and comment counts.
 */
package com.velvera.live.entity

/**
 * A post of the ball circle.
 */
class BallCircle {
    var id: Int = 0
    var title: String? = null
    var name: String? = null
    var cover: String? = null
    var content: String? = null
    var time: String? = null
    var tag: String? = null
    var imgs: ArrayList<String> = arrayListOf()
    var likes: Int = 0
    var comment_num: Int = 0
    var is_zan: Int = 0
}
