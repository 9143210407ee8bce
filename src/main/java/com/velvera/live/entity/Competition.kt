/*
 * Holds a competition's id, short name and logo, plus a checked flag.
 */
package com.velvera.live.entity

class Competition {
    var id: String? = null
    var shortNameZh: String? = null
    var logo: String? = null
    var checked: Boolean = false
}
