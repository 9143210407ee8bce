/*
 * Creates a new RewardAdapter each time this object is invoked.
 */
package com.velvera.live.room

import com.velvera.live.room.reward.RewardAdapter

internal object RoomActivityRewardAdapterProvider : () -> RewardAdapter {
    override fun invoke(): RewardAdapter {
        return RewardAdapter()
    }
}
