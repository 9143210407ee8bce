/*
 * Trend data: nullable IndexItem lists for each market, plus max, min and average Ouzhi summaries.
 */
package com.velvera.live.entity

/**
 * 趋势值
 */
class IndexData {

    val yazhi: List<IndexItem>? = null
    val ouzhi: List<IndexItem>? = null
    val daxiao: List<IndexItem>? = null
    val jiaoqiu: List<IndexItem>? = null
    val ouzhi_max: Ouzhi? = null
    val ouzhi_min: Ouzhi? = null
    val ouzhi_avg: Ouzhi? = null

}
