/*
 * Token reply: ret starts at -1 and token as empty.
 */
package com.solrenor.lib.data

class AgoraToken {
    var ret = -1
    var token = ""
}
