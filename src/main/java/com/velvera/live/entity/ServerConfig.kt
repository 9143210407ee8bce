/*
 * Holds the app settings the server sends, as a Gson model: each property is filled from the JSON
 * key named in its @SerializedName. The class has a no-argument constructor, so Gson runs the
 * initializers, and any key missing from the response keeps the value written here. Flags are
 * mostly Int values that start at 0, and links and images are mostly Strings that start empty.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class ServerConfig {

    @SerializedName("start_up_img")
    var start_up_img: String = ""

    @SerializedName("start_up_url")
    var start_up_url: String = ""

    @SerializedName("all_chat")
    var all_chat: Int = 0

    @SerializedName("is_tourists_chat")
    var is_tourists_chat: Int = 0

    /**
     * Named messageOverTime in code but read from private_message_over. The annotation, not the
     * property name, links it to the JSON, so the property can be renamed only while the
     * annotation stays.
     */
    @SerializedName("private_message_over")
    var messageOverTime: Int = 0

    @SerializedName("ball_news_comment")
    var ball_news_comment: Int = 0

    @SerializedName("service_uid")
    var service_uid: Int = 0        //客服用户id

    @SerializedName("top_title")
    var top_title: String = ""      //标题

    /**
     * Starts at 8 rather than 0, so a response without chat_ad_interval still gives 8.
     */
    @SerializedName("chat_ad_interval")
    var chat_ad_interval: Int = 8

    @SerializedName("shop_open_status")
    var shop_open_status: Int = 0

    @SerializedName("chatroom_content")
    var chatroom_content: String = ""   //群聊公告

    @SerializedName("app_68")
    var app_68: String = ""

    @SerializedName("pmd_content")
    var pmd_content: String = ""    //滚动公告

    @SerializedName("pmd_url")
    var pmd_url: String = ""        //广告连接

    @SerializedName("ad_img")
    var ad_img: String = ""     //广告图片

    @SerializedName("ad_url")
    var ad_url: String = ""     //广告跳转链接

    @SerializedName("host_id_copy")
    var host_id_copy: String = ""

    @SerializedName("match_ad_img")
    var match_ad_img: String = ""   //赛事分析广告图片

    @SerializedName("match_ad_url")
    var match_ad_url: String = ""   //赛事分析广告跳转地址

    /**
     * Read from chat_home_status although the property is named hide_live. It starts at 1, so a
     * missing key leaves it at 1 rather than 0.
     */
    @SerializedName("chat_home_status")
    var hide_live: Int = 1  //首页的聊球隐藏
    @SerializedName("home_red_img")
    var home_red_img: String = ""

    @SerializedName("home_red_url")
    var home_red_url: String = ""

    /**
     * Mapped from tap_show; a missing key leaves 0.
     */
    @SerializedName("tap_show")
    var customTab: Int = 0

    @SerializedName("chat_hb_price")
    var chat_hb_price: String = ""

    @SerializedName("red_envelope_weclome")
    var red_envelope_weclome: String = ""

    @SerializedName("chat_hb_time")
    var chat_hb_time: String = ""

    @SerializedName("is_show_night")
    var is_show_night: Int = 0

    @SerializedName("night_url")
    var night_url: String = ""

    @SerializedName("ad_status")
    var ad_status: Int = 0

    @SerializedName("log_api_url")
    var log_api_url: String = ""

    @SerializedName("openad_img")
    var openad_img: String = ""

    @SerializedName("openad_url")
    var openad_url: String = ""

    @SerializedName("live_load_img")
    var live_load_img: String = ""

    /**
     * Starts at 1, like is_lb below, so a missing key counts as 1 rather than 0.
     */
    @SerializedName("is_show_up68_copy_share")
    var is_show_up68_copy_share: Int = 1

    @SerializedName("openad_time")
    var openad_time: Int = 0

    @SerializedName("openguest")
    var openguest: Int = 0

    @SerializedName("is_lb")
    var is_lb: Int = 1

    @SerializedName("live_jump_url")
    var live_jump_url: String = ""

    @SerializedName("live_jump_info")
    var live_jump_info: String = ""

    @SerializedName("live_jump_new_channel")
    var live_jump_new_channel: String = ""

    @SerializedName("live_jump_bao")
    var live_jump_bao: String = ""

    @SerializedName("live_jump_time")
    var live_jump_time: Int = 0

    /**
     * Holds a JSON array of strings. When forever_url is absent, the list stays empty rather than
     * null, so callers can iterate it directly.
     */
    @SerializedName("forever_url")
    var foreverUrl: ArrayList<String> = arrayListOf()

    @SerializedName("is_maintain")
    var isMaintain: Int = 0

    @SerializedName("is_has_private")
    var isHasPrivate: Int = 0

    @SerializedName("is_has_communication")
    var isHasCommunication: Int = 0

    @SerializedName("is_has_add_friend")
    var isHasAddFriend: Int = 0

    @SerializedName("is_has_chat")
    var isHasChat: Int = 0

    @SerializedName("is_has_history")
    var isHasHistory: Int = 0

    @SerializedName("is_has_analysis")
    var isHasAnalysis: Int = 0

    @SerializedName("is_has_player_stats")
    var isHasPlayerStats: Int = 0

    @SerializedName("is_has_intelligence")
    var isHasIntelligence: Int = 0

    @SerializedName("is_has_tencent_captcha")
    var isHasTencentCaptcha: Int = 0

    @SerializedName("chat_interval_time") //聊天公屏 间隔时间
    var chat_interval_time: Int = 0

    /**
     * homeLogo and homeLogoB take the white and black GIF keys; both stay empty when those keys
     * are missing.
     */
    @SerializedName("home_lefttop_white_gif")
    var homeLogo: String = ""

    @SerializedName("home_lefttop_black_gif")
    var homeLogoB: String = ""

}
