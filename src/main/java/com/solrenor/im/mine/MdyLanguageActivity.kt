/*
 * Shows a language list in which the accountView item carries the selected icon. The title-bar
 * icon only closes the screen, and no choice is saved or sent from here.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.solrenor.R
import com.solrenor.lib.ui.list.ListItem
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel

class MdyLanguageActivity : BaseStatefulActivity<DefaultViewModel>() {
    companion object {
        fun start(context: Context?) {

            context?.startActivity(
                Intent(
                    context,
                    MdyLanguageActivity::class.java
                )
            )

        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_mdy_language)
        titleBar.addIconMenu(R.mipmap.dy_mo2) {
            finish()
        }
        findViewById<ListItem>(R.id.accountView).setImageResource(R.mipmap.icon_select_yes)
        findViewById<ListItem>(R.id.accountView).setOnClickListener(View.OnClickListener {
        })
    }


}
