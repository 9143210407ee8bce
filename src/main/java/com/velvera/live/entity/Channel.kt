package com.velvera.live.entity

/**
 * All channels, split into the ones the user shows (focus) and the rest.
 */
class Channel {
    var focus: ArrayList<League>? = null
    var other: ArrayList<League>? = null
}
