/*
 * Holds a team's logo, nameZh, nameEn, foundationTime and website; foundationTime defaults to 0,
 * the others to null.
 */
package com.velvera.live.entity

class TeamInfo {
    var logo: String? = null
    var nameZh: String? = null
    var nameEn: String? = null
    var foundationTime: Int = 0
    var website: String? = null
}
