/*
 * Holds a single integer status, which defaults to zero.
 */
package com.velvera.live.entity

class UserSignStatus {
    var status: Int = 0
}
