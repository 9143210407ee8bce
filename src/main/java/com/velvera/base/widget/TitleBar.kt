/*
 * Builds a screen's top bar from the base_title_bar layout, inflated into this vertical linear
 * layout. The back icon and the title are exposed; the menu row and the shadow stay private. Menus
 * are made in code, sized from dimension resources and appended to the menu row, so they appear
 * left to right in call order. Each add returns the new view so the caller can change it later.
 */
package com.velvera.base.widget

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import com.velvera.base.R
import com.velvera.base.util.getDimen
import com.velvera.base.util.gone
import com.velvera.base.util.visible

/** The title bar of the base activities: back button, centred title, menus on the right, shadow. */
class TitleBar(context: Context) : LinearLayout(context) {

    val ivBack: ImageView
    val tvTitle: TextView
    private val llMenu: LinearLayout
    private val vShadow: View

    init {
        orientation = VERTICAL
        // Inflating with this as the root attaches the layout's views here, so the findViewById
        // calls must come after it.
        inflate(context, R.layout.base_title_bar, this)
        ivBack = findViewById(R.id.titleBarBack)
        tvTitle = findViewById(R.id.tvTitle)
        llMenu = findViewById(R.id.llMenu)
        vShadow = findViewById(R.id.vShadow)
    }

    fun show() = visible()

    fun hide() = gone()

    fun hideShadow() = vShadow.gone()

    /** An icon menu [size] across with [padding] around the icon, added right of the others. */
    fun addIconMenu(
        @DrawableRes icon: Int,
        @DimenRes padding: Int = R.dimen.base_menu_padding,
        @DimenRes size: Int = R.dimen.base_menu_size,
        onClick: OnClickListener
    ): ImageView = ImageView(context).apply {
        setImageResource(icon)
        // The same padding on all four sides keeps the icon centred inside a square of the size
        // dimension.
        getDimen(padding).let { setPadding(it, it, it, it) }
        setOnClickListener(onClick)
        llMenu.addView(this, LayoutParams(getDimen(size), getDimen(size)))
    }

    /** A text menu on [background] (0 for none) in [textSizeSp], added right of the others. */
    fun addTextMenu(
        text: String,
        @DrawableRes background: Int = 0,
        textSizeSp: Int = 14,
        onClick: OnClickListener
    ): TextView = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        // A value of 0 keeps the default background, since 0 is never a valid resource id.
        if (background != 0) setBackgroundResource(background)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp.toFloat())
        // Vertical padding is half the horizontal: 12px gives 12 on the left and right and 6 on
        // the top and bottom.
        getDimen(R.dimen.base_menu_padding).let { setPadding(it, it / 2, it, it / 2) }
        setOnClickListener(onClick)
        llMenu.addView(this, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // The end margin leaves a gap after each text menu.
            marginEnd = getDimen(R.dimen.base_menu_padding)
        })
    }
}
