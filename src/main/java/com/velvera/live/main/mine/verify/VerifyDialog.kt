/*
 * A prompt dialog that either sends the user to VerifyActivity or closes. show works only with a
 * FragmentActivity context and does nothing for any other context. The dialog goes into that
 * activity's support fragment manager, tagged with the activity class name, and its width comes
 * from the dp280 dimension.
 */
package com.velvera.live.main.mine.verify

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.getDimen
import com.velvera.base.widget.RoundRectLayout
import com.velvera.live.R

class VerifyDialog: BaseDialog() {

    companion object {
        fun show(context: Context?) {
            (context as? FragmentActivity)?.let {
                VerifyDialog().show(it.supportFragmentManager, it.javaClass.name)
            }
        }
    }

    override fun getWidth(): Int {
        return getDimen(R.dimen.dp280)
    }

    override fun getLayout(): Int = R.layout.dialog_mine_verify

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The activity is started from the clicked view's context before the dialog is dismissed.
        view.findViewById<RoundRectLayout>(R.id.buttonVerify).setOnClickListener {it.context.let { context -> VerifyActivity.start(context) }
            dismiss()
        }
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
    }
}
