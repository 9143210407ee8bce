package com.velvera.live.entity

/**
 * A goods of the points mall.
 */
class ShopMall {
    var cover: String? = null
    var goodsName: String? = null
}
