/*
 * Models a team's roster as parsed by Gson: an optional manager and an optional list of players,
 * each built from JSON fields. Player adds three @Transient properties, which Gson skips, so they
 * are never filled from JSON. The first time salaryValue or positionName is read, it computes its
 * text from money, or from position and type, and stores that text in its backing field. A
 * non-empty result is kept, so type and position must be set before positionName is first read.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

/**
 * 球队成员
 */
class TeamMember {

    /**
     * Both stay null when the JSON lacks them, so callers must null-check before use.
     */
    var manager: Manager? = null
    var player: List<Player>? = null

    class Manager {
        var id: String? = null
        var age: Int = 0
        var logo: String? = null
        var birthday: Long = 0
        @SerializedName("name_en")
        var nameEn: String? = null
        @SerializedName("name_zh")
        var nameZh: String? = null
        var nationality: String? = null     //国籍
        @SerializedName("preferred_formation")
        var preferredFormation: String? = null
        @SerializedName("team_id")
        var teamId: String? = null
        @SerializedName("updated_at")
        var updatedAt: Long = 0     //更新时间
    }

    class Player {
        var id: String? = null
        var name: String? = null
        var money: Long = 0
        /**
         * Caches money as text: money 1500 gives "1500". Money of 0 or below gives "", which is
         * empty, so the getter recomputes on each later read until money is positive.
         */
        @Transient
        var salaryValue: String? = null
            get() {
                if(field.isNullOrEmpty()) {
                    field = if(money > 0) "${money}" else ""
                }
                return field
            }

        var position: String? = null

        //type 为 1 时按足球位置取名, 为 2 时按篮球位置取名, 其余为"其他"
        @Transient
        var type: Int? = 0

        /**
         * For example, type 2 with position "G" gives "后卫", while type 1 with "G" gives "守门员". An
         * unknown code, or any type other than 1 or 2, gives "其他", and that value is cached too.
         */
        @Transient
        var positionName: String? = null
            get() {
                // The lookup runs only when the field is null or empty, so a value assigned
                // directly is returned unchanged.
                if(field.isNullOrEmpty()) {
                    field = when(type) {
                        1 -> {
                            when(position) {
                                "M" -> {
                                    "中场"
                                }
                                "F" -> {
                                    "前锋"
                                }
                                "G" -> {
                                    "守门员"
                                }
                                "D" -> {
                                    "后卫"
                                }
                                else -> {
                                    "其他"
                                }
                            }
                        }
                        2 -> {
                            when(position) {
                                "G" -> {
                                    "后卫"
                                }
                                "PG" -> {
                                    "组织后卫"
                                }
                                "F" -> {
                                    "前锋"
                                }
                                "SG" -> {
                                    "得分后卫"
                                }
                                "SF" -> {
                                    "小前锋"
                                }
                                "PF" -> {
                                    "大前锋"
                                }
                                "C" -> {
                                    "中锋"
                                }
                                else -> {
                                    "其他"
                                }
                            }
                        }
                        else -> {
                            "其他"
                        }
                    }
                }
                return field
            }

        var logo: String? = null
    }
}
