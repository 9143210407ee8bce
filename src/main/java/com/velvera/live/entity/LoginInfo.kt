/*
 * Holds login response fields that Gson maps from JSON, such as the customer id, token, identifier
 * and score page address, with no logic of its own.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

/**
 * 登录信息
 */
class LoginInfo {
    @SerializedName("free_id")
    var free_id: Int? = null

    /**
     * 用户id
     */
    @SerializedName("customer_id")
    var id: Long = 0

    @SerializedName("fastkey")
    var fastkey: String? = null

    @SerializedName("token")
    var token: String? = null

    /**
     * 用户标识
     */
    @SerializedName("identifier")
    var identifier: String = ""

    /**
     * 比分地址
     */
    @SerializedName("score_h5_url")
    var score_h5_url: String? = null
}
