/*
 * Holds the Config keys that store each match alert switch's on/off state.
 */
package com.velvera.live.main.schedule.setting

object MatchSetting {
    val MATCH_GAOL_TIP = "MATCH_GAOL_TIP"
    val MATCH_SOUND_TIP = "MATCH_SOUND_TIP"
    val MATCH_VIBRATE_TIP = "MATCH_VIBRATE_TIP"
    val MATCH_ANIMATION_TIP = "MATCH_ANIMATION_TIP"
}
