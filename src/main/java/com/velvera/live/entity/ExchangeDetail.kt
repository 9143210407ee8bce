/*
 * Holds one exchange record: the goods cover and name, integral as text, a quantity and contact
 * fields.
 */
package com.velvera.live.entity

class ExchangeDetail {
    var cover: String? = null
    var goodName: String? = null
    var integral: String? = null
    var num: Int = 0
    var name: String? = null
    var tel: String? = null
    var address: String? = null
    var time: String? = null
}
