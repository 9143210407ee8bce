/*
 * Opens a screen that shows the address layout and does no other work; start() does nothing when
 * it is given a null context.
 */
package com.velvera.live.main.mine.shopmall

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.live.R

class AddressActivity : BaseStatefulActivity<ExchangeViewModel>() {

    companion object {
        fun start(context: Context?) {
            context?.apply { startActivity(Intent(this, AddressActivity::class.java)) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address)

    }
}
