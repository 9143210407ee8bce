/*
 * Holds a home option's name with a nullable type number.
 */
package com.velvera.live.entity

class HomeOption {
    var name: String? = null
    var type: Int? = null
}
