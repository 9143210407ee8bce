/*
 * A centered dialog shows a red packet that was just opened: it displays the sender's name and
 * avatar and links to the detail screen. show packs the packet id, content, nickname and avatar
 * URL into the arguments, and the lazy fields read them back. The detail label and the arrow both
 * open HongBaoPSQDetailActivity with the packet id and content, then close the dialog.
 */
package com.solrenor.im.hongbao

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.solrenor.R
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.getDimen
import com.velvera.base.util.loadRound

class HongBaoOpenedDialog : BaseDialog() {

    /**
     * Falls back to 0 when the arguments are missing.
     */
    private val redBagId by lazy {
        arguments?.getInt("redBagId") ?: 0
    }
    private val content by lazy {
        arguments?.getString("content")
    }
    private val nickName by lazy {
        arguments?.getString("nickName")
    }
    private val headUrl by lazy {
        arguments?.getString("headUrl")
    }

    interface Callback {
        fun onPositive(password: String)
        fun onNegative()
    }

    override fun getLayout(): Int = R.layout.dialog_fr_geted_hongbao
    override fun getGravity(): Int = Gravity.CENTER
    override fun getMargin(): Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // nickName may be an empty string when the caller had no sender info. It is then formatted
        // into the userSendPacket text as is.
        requireView().findViewById<TextView>(R.id.tvName).text = getString(R.string.userSendPacket, nickName)

        val headImg = requireView().findViewById<ImageView>(R.id.headImg)
        // Passes a default head image and a dp13 dimension to loadRound together with headUrl.
        loadRound(headImg, headUrl, R.mipmap.default_head, getDimen(R.dimen.dp13))

        requireView().findViewById<ImageView>(R.id.icClose).setOnClickListener { dismiss() }
        // Opens the group-style detail screen in every case, since this dialog gets no group id to
        // choose by.
        requireView().findViewById<TextView>(R.id.tvDetail).setOnClickListener {
            HongBaoPSQDetailActivity.start(it.context, redBagId, content)
            dismiss()
        }
        // Does the same as tvDetail, so either tap gives the same navigation.
        requireView().findViewById<ImageView>(R.id.tvArrow).setOnClickListener {
            HongBaoPSQDetailActivity.start(it.context, redBagId, content)
            dismiss()
        }

    }

    companion object {

        /**
         * content may be null here, and HongBaoDialog passes its own nullable content straight
         * through.
         */
        fun show(context: Context, redBagId: Int, content: String?, nickName: String, headUrl: String) {
            (context as? AppCompatActivity)?.let {
                val dialog = HongBaoOpenedDialog()
                val bundle = Bundle()
                bundle.putInt("redBagId", redBagId)
                bundle.putString("content", content)
                bundle.putString("nickName", nickName)
                bundle.putString("headUrl", headUrl)
                dialog.arguments = bundle
                dialog.show(it.supportFragmentManager, dialog.hashCode().toString())
            }
        }


    }

}
