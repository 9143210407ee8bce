/*
 * Creates a new RoomViewModel instance every time it is invoked.
 */
package com.velvera.live.room

internal object RoomActivityViewModelProvider : () -> RoomViewModel {
    override fun invoke(): RoomViewModel {
        return RoomViewModel()
    }
}
