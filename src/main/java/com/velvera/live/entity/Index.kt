/*
 * An odds index record for a match, with asia, eu and bs value lists parsed from JSON. It also
 * holds transient init and realTime links to other Index snapshots, and a company display name
 * derived from companyId.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

/**
 * The init and realTime fields are transient, and Gson skips transient fields by default, so JSON
 * never fills them.
 */
open class Index {
    var id: String? = null

    @SerializedName("match_id")
    var matchId: String? = null

    /**
     * Starts at 4, so a record parsed without company_id resolves to company 4. An explicit JSON
     * null makes companyName empty.
     */
    @SerializedName("company_id")
    var companyId: Int? = 4

    @SerializedName("is_initial")
    var isInitial: Int = 0

    /**
     * 亚盘指数
     */
    var asia: List<String>? = null

    /**
     * 欧指指数
     */
    var eu: List<String>? = null

    /**
     * 大小球指数
     */
    var bs: List<String>? = null

    /**
     * 比分
     */
    var scores: String? = null

    /**
     * 初始值
     */
    @Transient
    var init: Index? = null

    /**
     * 实时值
     */
    @Transient
    var realTime: Index? = null

    /**
     * Fixed id-to-name table. Ids 1 and 20, ids above 22, and null all give "".
     * IndexItem.companyName repeats this table, so edits must be made in both places.
     */
    val companyName: String
        get() = when (companyId) {
            2 -> "BET365"
            3 -> "皇冠"
            4 -> "10BET"
            5 -> "立博"
            6 -> "明陞"
            7 -> "澳彩"
            8 -> "SNAI"
            9 -> "威廉希尔"
            10 -> "易胜博"
            11 -> "韦德"
            12 -> "EuroBet"
            13 -> "Inter wetten"
            14 -> "12bet"
            15 -> "利记"
            16 -> "盈禾"
            17 -> "18Bet"
            18 -> "Fun88"
            19 -> "竞彩官方"
            21 -> "188"
            22 -> "平博"
            else -> ""
        }


}
