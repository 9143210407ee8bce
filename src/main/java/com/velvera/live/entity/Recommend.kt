/*
 * Holds a titled group of Live entries with a total and a show type, mapped from recomm_title and
 * show_type; type is nullable but starts at 0.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class Recommend {
    @SerializedName("recomm_title")
    var title: String? = null
    var total: Int = 0
    @SerializedName("show_type")
    var showType: Int = 0
    var list: ArrayList<Live>? = null
    var type: Int? = 0
}
