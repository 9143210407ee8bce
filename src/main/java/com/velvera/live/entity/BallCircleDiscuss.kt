package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class BallCircleDiscuss {

    var comment_id = 0

    @SerializedName("head")
    var head: String = ""

    var name: String = ""

    @SerializedName("create_time")
    var create_time = 0

    @SerializedName("zan")
    var zan = 0

    /**
     * A property: its JVM accessors are is_zan() and set_zan().
     */
    @SerializedName("is_zan")
    var is_zan = 0

    /** Flips the like: an unliked comment (is_zan 0) gains one, any other loses one. */
    fun flipZan() {
        if (is_zan == 0) {
            zan += 1
            is_zan = 1
        } else {
            zan -= 1
            is_zan = 0
        }
    }

    @SerializedName("update_time")
    var update_time = 0

    @SerializedName("comment_num")
    var comment_num = 0

    @SerializedName("content")
    var content: String? = ""

    /**
     * Default used when the JSON omits time.
     */
    @SerializedName("time")
    var time: String? = "1小时前发布"

    var bid = 0



}
