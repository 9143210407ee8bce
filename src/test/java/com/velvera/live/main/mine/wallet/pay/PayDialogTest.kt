/*
 * Shows PayDialog on a plain FragmentActivity with the bare Application, and records every Payment
 * its callback receives. It checks that confirming after a tap on the second row pays with that
 * payment exactly once and dismisses the dialog.
 */
package com.velvera.live.main.mine.wallet.pay

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.velvera.live.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PayDialogTest {

    @Test
    fun confirmPaysWithTheTappedPayment() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val paid = mutableListOf<Payment>()
        PayDialog.show(activity, object : PayDialog.Callback {
            override fun pay(payment: Payment) {
                paid.add(payment)
            }
        })
        // Runs the pending fragment transaction so the dialog is added and can be found by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag(PayDialog::class.simpleName) as PayDialog
        val rows = dialog.requireView().findViewById<RecyclerView>(R.id.rvPayment)
        rows.measure(0, 0)
        // Measuring and laying out by hand creates the row views. The 1000 by 1000 box leaves room
        // for every row, so childCount can equal the number of Payment values.
        rows.layout(0, 0, 1000, 1000)
        assertEquals(Payment.values().size, rows.childCount)
        // Row index 1 maps to Payment.WECHAT, as the expected list shows.
        rows.getChildAt(1).performClick()
        dialog.requireView().findViewById<TextView>(R.id.buttonConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(Payment.WECHAT), paid)
        // Either state counts as dismissed, depending on how far the removal has run.
        assertTrue(dialog.isRemoving || !dialog.isAdded)
    }
}
