/*
 * Holds a country's id, logo and name, each null until set.
 */
package com.velvera.live.entity

class Country {
    var id: String? = null
    var logo: String? = null
    var nameZh: String? = null
}
