package com.velvera.live.entity

class LookOrSend {
    /** 1 when the free trial has been used. */
    var status: Int = 0
}
