/*
 * Holds a news item's id, title and cover, all nullable text.
 */
package com.velvera.live.entity

class News1 {
    var id: String? = null
    var title: String? = null
    var cover: String? = null
}
