/*
 * Holds notice text plus an open flag that defaults to 1.
 */
package com.velvera.live.entity

class NoticeConfig {
    var notice_content: String = ""
    var notice_pre_content: String = ""
    var notice_open: Int? = 1
}
