package com.velvera.live.entity

/**
 * Results of a run of matches: wins, draws and losses, the same against the Asian handicap, and
 * over (da), under (xiao) and push (zou) against the goal line.
 */
class AnalysisCount {
    var win = 0
    var draw = 0
    var fail = 0
    var asiaWin = 0
    var asiaDraw = 0
    var asiaFail = 0
    var da = 0
    var xiao = 0
    var zou = 0
}
