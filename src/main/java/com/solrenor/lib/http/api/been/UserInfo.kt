/*
 * Holds one user's profile, balance and settings. coin_list keeps per-type coin entries that the
 * three coin methods clear, append to and search, and name picks a display name from the name
 * fields.
 */
package com.solrenor.lib.http.api.been

import android.text.TextUtils

 class UserInfo {
    var uid: Long? = null
    var shareurl: String? = null
    var headPath: String? = null
    var isOnline: Boolean = false
    var serverIp: String? = null
    var serverPort = 80
    var channel: Int = 0
    var lastlogintime: Int = 0
    var lastlogouttime: Int = 0
    var thirduid: Int = 0
    var region: String? = null
    var usertype: Int = 0
    var firstname: String = ""
    var lastname: String = ""
    var nickname: String? = null
    var headurl: String? = null
    var coin: Int = 0
    var freezecoin: Int = 0
    var coin_list: MutableList<CoinInfo> = ArrayList()
    var shopcoin: Int = 0
    var fid: Int = 0
    var fname: String? = null
    var sign: String? = null
    var qrcode: String? = null
    var sex: String? = null
    var pinyin: String? = null
    var firstLetter: String? = null
    var vipLevel: Int = 0
    var phonenum: String? = null
    var zone: String = "86"
    var fastkey: String? = null
    var regtime: Int = 0
    var pay_pwd_flag: Boolean = false
    var downurlcode : String? = null


    fun clearCoinInfo() {
        coin_list.clear()
    }
    /**
     * Appends without checking for an existing entry of the same cointype, so several entries of
     * one type can coexist.
     */
    fun addCoinInfo(coinInfo: CoinInfo){
        coin_list.add(coinInfo)
    }

    /**
     * Returns the first entry whose cointype matches, so later entries of a duplicated type are
     * never returned; null when none match or the list is empty.
     */
    fun getCoinInfoByType(type: Int): CoinInfo? {
        return coin_list.firstOrNull { it.cointype == type }
    }

    val name: String
        get() {
        var name = ""
        // Name parts are used only when nickname is empty and at least one part is set. Otherwise
        // nickname is returned, or an empty string when it is null.
        if (TextUtils.isEmpty(nickname) && (!TextUtils.isEmpty(lastname) || !TextUtils.isEmpty(firstname))) {
            // Example: lastname "Li" and firstname "Wei" give "LiWei"; no separator is inserted,
            // and an empty part simply drops out.
            name = lastname + firstname
        } else {
            name = nickname ?: ""
        }
        return name
    }



}
