/*
 * Holds an area id and two name fields, all nullable text.
 */
package com.velvera.live.entity

class Area {
    var id: String? = null
    var nameZh: String? = null
    var nameEn: String? = null
}
