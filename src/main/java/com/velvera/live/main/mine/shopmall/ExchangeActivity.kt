/*
 * Shows exchange records in an ExchangeAdapter that is fed by the view model's exchangeList
 * LiveData. The list is requested when the screen is created, and the row buttons that the adapter
 * registers lead to AddressActivity.
 */
package com.velvera.live.main.mine.shopmall

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.live.R
import com.velvera.live.entity.ExchangeDetail
import kotlinx.android.synthetic.main.activity_exchange.*

class ExchangeActivity : BaseStatefulActivity<ExchangeViewModel>() {

    companion object {
        fun start(context: Context?) {
            context?.apply { startActivity(Intent(this, ExchangeActivity::class.java)) }
        }
    }

    private val exchangeAdapter: ExchangeAdapter by lazy { ExchangeAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exchange)

        tvExchange.adapter = exchangeAdapter
        viewModel.exchangeList.observeForever {
            // The adapter's data property is typed ArrayList, so the delivered list is cast before
            // it is assigned; the assignment also redraws the list.
            exchangeAdapter.data = it as ArrayList<ExchangeDetail>
        }
        viewModel.getExchangeList_2()

        exchangeAdapter.setOnItemChildClickListener { view, position ->
            val data = exchangeAdapter.data[position]
            // Both registered child views, the address button and the QQ button, open
            // AddressActivity from the clicked view's context.
            when (view.id) {
                R.id.buttonAddress -> {
                    AddressActivity.start(view.context)
                }
                R.id.buttonQQ -> {
                    AddressActivity.start(view.context)
                }
            }
        }


    }
}
