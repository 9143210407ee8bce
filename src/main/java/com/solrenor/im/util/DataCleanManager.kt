package com.solrenor.im.util

import android.content.Context
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils

/**
 * The app's cache folders (internal and external): their total size for display, and clearing them.
 */
object DataCleanManager {

    fun getTotalCacheSize(context: Context): String =
        ConvertUtils.byte2FitMemorySize(FileUtils.getLength(context.cacheDir) + FileUtils.getLength(context.externalCacheDir))

    fun clearAllCache(context: Context) {
        FileUtils.deleteAllInDir(context.cacheDir)
        FileUtils.deleteAllInDir(context.externalCacheDir)
    }
}
