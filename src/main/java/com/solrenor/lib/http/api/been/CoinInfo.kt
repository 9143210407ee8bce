package com.solrenor.lib.http.api.been

/**
 * The user's balance in one coin type.
 */
class CoinInfo {
    var coin = 0
    var cointype = 0
    var freezecoin = 0
    var shopcoin = 0
    var shopfreezecoin = 0
}
