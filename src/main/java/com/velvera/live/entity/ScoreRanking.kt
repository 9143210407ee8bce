package com.velvera.live.entity

/**
 * Football standings: one table per group, and the promotion zones that colour its rows.
 */
class ScoreRanking {
    var tables: List<Table>? = null
    var promotions: List<Promotion>? = null

    class Table {
        var group: Int = 0
        var rows: List<Row>? = null
    }

    class Row {
        var teamId: String? = null
        var promotionId: String? = null
        /** The colour of the row's promotion zone, set after loading. */
        var color: String? = null
        var position: Int = 0
        var total: Int = 0
        var won: Int = 0
        var draw: Int = 0
        var loss: Int = 0
        var goals: Int = 0
        var goalsAgainst: Int = 0
        var points: Int = 0
    }

    class Group(val group: Int)

    class Promotion {
        var id: String? = null
        var nameZh: String? = null
        var color: String? = null
    }
}
