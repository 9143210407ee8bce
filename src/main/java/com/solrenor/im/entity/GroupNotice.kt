/*
 * Holds group notice payloads, with GIFT and MEMBER_IN as integer constants and one nested class
 * for each; Gson maps the snake_case gift fields through SerializedName.
 */
package com.solrenor.im.entity

import com.google.gson.annotations.SerializedName

class GroupNotice {
    companion object {
        const val GIFT = 1
        const val MEMBER_IN = 2
    }

    class GiftNotice {
        var nickname: String? = null
        @SerializedName("gift_name")
        var giftName: String? = null
        @SerializedName("gift_image")
        var giftImage: String? = null
        var portrait: String? = null
        var count: Int = 1

        /**
         * Equality uses only nickname and giftName, so notices that differ only in giftImage,
         * portrait or count compare equal and hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as GiftNotice

            if (nickname != other.nickname) return false
            if (giftName != other.giftName) return false

            return true
        }

        override fun hashCode(): Int {
            var result = nickname?.hashCode() ?: 0
            result = 31 * result + (giftName?.hashCode() ?: 0)
            return result
        }
    }

    class MemberInNotice {
        var nickname: String? = null
    }
}
