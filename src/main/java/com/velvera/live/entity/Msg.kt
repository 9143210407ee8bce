/*
 * A single message string from a server reply.
 */
package com.velvera.live.entity

class Msg {
    var msg:String = ""
}
