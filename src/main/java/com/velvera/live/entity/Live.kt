/*
 * A live room entry mapped from JSON by Gson, mostly through @SerializedName keys. The getter on
 * roomId turns a "0" id into null. living() combines liveType with liveStatus and pushStatus,
 * using the companion constants, to decide whether the room is on air.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName
import com.velvera.base.util.toInt

/**
 * 直播间（主播列表）
 */
class Live {
    /**
     * A room id of "0" reads back as null, so callers can treat it as no room with a single null
     * check.
     */
    @SerializedName("room_id")
    var roomId: String? = null
        get() = if (field == "0") null else field

    /**
     * 直播间的标题
     */
    @SerializedName("room_title")
    var title: String? = null

    @SerializedName("room_cover")
    var cover: String? = null
        get() = if (roomId?.isNotEmpty() == true && toInt(roomId) != 0) field else field

    @SerializedName("fans_number")
    var fansNumber: Int = 0

    /**
     * 热度
     */
    var heat: Long = 0

    @SerializedName("play_time")
    var playTime: Long = 0

    @SerializedName("tag")
    var tag: String? = null

    @SerializedName("tag2")
    var tag2: String? = null

    @SerializedName("user_id")
    var userId: Long = 0

    var portrait: String? = null

    /**
     * nickname and nickName are separate properties matched to JSON keys that differ only in case,
     * so Gson fills each from its own key.
     */
    var nickname: String? = null

    var nickName: String? = null

    /**
     * 推流状态
     */
    @SerializedName("push_status")
    var pushStatus = 0

    /**
     * 直播状态
     */
    @SerializedName("live_status")
    var liveStatus = 0

    /**
     * 是否是推荐
     */
    @Transient
    var recommend = false

    @SerializedName("screen_shots")
    var screenShots: String? = null

    @SerializedName("match_id")
    var matchId: String? = null

    @SerializedName("match_type")
    var matchType = 0

    @SerializedName("match_type_name")
    var typeName = ""

    @SerializedName("is_hot")
    var isHot: Int = 0

    @SerializedName("live_type")
    var liveType = 0

    @SerializedName("short_name_zh")
    var short_name_zh = ""

    @SerializedName("live_id")
    var live_id: String? = null

    @SerializedName("live_url")
    var liveUrl: String? = null

    @SerializedName("groupId")
    var groupId: String? = null

    @SerializedName("live_url_list")
    var live_url_list: MutableList<String> = mutableListOf()

    @SerializedName("live_url_data")
    var liveUrlData: String? = null

    /**
     * Anchor rooms count as live only when liveStatus and pushStatus both equal STATUS_LIVE;
     * custom and robot rooms need only pushStatus; playback and any other type are never live. For
     * example, an anchor with liveStatus 1 and pushStatus 2 returns false.
     */
    fun living(): Boolean {
        return when (liveType) {
            TYPE_ANCHOR -> liveStatus == STATUS_LIVE && pushStatus == STATUS_LIVE
            TYPE_CUSTOM, TYPE_ROBOT -> pushStatus == STATUS_LIVE
            else -> false
        }
    }

    /**
     * liveStatus and pushStatus share the STATUS values, and liveType takes the TYPE values.
     */
    companion object {

        /**
         * 直播
         */
        const val STATUS_LIVE = 1

        /**
         * 休息
         */
        const val STATUS_REST = 2

        /**
         * 主播
         */
        const val TYPE_ANCHOR = 1

        /**
         * 机器人
         */
        const val TYPE_ROBOT = 2

        /**
         * 自定义
         */
        const val TYPE_CUSTOM = 3

        /**
         * 回放
         */
        const val TYPE_PLAYBACK = 4
    }
}
