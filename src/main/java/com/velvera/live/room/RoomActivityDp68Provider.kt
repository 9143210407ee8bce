/*
 * Returns the dp68 dimension resource, read through getDimen on every call.
 */
package com.velvera.live.room

import com.velvera.live.R

internal object RoomActivityDp68Provider : () -> Int? {
    override fun invoke(): Int {
        return com.velvera.base.util.getDimen(R.dimen.dp68)
    }
}
