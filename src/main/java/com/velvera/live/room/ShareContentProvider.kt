/*
 * Supplies share text as a no-argument function, taking match content from the view model when
 * shareMatch is true and room content otherwise.
 */
package com.velvera.live.room

internal class ShareContentProvider(
    private val shareMatch: Boolean,
    private val roomViewModel: RoomViewModel,
    private val matchId: String?,
    private val matchType: Int?,
    private val roomTitle: String?,
    private val roomId: String?
) :
    () -> String {

    /**
     * Builds the text anew on each call rather than caching it.
     */
    override fun invoke(): String {
        return if (shareMatch) roomViewModel.getMatchContent(
            matchId,
            matchType,
            roomTitle
        ) else roomViewModel.getRoomContent(
            roomId,
            roomTitle
        )
    }
}
