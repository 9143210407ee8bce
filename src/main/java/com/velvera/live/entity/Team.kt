package com.velvera.live.entity

/**
 * A team, or a player looked up by id (both come back in this form).
 */
class Team {
    var id: String? = null
    var teamId: String? = null
    var type: Int? = null
    var logo: String? = null
    var nameZh: String? = null
}
