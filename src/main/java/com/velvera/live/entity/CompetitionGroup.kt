/*
 * Holds an indexed, named group of competitions whose list may be null or replaced.
 */
package com.velvera.live.entity

class CompetitionGroup(val index: Int, val name: String, var competitions: List<Competition>?) {
    companion object {
        const val COMPETITION_1 = "一级赛事"
    }
}
