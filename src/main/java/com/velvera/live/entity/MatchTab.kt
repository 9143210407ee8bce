/*
 * One competition tab as it appears in the match list response.
 */
package com.velvera.live.entity

class MatchTab {
    var competition_id:Int = 0
    var name_zh:String = ""
    var short_name_zh:String = ""
    var match_type:Int = 0
    var platform_type:Int = 0
}
