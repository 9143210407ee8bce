/*
 * Holds one match's detail as parsed by Gson: a raw score string, incidents, stats and text-live
 * rows. The score is turned into a JSONArray only when it is first read, and both the status and
 * the displayed score are taken from that array. Incident splits each event into a home side or an
 * away side by its position.
 */
package com.velvera.live.entity

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.velvera.live.match.realtime.football.TextLiveAdapter
import org.json.JSONArray

class MatchDetail {
    var id:Int = 0

    @JsonAdapter(ForceStringAdapter::class)
    var score:String? = null
    /**
     * Gson skips transient fields. The string is parsed on first read and cached; if parsing fails
     * the field stays null, so the next read tries again.
     */
    @Transient var scoreArray:JSONArray? = null
        get() {
            if (field == null){
                try {
                    field = JSONArray(score)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
            return field
        }

    @Transient var status:Int = 0
        get() {
            // Recomputed on every read from element 1 of the array. It is 0 when the array or the
            // element is missing.
            field = scoreArray?.optInt(1)?:0
            return field
        }

    var show_time:String? = null
    var incidents:MutableList<Incident>? = null
    var stats:MutableList<Stat>? = null
    @SerializedName("tlive") var textLive:MutableList<TextLive>? = null

    /**
     * Built once on first access, so later changes to stats are not picked up. If two stats share
     * a type, the last one wins.
     */
    val statMap: HashMap<Int, Stat> by lazy {
        val map = HashMap<Int, Stat>()
        stats?.forEach {
            map[it.type] = it
        }
        map
    }


    /**
     * Element 2 holds the home values and element 3 the away values, and the first entry of each
     * is used. For example, [_, _, [1], [0]] gives "1 - 0".
     */
    fun getMatchScore():String? {
        var home:Int? = null
        var away:Int? = null
        scoreArray?.apply {
            home = optJSONArray(2)?.optInt(0)
            away = optJSONArray(3)?.optInt(0)
            // This is null when either sub-array is missing. optInt gives 0 for a value that is
            // not a number.
            if (home == null || away == null){
                return null
            }
            return home.toString() + " - " + away
        }
        return null
    }


    class Stat{
        var type:Int = 0
        var home:Int = 0
        var away:Int = 0
    }

    class TextLive{
        var position:Int = 0
        var type:Int = 0
        var time:String? = null
        var data:String? = null
    }

    class Incident{
        var type:Int = 0
        var position:Int = 0
        @SerializedName("home_score") var homeScore:Int = 0
        @SerializedName("away_score") var awayScore:Int = 0
        var second:Int = 0
        var time:Int = 0
        @SerializedName("in_player_name") var inPlayerName:String? = null
        @SerializedName("out_player_name") var outPlayerName:String? = null
        @SerializedName("player_name") var playerName:String? = null
        @SerializedName("in_player_id") var inPlayerId:String? = null
        @SerializedName("out_player_id") var outPlayerId:String? = null
        @SerializedName("player_id") var playerId:String? = null

        /**
         * Position 1 is the home side and 2 is the away side. Any other position gives null text
         * and icon 0 on both sides.
         */
        fun getHomeText():String?{
            return if (1 == position) playerName else null
        }

        fun getHomeIcon():Int{
            return if (1 == position) TextLiveAdapter.getTypeIcon(type) else 0
        }

        fun getAwayText():String?{
            return if (2 == position) playerName else null
        }

        fun getAwayIcon():Int{
            return if (2 == position) TextLiveAdapter.getTypeIcon(type) else 0
        }
    }
}
