package com.velvera.live.widget

import androidx.annotation.ColorRes

/**
 * One dot of a LinePointView, drawn in the given colour resource.
 */
class LPoint(@JvmField @ColorRes val color: Int)
