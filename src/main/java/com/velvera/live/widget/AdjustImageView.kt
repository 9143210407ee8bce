package com.velvera.live.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide

/**
 * An image view that takes the height its image needs for the width it has (adjustViewBounds).
 */
class AdjustImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    fun loadImage(url: String?) {
        Glide.with(this).load(url).into(this)
    }
}
