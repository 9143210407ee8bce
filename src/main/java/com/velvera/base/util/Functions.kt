/*
 * Top-level functions that take the receiver as an argument and delegate to the matching
 * extensions and helpers in Function.kt. loadOval is the only one with its own loading code.
 */
package com.velvera.base.util

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velvera.base.adapter.BaseAdapter
import rx.Observer
import rx.Subscription

// The plain forms of the extensions in Function.kt: a second file, as both compile to the same
// JVM signature.

fun newBaseViewHolder(parent: ViewGroup, @LayoutRes layoutId: Int, adapter: BaseAdapter<*>): BaseAdapter.BaseViewHolder =
    parent.newBaseViewHolder(layoutId, adapter)

fun inflate(parent: ViewGroup, @LayoutRes layoutId: Int): View = parent.inflate(layoutId)

/**
 * A null view is ignored, unlike the extension forms, which need a non-null receiver.
 */
fun visible(view: View?) {
    view?.visible()
}

fun gone(view: View?) {
    view?.gone()
}

fun invisible(view: View?) {
    view?.invisible()
}

fun load(iv: ImageView, url: String?, @DrawableRes placeholder: Int = 0) = iv.load(url, placeholder)

fun loadRound(iv: ImageView, url: String?, @DrawableRes placeholder: Int = 0, radiusPx: Int = ScreenUtil.getPxByDp(8)) =
    iv.loadRound(url, placeholder, radiusPx)

/** A circle [size] (a dimen id) across. */
fun loadOval(iv: ImageView, url: String?, @DimenRes size: Int) {
    // The dimen is turned into pixels; the image is loaded at that square size and cropped to a
    // circle, with no placeholder or error image.
    val px = getDimen(size)
    Glide.with(iv).load(if (url.isNullOrEmpty()) null else url)
        .apply(RequestOptions.circleCropTransform().override(px, px)).into(iv)
}

/**
 * getColor(this) takes an argument, so it resolves to the top-level resource lookup, not back to
 * this extension.
 */
fun @receiver:ColorRes Int.getColor(): Int = getColor(this)

fun Float.toFixed(digits: Int): String = toFixed(this, digits)

fun <T, R> T.rx(block: (T) -> R, observer: Observer<in R>): Subscription = rx(this, block, observer)
