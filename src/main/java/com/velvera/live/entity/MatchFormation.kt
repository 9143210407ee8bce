/*
 * Holds each side's player list and formation text. Each player carries a shirt number, a position
 * name and x, y coordinates.
 */
package com.velvera.live.entity

class MatchFormation {
    var home: List<Player>? = null
    var away: List<Player>? = null
    var homeFormation: String? = null
    var awayFormation: String? = null

    class Player {
        var id: Int = 0
        var name: String? = null
        var shirtNumber: Int = 0
        var position: String = ""
        var x: Int = 0
        var y: Int = 0
        /** 1 for a starter, 0 for a substitute. */
        var first: Int = 0
    }
}
