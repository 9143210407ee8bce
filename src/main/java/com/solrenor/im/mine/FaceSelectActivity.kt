/*
 * Presents followView and normalView as a single choice. Tapping either row shows dy_mo2 on it and
 * dy_mo1 on the other, with followView shown as chosen at start. Both rows' icon views are resized
 * to a dp16 square before any click. The choice lives only in the displayed images and is not
 * stored or returned.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import com.solrenor.R
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.getDimen
import com.velvera.base.vm.DefaultViewModel
import kotlinx.android.synthetic.main.activity_fr_face.*

class FaceSelectActivity : BaseStatefulActivity<DefaultViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_face)
        // The title bar's extra icon menu closes the screen.
        titleBar.addIconMenu(R.mipmap.dy_mo2) { finish() }
        followView.setStartImageResource(R.mipmap.dy_mo2)
        normalView.setStartImageResource(R.mipmap.dy_mo1)
        // The layout params object is edited in place and then assigned back, which makes the view
        // apply the new size.
        var layoutParams: ViewGroup.LayoutParams = followView.iconView.layoutParams
        layoutParams.width = getDimen(R.dimen.dp16)
        layoutParams.height = getDimen(R.dimen.dp16)
        followView.iconView.layoutParams = layoutParams

        layoutParams = normalView.iconView.layoutParams
        layoutParams.width = getDimen(R.dimen.dp16)
        layoutParams.height = getDimen(R.dimen.dp16)
        normalView.iconView.layoutParams = layoutParams

        // The two listeners are mirror images, so repeated taps on the same row leave the images
        // unchanged.
        followView.setOnClickListener {
            followView.setStartImageResource(R.mipmap.dy_mo2)
            normalView.setStartImageResource(R.mipmap.dy_mo1)
        }
        normalView.setOnClickListener {
            followView.setStartImageResource(R.mipmap.dy_mo1)
            normalView.setStartImageResource(R.mipmap.dy_mo2)
        }
    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, FaceSelectActivity::class.java))
        }
    }
}
