/*
 * Non-cancelable dialog that reuses the maintenance layout, stretched to the screen size with a
 * transparent background and an animated GIF from assets. show opens it only for a
 * FragmentActivity and silently ignores other contexts.
 */
package com.velvera.live.main

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.ScreenUtil
import com.velvera.live.R

class MaintainDialog : BaseDialog() {

    companion object {

        fun show(context: Context) {
            val activity = when (context) {
                is FragmentActivity -> context
                else -> null
            }
            activity?.let {
                val dialog = MaintainDialog()
                // The instance hashCode gives each dialog its own tag, so no shared tag exists to
                // find one that is already showing.
                dialog.show(it.supportFragmentManager, dialog.hashCode().toString())
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_maintain
    }

    override fun getMargin() = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Glide.with(this).asGif().load("file:///android_asset/robbot.gif")
            .into(requireView().findViewById<ImageView>(R.id.ivImage))
        // Back presses and outside touches are both blocked, so the dialog stays until it is
        // dismissed in code.
        setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)

        // 设置宽高
        val lp = dialog!!.window!!.attributes
        lp.width = ScreenUtil.getScreenWidth(context)
        lp.height = ScreenUtil.getScreenHeight(context)
        dialog!!.window!!.attributes = lp
        dialog!!.window!!.setGravity(gravity)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    }

}
