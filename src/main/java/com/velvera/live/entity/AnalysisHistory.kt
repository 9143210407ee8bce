/*
 * Holds home, away and vs rows as nullable lists of untyped lists.
 */
package com.velvera.live.entity

class AnalysisHistory {


    var home: List<List<Any>>? = null
    var away: List<List<Any>>? = null
    var vs: List<List<Any>>? = null
}
