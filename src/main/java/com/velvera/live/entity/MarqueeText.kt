/*
 * Carries Gson-mapped room notice data: marquee text and link, room ad entries, a private popup's
 * image, title, text and link, and messages to send automatically.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

/**
 * 跑马灯文字
 */
class MarqueeText {
    var room_ad_title: String = ""

    var room_ad_time: String = ""

    var private_status: Int = 0

    /**
     * 图片
     */
    var private_img: String = ""

    /**
     * 标题
     */
    var private_title: String = ""

    /**
     * 内容
     */
    var private_info: String = ""

    /**
     * 跳转链接
     */
    var private_url: String = ""

    var room_ad_status: Int = 0

    /**
     * Starts as an empty list, which stays in place when the JSON has no such key.
     */
    var room_ad_data: MutableList<RoomAdText> = mutableListOf()

    /**
     * 跑马灯内容
     */
    @SerializedName("pmd_content")
    var pmd_content: String = ""

    /**
     * 跑马灯url
     */
    @SerializedName("pmd_url")
    var pmd_url: String = ""

    /**
     * 自动发送消息
     */
    @SerializedName("automatically_send_data")
    var automaticallyData: MutableList<AutomaticallyData> = mutableListOf()
}
