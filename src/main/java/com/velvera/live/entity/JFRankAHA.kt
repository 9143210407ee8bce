/*
 * Standings rows split into home, away and all mutable lists.
 */
package com.velvera.live.entity

class JFRankAHA {
    var home: MutableList<JFRankData>? = null
    var away: MutableList<JFRankData>? = null
    var all: MutableList<JFRankData>? = null
}
