/*
 * Models an anchor deserialized by Gson, with snake_case keys mapped by annotation, plus a helper
 * that styles a subscribe button from the global star state.
 */
package com.velvera.live.entity

import android.view.View
import android.widget.TextView
import com.google.gson.annotations.SerializedName
import com.velvera.base.util.getColor
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel

class Anchor {

    /**
     * A room id of "0" reads as null, so callers see no room.
     */
    @SerializedName("room_id")
    var roomId: String? = null
        get() = if (field == "0") null else field

    @SerializedName("user_id")
    var userId: String? = null

    @SerializedName("live_status")
    var liveStatus: Int = 0

    var nickName: String? = null

    var nickname: String? = null

    var portrait: String? = null

    @SerializedName("push_status")
    var pushStatus: Int = 0

    var heat: Long = 0

    /**
     * Counts as live only when both the live and push statuses equal 1.
     */
    fun living() = liveStatus == 1 && pushStatus == 1

    companion object {

        /**
         * Does nothing unless the view is a TextView. If GlobalViewModel.isStar reports the userId
         * as starred, it shows the unsubscribe text and colours; otherwise it shows the subscribe
         * style.
         */
        fun View.isAnchorStar(userId: String?) {
            (this as? TextView)?.run {
                if (GlobalViewModel.isStar(userId)) {
                    setText(R.string.unsubscribe)
                    setTextColor(getColor(R.color._878787))
                    setBackgroundResource(R.drawable.shape_rect_stroke_e2e2e2_2px_radius_10dp)
                } else {
                    setText(R.string.subscribe)
                    setTextColor(getColor(R.color.anchor_star))
                    setBackgroundResource(R.drawable.shape_anchor_star)
                }
            }

        }
    }
}
