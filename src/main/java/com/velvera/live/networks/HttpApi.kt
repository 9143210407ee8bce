package com.velvera.live.networks

import com.velvera.net.retrofit.RetrofitManager

/**
 * Addresses of the plain (unencrypted) HTTP calls: mainURL is the API host chosen at start, ending
 * in "/", taken when this is first used; paths follow it.
 */
object HttpApi {
    @JvmField
    val mainURL = RetrofitManager.HOST.trimEnd('/') + "/"

    /** The news list; NetDao signs it as "bro-news/" + news_list + time. */
    const val news_list = "api/news/list"
}
