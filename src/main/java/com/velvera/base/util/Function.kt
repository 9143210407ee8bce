package com.velvera.base.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.velvera.base.R
import com.velvera.base.adapter.BaseAdapter
import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.Calendar
import java.util.Locale

/** Inflates [layoutId] into this parent (not attached) and wraps it in a holder of [adapter]. */
fun ViewGroup.newBaseViewHolder(@LayoutRes layoutId: Int, adapter: BaseAdapter<*>): BaseAdapter.BaseViewHolder =
    BaseAdapter.BaseViewHolder(inflate(layoutId), adapter)

fun ViewGroup.inflate(@LayoutRes layoutId: Int): View =
    LayoutInflater.from(context).inflate(layoutId, this, false)

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

/** Width and height both become [size] px. */
fun View.setSize(size: Int) {
    layoutParams = layoutParams?.apply {
        width = size
        height = size
    } ?: ViewGroup.LayoutParams(size, size)
}

/** An empty or null url shows the placeholder (nothing when it is 0). */
fun ImageView.load(url: String?, @DrawableRes placeholder: Int = 0) {
    Glide.with(this).load(if (url.isNullOrEmpty()) null else url)
        .placeholder(placeholder).error(placeholder).into(this)
}

/** Rounded corners of [radiusPx]; the image is centre-cropped first. */
fun ImageView.loadRound(
    url: String?,
    @DrawableRes placeholder: Int = 0,
    radiusPx: Int = ScreenUtil.getPxByDp(8)
) {
    Glide.with(this).load(if (url.isNullOrEmpty()) null else url)
        .transform(CenterCrop(), RoundedCorners(radiusPx.coerceAtLeast(1)))
        .placeholder(placeholder).error(placeholder).into(this)
}

fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(App.applicationContext, id)

fun getDimen(@DimenRes id: Int): Int = App.applicationContext.resources.getDimensionPixelSize(id)

fun getString(@StringRes id: Int): String = App.applicationContext.getString(id)

/** Parses [s] as an integer, 0 when it is null or not a number. */
fun toInt(s: String?): Int = s?.trim()?.toIntOrNull() ?: s?.trim()?.toDoubleOrNull()?.toInt() ?: 0
@JvmName("toIntOfNullable")
fun String?.toInt(): Int = toInt(this)

fun toFixed(value: Float, digits: Int): String = String.format(Locale.US, "%.${digits}f", value)

/**
 * Runs [block] on [input] on an io thread and hands the result to [observer] on the main thread.
 * The caller keeps the subscription to cancel it.
 */
fun <T, R> rx(input: T, block: (T) -> R, observer: Observer<in R>): Subscription =
    Observable.just(input).map { block(it) }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer)

/** The value at [b] of the group that starts at [a] in an odds list, or null when missing. */
fun List<String>?.getValue(a: Int, b: Int): String? = this?.getOrNull(a + b)

/** The weekday of [timeMillis] in the app's language, e.g. "Monday". */
fun getWeekDay(timeMillis: Long): String =
    Calendar.getInstance().apply { timeInMillis = timeMillis }
        .getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale(App.getLanguage())) ?: ""

fun isChinese(c: Char): Boolean = Character.UnicodeScript.of(c.code) == Character.UnicodeScript.HAN

/** One line per entry. */
fun List<String>.join(): String = joinToString("\n")

/** Draws [view] into a bitmap and adds it to the gallery. */
fun saveAsImage(view: View): String? {
    val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    return MediaStore.Images.Media.insertImage(
        view.context.contentResolver, bitmap, "IMG_${System.currentTimeMillis()}", null
    )
}

/** Keeps the first three and the last four digits: 138****0000. */
fun String.secretPhone(): String = if (length < 8) this else replaceRange(3, length - 4, "****")

fun startActivity(context: Context?, clazz: Class<out Activity>) {
    context?.startActivity(Intent(context, clazz).apply {
        if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    })
}

fun <T> List<T>.toArrayList(): ArrayList<T> = ArrayList(this)

/** Bytes as B, KB, MB or GB with two decimals. */
fun Long.toFileSize(): String {
    val units = arrayOf("B", "KB", "MB", "GB")
    var size = toDouble()
    var unit = 0
    while (size >= 1024 && unit < units.size - 1) {
        size /= 1024
        unit++
    }
    return String.format(Locale.US, "%.2f%s", size, units[unit])
}

/** Logs only in a debuggable build. */
fun debugLog(msg: String) {
    if (App.applicationContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
        Log.d("debugLog", msg)
    }
}

/** The last path segment of [url], without query or fragment. */
fun fileName(url: String): String = url.substringBefore('?').substringBefore('#').substringAfterLast('/')

fun searchTypeData(): ArrayList<String> =
    App.applicationContext.resources.getStringArray(R.array.base_search_types).toCollection(ArrayList())
