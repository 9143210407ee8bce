/*
 * Main screen of the points mall. It shows the user's money as the point balance and a goods grid
 * fed by ShopMallViewModel.goodsList. It also links to point details, the rule dialog, the
 * clock-in dialog and exchange records. The activity registers on the default EventBus in onCreate
 * and unregisters in onDestroy, and it receives ExchangeEvent on the main thread while registered.
 * The grid first shows the adapter's four built-in entries until the first fetch result replaces
 * them.
 */
package com.velvera.live.main.mine.shopmall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.getDimen
import com.velvera.base.widget.MediaGridInset
import com.velvera.live.R
import com.velvera.live.entity.ShopMall
import com.velvera.live.entity.User
import com.velvera.live.event.ExchangeEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShopMallActivity : BaseStatefulActivity<ShopMallViewModel>() {
    private val shopMallAdapter by lazy { ShopMallAdapter() }
    private val context by lazy { this }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_mall)
        // EventBus register throws if the class has no @Subscribe method, so the test handler
        // below must stay for this call to succeed.
        EventBus.getDefault().register(this)
        // When User.userInfo is null, the template renders the text "null" rather than an empty
        // string.
        findViewById<TextView>(R.id.tvJiFen).text = "${User.userInfo?.money}"
        findViewById<RecyclerView>(R.id.shopList).adapter = shopMallAdapter
        findViewById<RecyclerView>(R.id.shopList).addItemDecoration(
            MediaGridInset(
                3,
                getDimen(R.dimen.dp8),
                true
            )
        )

        // The first emission replaces the adapter's four init entries; the cast requires a
        // non-null ArrayList.
        viewModel.goodsList.observeForever {
            shopMallAdapter.data = it as ArrayList<ShopMall>
        }
        viewModel.getGoodsList_2()

        // addTextMenu returns the menu view, which is cast to TextView so its color can be set
        // after it is created.
        titleBar.addTextMenu(
            getString(R.string.integralDetail),
            R.color.transparent,
            14
        ) {
            IntegralActivity.start(it.context)
        }.let { it as TextView }
            .setTextColor(resources.getColor(R.color._0D0D0D))

        // The ImageView ivRule opens ShopRuleDialog, while the TextView ivRuleDesc opens
        // ClockInDialog.
        findViewById<ImageView>(R.id.ivRule).setOnClickListener {
            ShopRuleDialog.show(it.context)
        }
        findViewById<TextView>(R.id.ivRuleDesc).setOnClickListener {
            ClockInDialog.show(it.context)
        }
        findViewById<LinearLayout>(R.id.myExchange).setOnClickListener {
            ExchangeActivity.start(it.context)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate so the bus no longer holds this activity after
        // it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * ThreadMode.MAIN delivers posted ExchangeEvents on the main thread, and the method must stay
     * public for EventBus to find it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun test(event: ExchangeEvent) {
    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, ShopMallActivity::class.java))
        }
    }
}
