package com.velvera.base.util

import android.content.Context
import android.content.res.Resources

object ScreenUtil {

    @JvmStatic
    fun getScreenWidth(context: Context?): Int =
        (context?.resources ?: Resources.getSystem()).displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context?): Int =
        (context?.resources ?: Resources.getSystem()).displayMetrics.heightPixels

    /** Needs no context, so static initialisers may call it. */
    @JvmStatic
    fun getPxByDp(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /** For lengths worked out from a count, such as a voice message's seconds. */
    @JvmStatic
    fun getPxByDp(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
