/*
 * Creates a new BannerAdapter each time it is invoked as a function.
 */
package com.velvera.live.room

internal object RoomActivityBannerAdapterProvider : () -> BannerAdapter {
    override fun invoke(): BannerAdapter {
        return BannerAdapter()
    }
}
