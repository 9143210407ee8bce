/*
 * Holds one sports match or live room, filled from JSON through Gson's SerializedName keys, and
 * turns its raw score and status numbers into display text and state checks. The type field picks
 * the rules: 1 reads the score lists by fixed per-stat indexes, 2 reads them as per-period scores,
 * and any other value makes most helpers return "" or false. Parcelling carries only the match
 * identity, teams, competition, status, time and type fields. Equality depends only on id and
 * type.
 */
package com.velvera.live.entity

import android.os.Parcel
import android.os.Parcelable
import com.solrenor.lib.FUIKit
import com.google.gson.annotations.SerializedName
import com.velvera.live.R

class Match() : Parcelable {
    // 足球：[比分，半场比分，红牌，黄牌，角球]
    // 篮球：各节比分
    @SerializedName("home_scores")
    var homeScores: ArrayList<Int>? = null

    /**
     * Read in parallel with homeScores, so index i of both lists forms one home:away pair.
     */
    @SerializedName("away_scores")
    var awayScores: ArrayList<Int>? = null

    var zhishu: List<List<Any>>? = null
    var is_follow = 0

    @SerializedName("free_id")
    var free_id: Long = 0
    var live_type = 0

    @SerializedName("room_title")
    var roomTitle: String? = null

    @SerializedName("live_trailer")
    var liveTrailer: String? = null

    @SerializedName("room_cover")
    var roomCover: String? = null

    @SerializedName("user_id")
    var userId: Long = 0

    @SerializedName("live_url")
    var liveUrl: String? = null
    var groupId: String? = null
    var nickname: String? = null
    var portrait: String? = null


    @SerializedName("live_url_list")
    var live_url_list: List<String> = ArrayList()

    @SerializedName("nami")
    var nami: ArrayList<Nami>? = null

    @SerializedName("fans_number")
    var fansNumber = 0

    var heat = 0

    /**
     * Consulted only by living(), and only when type is neither 1 nor 2.
     */
    @SerializedName("push_status")
    var pushStatus = 0

    @SerializedName("set_data")
    var marqueeText: MarqueeText? = null

    @SerializedName("host")
    var host: ArrayList<Anchor>? = null

    /**
     * Defaults to 1 when the JSON omits type_id, so such a match is read with the type 1 rules.
     */
    @SerializedName("type_id")
    var type = 1


    var copy_content: String? = null

    @SerializedName("live_url_data")
    var live_url_data: String = ""

    var cartoon_url: String? = null


    @SerializedName("show_time")
    var show_time: String? = ""

    // 赛事id
    var id: String? = null

    // 联赛ID
    @SerializedName("competition_id")
    var competitionId: String? = null

    // 联赛logo
    @SerializedName("competition_logo")
    var competitionLogo: String? = null

    /**
     * Under type 1, status 1 is not started, 2 to 7 count as living and 8 is finished; type 2 uses
     * the same pattern with 10 as finished.
     */
    @SerializedName("status_id")
    var status = 0

    @SerializedName("match_time")
    var matchTime: Long = 0

    // 主队名称
    @SerializedName("home_name")
    var homeName: String? = null

    // 主队logo
    @SerializedName("home_log")
    var homeLogo: String? = null

    // 主队ID
    @SerializedName("home_team_id")
    var homeId: String? = null

    // 客队名称
    @SerializedName("away_name")
    var awayName: String? = null

    // 客队logo
    @SerializedName("away_log")
    var awayLogo: String? = null

    // 客队ID
    @SerializedName("away_team_id")
    var awayId: String? = null

    // 联赛名称
    @SerializedName("competition_name")
    var competitionName: String? = null

    // 联赛名称简称
    @SerializedName("short_name_zh")
    var shortNameZh: String? = null

    @SerializedName("is_hot")
    var hot = 0

    @SerializedName("lottery_type")
    var lotteryType: String? = null

    /**
     * Reads values in exactly the order writeToParcel writes them, so both must change together;
     * every field not read here, such as the scores, hosts and URLs, comes back at its default.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        competitionId = parcel.readString()
        competitionLogo = parcel.readString()
        status = parcel.readInt()
        matchTime = parcel.readLong()
        homeName = parcel.readString()
        homeLogo = parcel.readString()
        awayName = parcel.readString()
        awayLogo = parcel.readString()
        competitionName = parcel.readString()
        shortNameZh = parcel.readString()
        type = parcel.readInt()
        hot = parcel.readInt()
        homeId = parcel.readString()
        awayId = parcel.readString()
        lotteryType = parcel.readString()
        show_time = parcel.readString()
    }

    /**
     * Type 1 takes index 0 of each list; type 2 sums each whole list, e.g. [25,30,22,28] against
     * [20,31,24,26] gives "105-101". A null list yields "0", and an empty list sums to 0.
     */
    fun getScore(): String {
        if (type == 1) {
            return "${homeScores?.getOrNull(0) ?: "0"}-${awayScores?.getOrNull(0) ?: "0"}"
        } else if (type == 2) {
            return "${homeScores?.sum() ?: "0"}-${awayScores?.sum() ?: "0"}"
        }
        return ""
    }

