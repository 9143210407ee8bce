/*
 * Shows the current user's fid as read-only text, built from the setID label, a colon and the
 * value. With no cached user, the safe call yields null and the string concatenation prints it as
 * "null".
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.solrenor.R
import com.solrenor.lib.data.UserData
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus

class MdyIDActivity : BaseStatefulActivity<DefaultViewModel>() {
    companion object {
        fun start(context: Context?) {

            context?.startActivity(
                Intent(
                    context,
                    MdyIDActivity::class.java
                )
            )

        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_mdy_id)
        findViewById<TextView>(R.id.fidText).setText(getString(R.string.setID)+": "+UserData.getUser()?.fid)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }
}
