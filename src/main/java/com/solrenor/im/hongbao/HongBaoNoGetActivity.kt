/*
 * A screen that only shows the red-packet-not-received layout. start passes chatId as an intent
 * extra. The lazy chatId reads it back and falls back to 0 when the extra is absent.
 */
package com.solrenor.im.hongbao

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.solrenor.R
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel

class HongBaoNoGetActivity : BaseStatefulActivity<DefaultViewModel>() {
    /**
     * Resolved on first access, which needs the activity's intent to exist.
     */
    private val chatId: Long by lazy {
        intent.getLongExtra("chatId", 0)
    }

    companion object {
        fun start(
                context: Context,
                chatId: Long?
        ) {
            val intent = Intent(context, HongBaoNoGetActivity::class.java).apply {
                putExtra("chatId", chatId)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_hongbao_not_get)
    }
}