    /**
     * For type 2 only the first four periods are shown, while getScore sums every entry. Any
     * period equal to 0:0 is blanked, which leaves its spacing in the string, e.g. "label: 20:18
     * 0:2  ".
     */
    fun getScoreInfo(): String {
        if (type == 1) {
            return getHalfScore() + "    " + getCornerScore()
        } else if (type == 2) {
            var first = "${homeScores?.getOrNull(0) ?: 0}:${awayScores?.getOrNull(0) ?: 0}"
            var second = "${homeScores?.getOrNull(1) ?: 0}:${awayScores?.getOrNull(1) ?: 0}"
            var third = "${homeScores?.getOrNull(2) ?: 0}:${awayScores?.getOrNull(2) ?: 0}"
            var fourth = "${homeScores?.getOrNull(3) ?: 0}:${awayScores?.getOrNull(3) ?: 0}"
            if (first == "0:0") first = ""
            if (second == "0:0") second = ""
            if (third == "0:0") third = ""
            if (fourth == "0:0") fourth = ""
            return "${FUIKit.getString(R.string.section)}: ${first} ${second} ${third} ${fourth}"
        }
        return ""
    }

    /**
     * Index 1 holds the half score; a missing entry is shown as 0.
     */
    fun getHalfScore(): String {
        return "${FUIKit.getString(R.string.ban)}${homeScores?.getOrNull(1) ?: 0}:${awayScores?.getOrNull(1) ?: 0}"
    }

    /**
     * Index 4 holds the corner count.
     */
    fun getCornerScore(): String {
        return "${FUIKit.getString(R.string.jiao)}${homeScores?.getOrNull(4) ?: 0}:${awayScores?.getOrNull(4) ?: 0}"
    }

    /**
     * Reads index 2 without checking type.
     */
    fun getHomeRedCard(): Int {
        return homeScores?.getOrNull(2) ?: 0
    }

    fun getHomeYellowCard(): Int {
        return homeScores?.getOrNull(3) ?: 0
    }

    fun getAwayRedCard(): Int {
        return awayScores?.getOrNull(2) ?: 0
    }

    fun getAwayYellowCard(): Int {
        return awayScores?.getOrNull(3) ?: 0
    }

    /**
     * Both types treat status 1 as not started; any other type is never reported as not started.
     */
    fun notStarted(): Boolean {
        if (type == 1) {
            return status == 1
        } else if (type == 2) {
            return status == 1
        }
        return false
    }

    /**
     * This range also includes the not-started status 1, so it is true for everything before the
     * finished value.
     */
    fun notFinished(): Boolean {
        if (type == 1) {
            return status > 0 && status < 8
        } else if (type == 2) {
            return status > 0 && status < 10
        }
        return false
    }

    fun finished(): Boolean {
        if (type == 1) {
            return status == 8
        } else if (type == 2) {
            return status == 10
        }
        return false
    }

    /**
     * Excludes status 1 and the finished value. For types other than 1 and 2 it falls back to
     * pushStatus == 1.
     */
    fun living(): Boolean {
        if (type == 1) {
            return status > 1 && status < 8
        } else if (type == 2) {
            return status > 1 && status < 10
        }
        return pushStatus == 1
    }

    /**
     * Needs both the living status range and at least one host whose living() returns true. A null
     * or empty host list, or any type other than 1 or 2, gives false.
     */
    fun streaming(): Boolean {
        var liveStatus = false
        if (type == 1) {
            liveStatus = status > 1 && status < 8
        } else if (type == 2) {
            liveStatus = status > 1 && status < 10
        }
        if (liveStatus) {
            return host?.any() { it?.living() == true } == true
        }
        return false
    }

    /**
     * Unlike living(), this includes the finished status, so a final score stays visible.
     */
    fun showScore(): Boolean {
        if (type == 1) {
            return status > 1 && status <= 8
        } else if (type == 2) {
            return status > 1 && status <= 10
        }
        return false
    }

    /**
     * Delegates the status text to FootballStatus or BasketballStatus by type.
     */
    fun getStatus_2(): String {
        if (type == 1) {
            return FootballStatus.getStatus(status)
        } else if (type == 2) {
            return BasketballStatus.getStatus(status)
        }
        return ""
    }

    /**
     * Same rule as the home half of getScore, but a missing value becomes "0" via Int 0.
     */
    fun getHomeScore(): String {
        if (type == 1) {
            return (homeScores?.getOrNull(0) ?: 0).toString()
        } else if (type == 2) {
            return (homeScores?.sum() ?: 0).toString()
        }
        return ""
    }

    fun getAwayScore(): String {
        if (type == 1) {
            return (awayScores?.getOrNull(0) ?: 0).toString()
        } else if (type == 2) {
            return (awayScores?.sum() ?: 0).toString()
        }
        return ""
    }

    /**
     * Two matches with the same id and type are equal even if scores or status differ; two null
     * ids of the same type are also equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Match

        if (id != other.id) return false
        return type == other.type
    }

    /**
     * Uses the same two fields as equals. A null id contributes 0, so the hash is just the type.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + type
        return result
    }

    /**
     * Writes 17 values whose order must mirror the Parcel constructor exactly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(competitionId)
        parcel.writeString(competitionLogo)
        parcel.writeInt(status)
        parcel.writeLong(matchTime)
        parcel.writeString(homeName)
        parcel.writeString(homeLogo)
        parcel.writeString(awayName)
        parcel.writeString(awayLogo)
        parcel.writeString(competitionName)
        parcel.writeString(shortNameZh)
        parcel.writeInt(type)
        parcel.writeInt(hot)
        parcel.writeString(homeId)
        parcel.writeString(awayId)
        parcel.writeString(lotteryType)
        parcel.writeString(show_time)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcelable lookup finds it as the static creator field.
     */
    companion object CREATOR : Parcelable.Creator<Match> {
        override fun createFromParcel(parcel: Parcel): Match {
            return Match(parcel)
        }

        override fun newArray(size: Int): Array<Match?> {
            return arrayOfNulls(size)
        }
    }
}
