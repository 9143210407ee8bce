/*
 * An event that carries one text content string, which is empty by default.
 */
package com.velvera.live.event

class DanmuEvent {
    var content: String = ""
}
