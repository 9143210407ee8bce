/*
 * Shows an ad image with a seconds countdown. setTime stores the seconds and a threshold and
 * starts a StopWatch, which calls back onTick. Each tick updates the seconds label and counts
 * down, and the small time card appears only once the remaining seconds fall to the threshold.
 * When the count reaches zero, dissmis hides the whole layout and cancels the watch. setTime also
 * cancels first, so a new countdown replaces any running one.
 */
package com.velvera.live.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.velvera.base.util.StopWatch
import com.velvera.base.util.gone
import com.velvera.base.util.load
import com.velvera.base.util.visible
import com.velvera.live.R

class AdLayout : RelativeLayout, StopWatch.View {

    var adTime=0
    /**
     * Seconds threshold at or below which the time card is shown; it stays 10 until setTime
     * overrides it.
     */
    var dao=10
    /**
     * Created on first use, with this view as the receiver of its tick callbacks.
     */
    private val timer by lazy { StopWatch(this) }

    var adImageView: ImageView? = null
    var adTimeView: TextView? = null
    var cvTimeView: CardView? = null

    constructor(context: Context) : super(context) {
        val view = inflate(context, R.layout.item_ad, this)
        adImageView = view.findViewById(R.id.imgAd)
        adTimeView = view.findViewById(R.id.tvTime)
        cvTimeView = view.findViewById(R.id.cvTime)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val view = inflate(context, R.layout.item_ad, this)
        adImageView = view.findViewById(R.id.imgAd)
        adTimeView = view.findViewById(R.id.tvTime)
        cvTimeView = view.findViewById(R.id.cvTime)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val view = inflate(context, R.layout.item_ad, this)
        adImageView = view.findViewById(R.id.imgAd)
        adTimeView = view.findViewById(R.id.tvTime)
        cvTimeView = view.findViewById(R.id.cvTime)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        val view = inflate(context, R.layout.item_ad, this)
        adImageView = view.findViewById(R.id.imgAd)
        adTimeView = view.findViewById(R.id.tvTime)
        cvTimeView = view.findViewById(R.id.cvTime)
    }

    fun setAdImg(img: String) {
        adImageView?.load(img)
    }

    /**
     * Example: time 15 and d 10 show 15s to 11s with the card hidden, then 10s to 1s with it
     * visible, and the tick after 1s dismisses the layout.
     */
    fun setTime(time: Int, d: Int) {
        timer.cancel()
        adTime = time
        dao = d
        adTimeView?.text = "${time}s"
        cvTimeView?.gone()
        timer.start()
    }

    fun dissmis() {
        gone()
        timer.cancel()
    }

    override fun onTick() {
        if (adTime <= 0) {
            dissmis()
            return
        }
        // The countdown badge is only shown for the last `dao` seconds
        if (adTime <= dao) {
            cvTimeView?.visible()
        } else {
            cvTimeView?.gone()
        }
        adTimeView?.text = "${adTime}s"
        adTime--
    }

}
