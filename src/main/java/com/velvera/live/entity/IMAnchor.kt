/*
 * Anchor profile data with a follow flag, plus a View extension that styles a subscribe toggle.
 */
package com.velvera.live.entity

import android.view.View
import android.widget.TextView
import com.velvera.base.util.getColor
import com.velvera.live.R

class IMAnchor {
    var id: String? = null
    var portrait: String? = null
    var free_id: Int = 0

    var free_fid: Int = 0

    var push_status: Long = 0

    /**
     * 主播热度
     */
    var heat: Int = 0

    var nickname: String? = null

    var is_follow: Int = 0

    companion object {
        /**
         * This is declared in the companion, so callers need the companion in scope, as in
         * with(IMAnchor) { view.isFocus(true) }. The Boolean is passed in and is never read from
         * is_follow.
         */
        fun View.isFocus(isFollow: Boolean) {
            // The as? cast returns at once for any view that is not a TextView, leaving that view
            // unchanged.
            val textView = this as? TextView ?: return
            if (isFollow) {
                textView.setText(R.string.unsubscribe)
                textView.setTextColor(getColor(R.color._878787))
                textView.setBackgroundResource(R.drawable.shape_rect_stroke_e2e2e2_2px_radius_10dp)
            } else {
                textView.setText(R.string.subscribe)
                textView.setTextColor(getColor(R.color.anchor_star))
                textView.setBackgroundResource(R.drawable.shape_anchor_star)
            }
        }
    }
}
