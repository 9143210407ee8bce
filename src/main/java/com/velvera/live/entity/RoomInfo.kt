/*
 * Holds one live room and its match, filled by Gson from snake_case JSON keys through the
 * SerializedName annotations. Since the class has a no-argument constructor, fields keep their
 * initial values when a key is absent. A few getters reshape what the JSON sends: roomId treats
 * "0" as no room, and the logo getters fall back to the home_log and away_log keys.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

/**
 * 房间信息
 */
class RoomInfo {
    var id = 0

    var type = 0


    /**
     * The getter returns null when the stored value is the string "0", so a room_id of "0" reads
     * the same as a missing one, while the backing field still holds "0".
     */
    @SerializedName("room_id")
    var roomId: String? = null
        get() = if (field == "0") null else field

    var nickname: String? = null

    var portrait: String? = null

    @SerializedName("room_cover")
    var roomCover: String? = null

    @SerializedName("room_title")
    var roomTitle: String? = null

    @SerializedName("user_id")
    var userId: Long = 0

    @SerializedName("live_trailer")
    var liveTrailer: String? = null

    /**
     * Read through homeLogo only when home_logo is null or empty, so both keys can be parsed side
     * by side.
     */
    @SerializedName("home_log")
    var homeLog: String? = null

    @SerializedName("away_log")
    var away_log: String? = null

    @SerializedName("live_url")
    var liveUrl: String? = null

    @SerializedName("copy_content")
    var copyContent: String? = null

    @SerializedName("fans_number")
    var fansNumber = 0

    @SerializedName("cover_status")
    var coverStatus = 0

    @SerializedName("free_id_list")
    var freeIdList: ArrayList<Long>? = null

    var desc: String? = null

    @SerializedName("room_status")
    var roomStatus = 0

    /** Falls back to the id when no match id is set. */
    @SerializedName("match_id")
    var matchId: String? = null
        get() = if (field.isNullOrEmpty()) "$id" else field

    /**
     * Defaults to 1, as liveStatus does, whenever the JSON omits the key.
     */
    @SerializedName("type_id")
    var matchType = 1

    @SerializedName("live_status")
    var liveStatus = 1

    @SerializedName("set_data")
    var marqueeText: MarqueeText? = null

    @SerializedName("home_scores")
    var homeScores: ArrayList<Int>? = null

    @SerializedName("away_scores")
    var awayScores: ArrayList<Int>? = null

    /**
     * When home_logo is null or "", the getter returns homeLog, so {"home_log":"a.png"} alone
     * gives homeLogo "a.png"; if both are empty the result is homeLog's value, possibly null.
     */
    @SerializedName("home_logo")
    var homeLogo: String? = null
        get() = if (field.isNullOrEmpty()) homeLog else field

    /**
     * Same fallback as homeLogo, using away_log.
     */
    @SerializedName("away_logo")
    var awayLogo: String? = null
        get() = if (field.isNullOrEmpty()) away_log else field

    @SerializedName("home_name")
    var homeName: String? = null

    @SerializedName("away_name")
    var awayName: String? = null

    var heat = 0

    @SerializedName("max_online")
    var maxOnline = 0

    @SerializedName("push_status")
    var pushStatus = 0

    @SerializedName("recomm_type_sort")
    var recommTypeSort = 0

    @SerializedName("recomm_type_status")
    var recommTypeStatus = 0

    @SerializedName("recomm_footer_sort")
    var recommFooterSort = 0

    @SerializedName("recomm_footer_status")
    var recommFooterStatus = 0

    @SerializedName("free_id")
    var free_id: Long = 0

    @SerializedName("home_team_id")
    var homeId: String? = null

    @SerializedName("away_team_id")
    var awayId: String? = null

    @SerializedName("update_time")
    var updateTime = 0

    @SerializedName("competition_id")
    var competitionId: String? = null

    var language = 0

    var phone: String? = null

    var groupId: String? = null

    /**
     * Declared non-null with an empty default, but Gson sets fields by reflection, so a JSON null
     * here stores null despite the Kotlin type; the same holds for the list fields below.
     */
    @SerializedName("live_url_data")
    var live_url_data = ""
    @SerializedName("live_url_list")
    var live_url_list: List<String> = ArrayList() //直播线路
    @SerializedName("live_url_data_zsy")
    var live_url_data_zsy = ""
    @SerializedName("live_url_list_zsy")
    var live_url_list_zsy: List<String> = ArrayList() //直播线路

    @SerializedName("live_url_zsy")
    var live_url_zsy: String? = null
}
