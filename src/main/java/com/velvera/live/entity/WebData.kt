/*
 * Holds an integer uid and a showBar flag, which default to zero and false.
 */
package com.velvera.live.entity

class WebData {
    var uid: Int = 0
    var showBar: Boolean = false
}
