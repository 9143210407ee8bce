/*
 * One company's odds row. Realtime and initial odds arrive as comma-joined strings and are split
 * on each read. The company name comes from the payload, or else from an id table.
 */
package com.velvera.live.entity

/**
 * realTime and initial_2 split on every access. For example, "0.85,2.5,1.0" gives three strings, a
 * null source gives null, and an empty string gives a list with one empty element.
 */
class IndexItem {

    /**
     * 实时赔率
     */
    var realtime: String? = null

    /**
     * 实时赔率
     */
    val realTime: List<String>?
        get() = realtime?.split(",")

    /**
     * 初始赔率
     */
    val initial: String? = null

    /**
     * 公司ID
     */
    var company_id: Int? = null

    /**
     * 公司名称
     */
    var company_name: String? = null

    /**
     * 初始赔率
     */
    val initial_2: List<String>?
        get() = initial?.split(",")

    /**
     * 公司名称
     */
    val companyName: String
        get() {
            // A non-empty company_name from the payload always wins; the id table is used only
            // when the name is null or empty.
            if (!company_name.isNullOrEmpty()) {
                return company_name.orEmpty()
            }
            // This is the same table as Index.companyName, so edits must be made in both places.
            // Unknown ids and null give "", so company_id 20 gives an empty name.
            return when (company_id) {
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
}
