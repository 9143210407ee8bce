/*
 * Holds a charge option's id with its coin and money amounts.
 */
package com.velvera.live.entity

class Charge {
    var id: String? = null
    var coin: Float = 0f
    var money: Float = 0f
}
