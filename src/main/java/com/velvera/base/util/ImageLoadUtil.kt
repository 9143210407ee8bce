package com.velvera.base.util

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

object ImageLoadUtil {

    @JvmStatic
    fun load(iv: ImageView, url: String?) = iv.load(url)

    @JvmStatic
    fun loadRoundImage(iv: ImageView, url: String?, radiusPx: Int) = iv.loadRound(url, 0, radiusPx)

    /** Plays an animated GIF; [placeholder] shows while it loads or when it fails. */
    @JvmStatic
    fun loadGif(iv: ImageView, url: String?, @DrawableRes placeholder: Int) {
        Glide.with(iv).asGif().load(if (url.isNullOrEmpty()) null else url)
            .placeholder(placeholder).error(placeholder).into(iv)
    }
}
