/*
 * Holds a title, content and money text, each nullable and null by default.
 */
package com.velvera.live.entity

class Welfare {
    var title: String? = null
    var content: String? = null
    var money: String? = null
}
