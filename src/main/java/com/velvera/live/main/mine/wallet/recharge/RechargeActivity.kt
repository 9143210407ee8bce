/*
 * Shows the recharge screen with the user's portrait and balance, a package list from
 * RechargeViewModel and a running total. chargeList feeds RechargeAdapter, whose data setter
 * selects the first package and calls onChange, which rewrites the total; tapping another row does
 * the same. The pay button opens PayDialog with this activity as its callback.
 */
package com.velvera.live.main.mine.wallet.recharge

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.solrenor.lib.FUIKit
import com.solrenor.lib.activity.WebActivity
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.SpannableBuilder
import com.velvera.base.util.loadOval
import com.velvera.base.util.toFixed
import com.velvera.live.R
import com.velvera.live.entity.Charge
import com.velvera.live.entity.User
import com.velvera.live.main.mine.wallet.pay.PayDialog
import com.velvera.live.main.mine.wallet.pay.Payment
import com.velvera.net.retrofit.RetrofitManager

class RechargeActivity : BaseStatefulActivity<RechargeViewModel>(), PayDialog.Callback, RechargeAdapter.Callback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        // The agreement text embeds the app_name string resource between the book-title marks.
        findViewById<TextView>(R.id.tvPolicy).text = "充值即代表同意《${getString(R.string.app_name)}直播充值协议》"
        findViewById<TextView>(R.id.tvPolicy).setOnClickListener {
            WebActivity.start(
                it.context,
                getUrl(R.string.serviceAgreement),
                true
            )
        }
        findViewById<TextView>(R.id.buttonPay).setOnClickListener { PayDialog.show(this, this) }
        val ivPortrait = findViewById<ImageView>(R.id.ivPortrait)
        loadOval(ivPortrait, User.userInfo?.portrait, R.dimen.dp20)
        // Balance is read once here and shows 0 when there is no user info; loading the package
        // list does not refresh it.
        findViewById<TextView>(R.id.tvMyBallCoin).text = (User.userInfo?.balance ?: 0).toString()
        findViewById<RecyclerView>(R.id.rvRechargeList).adapter = adapter
        viewModel.chargeList.observe(this) { adapter.data = it }
        viewModel.fetchChargeList()
    }

    /**
     * The resource is a format string whose first argument is RetrofitManager.HOST; the channel is
     * then appended as the URL's query, so the resource should carry no query of its own.
     */
    fun getUrl(resId: Int): String {
        return getString(resId, RetrofitManager.HOST) + "?channel=${FUIKit.getChannel()}"
    }

    override fun onTitleBarCreated(title: View?) {
        super.onTitleBarCreated(title)
        // The layout supplies its own back button in ivBack, so the base title bar and its shadow
        // are hidden.
        titleBar.hide()
        hideShadow()
    }

    private val adapter: RechargeAdapter by lazy { RechargeAdapter(this) }

    override fun pay(payment: Payment) {
        ToastUtils.showShort(payment.title)
    }

    /**
     * A null charge, as after a failed or empty load, shows 0元; otherwise money goes through
     * toFixed with 2 digits and is styled 12sp in _FF4949 after the plain 总计 label.
     */
    override fun onChange(charge: Charge?) {
        findViewById<TextView>(R.id.tvTotal).text = SpannableBuilder.newInstance()
            .appendText("总计：")
            .appendText(
                R.dimen.sp12,
                R.color._FF4949, "${charge?.run { toFixed(this.money, 2) } ?: "0"}元"
            )
            .result
    }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, RechargeActivity::class.java))
    }
}
