package com.velvera.base.util

import androidx.annotation.StringRes

object MultiLanguage {

    /** The string [id] in the app's current language. */
    fun getString(@StringRes id: Int): String = App.applicationContext.getString(id)
}
