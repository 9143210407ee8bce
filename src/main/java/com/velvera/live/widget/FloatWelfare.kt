package com.velvera.live.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.velvera.live.R

/**
 * The floating welfare button of the home screen: one part invites friends, the other opens the
 * welfare page.
 */
class FloatWelfare @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnClickListener {
        fun onInvite()
        fun onWelfare()
    }

    private val invite = TextView(context).apply { setText(R.string.live_invite) }
    private val welfare = TextView(context).apply { setText(R.string.live_welfare) }

    init {
        orientation = VERTICAL
        setBackgroundResource(R.color.live_welfare)
        val padding = (resources.displayMetrics.density * 8).toInt()
        listOf(invite, welfare).forEach {
            it.setPadding(padding, padding, padding, padding)
            it.setTextColor(context.getColor(android.R.color.white))
            addView(it)
        }
    }

    /** Shakes the button once to draw the eye to it. */
    fun startAnimation() {
        ObjectAnimator.ofFloat(this, "rotation", 0f, -12f, 12f, -8f, 8f, 0f).setDuration(800).start()
    }

    fun setOnClickListener(listener: OnClickListener?) {
        invite.setOnClickListener { listener?.onInvite() }
        welfare.setOnClickListener { listener?.onWelfare() }
    }
}
