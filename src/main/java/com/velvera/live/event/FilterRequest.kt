/*
 * Pairs a match type and a FilterResult with a competition list and a count map, both lazily
 * created and empty; the map accepts null keys.
 */
package com.velvera.live.event

import com.velvera.live.entity.CompetitionGroup

class FilterRequest constructor(val matchType: Int, val result: FilterResult) {
    val competitions: ArrayList<CompetitionGroup> by lazy {
        arrayListOf()
    }

    val competitionMatchCount: HashMap<String?, Int> by lazy {
        hashMapOf()
    }
}
