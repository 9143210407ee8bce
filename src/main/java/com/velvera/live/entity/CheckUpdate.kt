package com.velvera.live.entity

/**
 * The newest version of the app, as UpdateDialog shows it.
 */
class CheckUpdate {
    var version: String? = null
    var url: String? = null
    var title: String? = null
    var content: String? = null
    var isForceUpdate: Boolean = false
}
