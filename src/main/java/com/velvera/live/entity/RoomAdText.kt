/*
 * Holds a room's ad text with its url and an is_copy flag, and both strings start empty rather
 * than null.
 */
package com.velvera.live.entity

class RoomAdText {
    var content: String = ""
    var url: String = ""
    var is_copy = 0
}
