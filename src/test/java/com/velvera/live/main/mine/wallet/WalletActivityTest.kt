/*
 * Covers the wallet screens against StandIn's data after a reset and log-in: the bill reached from
 * the menu, recharge, withdrawal and task claims. wallet() opens WalletActivity and waits until
 * its list shows the 500 balance with no loading left. This lets the header buttons be clicked and
 * makes later balance changes the test's own. Child screens are opened from the intent the wallet
 * starts. Outcomes are checked on StandIn's customer record, User.userInfo and the view models.
 */
package com.velvera.live.main.mine.wallet

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.util.TimeFormatter
import com.velvera.live.R
import com.velvera.live.StandIn
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.User
import com.velvera.live.main.mine.wallet.bill.BillActivity
import com.velvera.live.main.mine.wallet.pay.PayDialog
import com.velvera.live.main.mine.wallet.recharge.RechargeActivity
import com.velvera.live.main.mine.wallet.withdraw.WithdrawActivity
import com.velvera.live.StandIn.click
import com.velvera.live.StandIn.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A done task is claimed once, for its coins; recharge packages (unpaid); withdrawal; the bill. */
@RunWith(RobolectricTestRunner::class)
class WalletActivityTest {
    @Before
    fun reset() {
        StandIn.reset()
        StandIn.login()
    }

    @Test
    fun theBillMenuListsMyTopUpsAndGifts() {
        val wallet = Robolectric.buildActivity(WalletActivity::class.java).setup().get()
        val menu = ArrayList<View>()
        // findViewsWithText collects every view whose text contains the bill label, and single()
        // fails unless exactly one matches.
        wallet.window.decorView.findViewsWithText(menu, wallet.getString(R.string.bill), View.FIND_VIEWS_WITH_TEXT)
        menu.single().performClick()
        val bill = StandIn.open(BillActivity::class.java, shadowOf(wallet).nextStartedActivity)
        val list = bill.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(StandIn.await { StandIn.texts(list).containsAll(listOf("Top-up", "Gift: Scarf")) })
        // each row dated by its own time: the top-up is three days old
        val day = TimeFormatter.format(System.currentTimeMillis() - 3 * 86_400_000L, "MM月dd日")
        assertEquals(day, StandIn.row(list, "Top-up").findViewById<TextView>(R.id.tvDate).text.toString())
    }

    /** The wallet, its list laid out, so the header's buttons are there, and its balance loaded. */
    private fun wallet(): WalletActivity {
        val wallet = StandIn.open(WalletActivity::class.java)
        val list = wallet.findViewById<RecyclerView>(R.id.recycler_view)
        // Both conditions are needed: 500 is the loaded balance, and no request may still be
        // loading when a test acts.
        assertTrue(StandIn.await { StandIn.texts(list).contains("500") && !StandIn.loading() })
        return wallet
    }

    @Test
    fun aRechargeShowsThePackagesAndIsNotPaidByTheStandIn() {
        val wallet = wallet()
        wallet.findViewById<View>(R.id.buttonRecharge).performClick()
        val recharge = StandIn.open(RechargeActivity::class.java, shadowOf(wallet).nextStartedActivity)
        val packages = recharge.findViewById<RecyclerView>(R.id.rvRechargeList)
        assertTrue(StandIn.await { StandIn.texts(packages).containsAll(listOf("6.00元", "30.00元", "98.00元")) })
        // Index 1 is the second package, 30.00元, so the total reads 总计：30.00元.
        packages.getChildAt(1).performClick()
        assertEquals("总计：30.00元", recharge.findViewById<TextView>(R.id.tvTotal).text.toString())
        recharge.click(R.id.buttonPay)
        // PayDialog is tagged with its class's simple name.
        val dialog = recharge.supportFragmentManager.findFragmentByTag(PayDialog::class.simpleName) as PayDialog
        val payments = dialog.requireView().findViewById<RecyclerView>(R.id.rvPayment)
        StandIn.texts(payments)
        // The second payment row is WeChat, the order PayDialogTest also relies on.
        payments.getChildAt(1).performClick()
        dialog.requireView().findViewById<View>(R.id.buttonConfirm).performClick()
        assertEquals(recharge.getString(R.string.live_pay_wechat), StandIn.toast())
        // Confirming only shows the WeChat toast, and the customer's balance stays at 500.
        assertEquals(500, StandIn.customer()!!.getInt("balance"))
    }

    @Test
    fun aWithdrawalNeedsEveryFieldAndLandsInTheBill() {
        val wallet = wallet()
        wallet.findViewById<View>(R.id.buttonWithdraw).performClick()
        val withdraw = StandIn.open(WithdrawActivity::class.java, shadowOf(wallet).nextStartedActivity)
        withdraw.type(R.id.etName, "Alice")
        withdraw.type(R.id.etBank, "Northvale Bank")
        // With the card number still empty, confirm stays disabled.
        assertFalse(withdraw.findViewById<View>(R.id.buttonConfirm).isEnabled)
        withdraw.type(R.id.etCard, "6222000011112222")
        withdraw.click(R.id.buttonConfirm)
        assertTrue(StandIn.await { withdraw.viewModel.success.value == true })
        val alice = StandIn.customer()!!
        assertEquals(0.0, alice.getDouble("money"), 0.0)
        // After a successful withdrawal the money is exactly 0.0, and a bill names the bank.
        assertTrue(alice.getJSONArray("bills").toString().contains("Withdrawal to Northvale Bank"))
    }

    @Test
    fun aDoneTaskIsClaimedOnceForItsCoins() {
        GlobalViewModel.completeTask("2")   // what watching a live room reports
        assertTrue(StandIn.await { StandIn.state().getJSONObject("records").has("tasks") })
        val wallet = wallet()   // its balance loaded: the claim's reload of it is not skipped for that load
        val list = wallet.findViewById<RecyclerView>(R.id.recycler_view)
        val claim = wallet.getString(R.string.reward)
        assertTrue(StandIn.await { StandIn.texts(list).contains(claim) })
        // Finds the watching task's row among the laid-out children, and first() fails if it is
        // not shown.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { StandIn.texts(it).contains("Watch a live room") }
        row.findViewById<View>(R.id.button).performClick()
        // The claim adds 20 coins, so 500 becomes 520.
        assertTrue(StandIn.await { User.userInfo?.balance == 520 })
        // The reward label leaves the list once the task is claimed, so it cannot be claimed a
        // second time from the screen.
        assertTrue(StandIn.await { !StandIn.texts(list).contains(claim) })
        // After the claim, the view model holds status 2 for task 2.
        assertEquals(2, wallet.viewModel.tasks.value!!.first { it.id == "2" }.status)
    }
}
