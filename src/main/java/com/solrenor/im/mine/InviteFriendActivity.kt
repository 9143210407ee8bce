/*
 * Saves an image to the gallery when the submit button is pressed. saveImageToGallery asks
 * ImageUtil to download the given URL; once the callback receives a bitmap, it writes it to the
 * gallery and shows a toast.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import com.solrenor.R
import com.solrenor.lib.utils.ImageUtil
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel
import kotlinx.android.synthetic.main.activity_fr_invite.*

class InviteFriendActivity : BaseStatefulActivity<DefaultViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_invite)
        btnSubmit.setOnClickListener {
            saveImageToGallery("")
        }
    }

    private fun saveImageToGallery(url: String){
        ImageUtil.downImage(url) { bitmap ->
            if (null != bitmap) {
                ImageUtil.saveImageToGallery(bitmap as Bitmap)
                ToastUtil.toastShortMessage(R.string.saveToGrally)
            }
        }
    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, InviteFriendActivity::class.java))
        }
    }
}
