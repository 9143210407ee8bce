/*
 * Persists search history as one JSON array of strings under a single disk-cache key: saving
 * overwrites the whole list, reading parses it back or yields an empty list when nothing is
 * stored, and clearing removes the entry.
 */
package com.velvera.live.search

import com.blankj.utilcode.util.CacheDiskUtils
import com.google.gson.reflect.TypeToken
import com.velvera.base.net.GsonManager

object SearchHistoryManager {

    private const val CACHE_KEY = "Y29tLndlc3Rjb2FzdC5jYXJ0b29uLnNlYXJjaC5TZWFyY2hIaXN0b3J5TWFuYWdlcg=="

    fun getSearchHistory(): ArrayList<String> {
        val ch = CacheDiskUtils.getInstance().getString(CACHE_KEY)
        return GsonManager.getGson().fromJson<ArrayList<String>>(ch, object : TypeToken<ArrayList<String>>() {}.type) ?: ArrayList()
    }

    fun saveSearchHistory(list: List<String>) {
        CacheDiskUtils.getInstance().put(CACHE_KEY, GsonManager.getGson().toJson(list))
    }

    fun clear() {
        CacheDiskUtils.getInstance().remove(CACHE_KEY)
    }

}
