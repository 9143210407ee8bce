/*
 * Shows the current user's card: a rounded avatar, nickname, ID and QR code image. All of them are
 * read from UserData once in onCreate and are not refreshed afterward.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solrenor.R
import com.solrenor.lib.data.UserData
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.loadRound
import com.velvera.base.vm.DefaultViewModel
import kotlinx.android.synthetic.main.activity_fr_my_qrcode.*

class MQrCodeActivity : BaseStatefulActivity<DefaultViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_my_qrcode)
        // R.mipmap.default_head is passed alongside a headurl that is null when no user is stored.
        header.loadRound(
            UserData.getUser()?.headurl,
            R.mipmap.default_head
        )
        // Reads nickname, while the mine tab shows the name field.
        nickName.text = UserData.getUser()?.nickname
        fidText.text = getString(R.string.setID) + ": " + UserData.getUser()?.fid
        // Each field calls getUser again rather than holding one reference.
        qrcode.loadRound(UserData.getUser()?.qrcode)
    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, MQrCodeActivity::class.java))
        }
    }
}
