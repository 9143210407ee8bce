package com.velvera.live.entity

/**
 * A league (competition) or channel. Two leagues are the same league when their ids match, so a
 * league from one list is found in another (stars, saved channels).
 */
class League {
    var id: String? = null
    var type: Int? = null
    var name: String? = null
    var logo: String? = null
    var match: List<Match>? = null
    var count: Int = 0
    var checked: Boolean = false

    override fun equals(other: Any?) = other is League && other.id == id

    override fun hashCode() = id?.hashCode() ?: 0
}
