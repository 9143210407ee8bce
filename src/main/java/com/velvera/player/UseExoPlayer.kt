package com.velvera.player

import com.shuyu.gsyvideoplayer.player.PlayerFactory
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

/**
 * Makes ExoPlayer the engine of every GSY player created after this call.
 */
fun useExoPlayer() {
    PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
}
