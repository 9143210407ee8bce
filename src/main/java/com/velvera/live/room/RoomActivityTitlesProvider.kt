/*
 * Returns a new, empty list of title strings on every call.
 */
package com.velvera.live.room

internal object RoomActivityTitlesProvider : () -> ArrayList<String> {
    override fun invoke(): ArrayList<String> {
        return arrayListOf()
    }
}
