/*
 * Holds a Gson-mapped user profile whose money amount is lazily turned into a cached, two-size
 * styled yuan string, which is rebuilt after each money change.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName
import com.velvera.base.util.SpannableBuilder
import com.velvera.base.util.toFixed
import com.velvera.live.R

class UserInfo {

    var id: String? = null
    var portrait: String? = null
    var username: String? = null
    var token: String? = null
    var balance: Int = 0

    /** 余额 元  */
    @SerializedName("balance_loose")
    var money: Float = 0f
        set(value) {
            field = value
            // Drops the cached text so the next read rebuilds it from the new amount.
            moneyString = null
        }

    @SerializedName("real_status")
    var realStatus: Int = 0
    var phone: String? = null


    @SerializedName("event_id")
    var starMatch: String? = null
    var moneyString: CharSequence? = null
        get() {
            // If SpannableBuilder.newInstance returns null, the field stays null and the rebuild
            // is retried on the next read.
            if (field == null || field?.length == 0) {
                val moneyString: String = toFixed(money, 2)
                field = SpannableBuilder.newInstance()?.apply {
                    // If toFixed gives "12.50", the text is "￥12" at sp20 followed by ".50" at
                    // sp15.
                    val split = moneyString.split(".")
                    val first = split.getOrNull(0)
                    if (first != null) {
                        appendText(R.dimen.sp20,R.color.white,"\uffe5$first")
                    }
                    val second = split.getOrNull(1)
                    if (second != null) {
                        appendText(R.dimen.sp15,R.color.white,".$second")
                    }
                }?.result
            }
            return field
        }
}
