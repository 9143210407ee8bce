package com.velvera.live.dao

/**
 * The answer of the maintenance check: withdrawal is 1 while the service is withdrawn for
 * maintenance and 0 once it is back.
 */
class Maintain {
    var withdrawal: Int = 0
}
