/*
 * A screen with a single row that opens MdyLanguageActivity. It holds no state, and the companion
 * start helper launches it when given a non-null context.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solrenor.R
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel
import kotlinx.android.synthetic.main.activity_fr_language.*

class LanguageActivity : BaseStatefulActivity<DefaultViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_language)
        // The tapped row's own context starts the next screen.
        accountView.setOnClickListener {
            MdyLanguageActivity.start(it.context)
        }
    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, LanguageActivity::class.java))
        }
    }
}
