/*
 * Holds one integral record's integral and time, both nullable text.
 */
package com.velvera.live.entity

class IntegralDetail {
    var integral: String? = null
    var time: String? = null
}
