/*
 * Wraps a single integer status that defaults to 0.
 */
package com.velvera.live.entity

class HostZan {
    var status: Int = 0
}
