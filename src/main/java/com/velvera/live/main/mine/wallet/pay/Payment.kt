package com.velvera.live.main.mine.wallet.pay

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.velvera.live.R

/**
 * The ways to pay a recharge, in the order the pay dialog lists them.
 */
enum class Payment(@StringRes val title: Int, @DrawableRes val icon: Int) {
    ALIPAY(R.string.live_pay_alipay, R.drawable.live_pay_alipay),
    WECHAT(R.string.live_pay_wechat, R.drawable.live_pay_wechat)
}
