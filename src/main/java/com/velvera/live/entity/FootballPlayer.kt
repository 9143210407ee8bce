/*
 * Holds one player's per-match football statistics as integer counts. Every count defaults to 0
 * and both ids default to empty text. A field missing from the data therefore reads as zero or
 * blank, never null, except for name.
 */
package com.velvera.live.entity

/**
 * One player's statistics in a match; name is filled from the formation.
 */
class FootballPlayer {
    /**
     * Empty text rather than null, unlike name, so this id is always a non-null String.
     */
    var playerId: String = ""
    var teamId: String = ""
    var name: String? = null
    var first: Int = 0
    /** Rating times 100. */
    var rating: Int = 0
    var minutesPlayed: Int = 0
    var goals: Int = 0
    var penalty: Int = 0
    var assists: Int = 0
    var redCards: Int = 0
    var yellowCards: Int = 0
    var shots: Int = 0
    var shotsOnTarget: Int = 0
    var dribble: Int = 0
    var dribbleSucc: Int = 0
    var clearances: Int = 0
    var blockedShots: Int = 0
    var interceptions: Int = 0
    var tackles: Int = 0
    var passes: Int = 0
    var passesAccuracy: Int = 0
    var crosses: Int = 0
    var crossesAccuracy: Int = 0
    var longBalls: Int = 0
    var longBallsAccuracy: Int = 0
    var duels: Int = 0
    var duelsWon: Int = 0
    var dispossessed: Int = 0
    var fouls: Int = 0
    var wasFouled: Int = 0
    var saves: Int = 0
    var punches: Int = 0
    var runsOut: Int = 0
    var runsOutSucc: Int = 0
    var goodHighClaim: Int = 0
}
