/*
 * Returns a new, empty list of fragments on every call.
 */
package com.velvera.live.room

import androidx.fragment.app.Fragment

internal object RoomActivityFragmentsProvider : () -> ArrayList<Fragment> {
    override fun invoke(): ArrayList<Fragment> {
        return arrayListOf()
    }
}
