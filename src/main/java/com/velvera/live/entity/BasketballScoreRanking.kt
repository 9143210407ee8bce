package com.velvera.live.entity

/**
 * Basketball standings, one table per conference or group.
 */
class BasketballScoreRanking {
    var tables: List<Table>? = null

    class Table {
        var nameWithScope: String? = null
        var rows: List<Row>? = null
    }

    /** The column titles above a table's rows. */
    class TableHeader

    class Row {
        var teamId: String? = null
        var position: Int = 0
        var won: Int = 0
        var lost: Int = 0
        /** A fraction: 0.625 is 62.5%. */
        var wonRate: Float = 0f
        var pointsAvg: Float = 0f
        var pointsAgainstAvg: Float = 0f
    }
}
