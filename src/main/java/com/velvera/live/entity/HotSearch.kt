/*
 * Holds the title text of one hot search entry, null until set.
 */
package com.velvera.live.entity

class HotSearch {
    var title: String? = null
}
