/*
 * Holds a gift's id, name and image text, with an integer price.
 */
package com.velvera.live.entity

class Gift {
    var id: String? = null
    var name: String? = null
    var image: String? = null
    var price: Int = 0
}
