/*
 * Lists the complaint categories for one user. Each category row opens ComplainSubmitActivity with
 * that category's localized text as its title, along with the user id. Two text links open
 * TextActivity with a heading and a body, one for blacklist information and one for complaint
 * information. The screen holds no state beyond the id it was started with.
 */
package com.solrenor.im.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.solrenor.R
import com.solrenor.lib.ui.list.ListItem
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel

class ComplainActivity : BaseStatefulActivity<DefaultViewModel>() {

    /**
     * Read from the launch Intent with a default of 0. The same value is passed unchanged to every
     * category row.
     */
    private val userId: Long by lazy { intent.getLongExtra("userId", 0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complain)

        // All category rows follow the same pattern. They differ only in the string resource sent
        // as the title.
        findViewById<ListItem>(R.id.bdhItem).setOnClickListener {

            ComplainSubmitActivity.start(it.context, getString(R.string.beStolen), userId)

        }
        findViewById<ListItem>(R.id.sq).setOnClickListener {

            ComplainSubmitActivity.start(it.context, getString(R.string.pornographic), userId)

        }
        findViewById<ListItem>(R.id.wjp).setOnClickListener {

            ComplainSubmitActivity.start(
                it.context,
                getString(R.string.offencesAndContraband),
                userId
            )

        }
        findViewById<ListItem>(R.id.db).setOnClickListener {

            ComplainSubmitActivity.start(it.context, getString(R.string.gambling), userId)

        }
        findViewById<ListItem>(R.id.zzyy).setOnClickListener {

            ComplainSubmitActivity.start(
                it.context,
                getString(R.string.politicalRumor),
                userId
            )

        }
        findViewById<ListItem>(R.id.pkxx).setOnClickListener {

            ComplainSubmitActivity.start(
                it.context,
                getString(R.string.terribleBlood),
                userId
            )

        }
        findViewById<ListItem>(R.id.qtwg).setOnClickListener {

            ComplainSubmitActivity.start(it.context, getString(R.string.violations), userId)

        }

        // These two links only show information text. They do not depend on userId.
        findViewById<TextView>(R.id.blackDesc).setOnClickListener {

            TextActivity.start(
                it.context,
                getString(R.string.knowBlack),
                getString(R.string.knowBlackContent)
            )
        }

        findViewById<TextView>(R.id.complaintKnow).setOnClickListener {

            TextActivity.start(
                it.context,
                getString(R.string.knowComplaint),
                getString(R.string.knowComplaintContent)
            )
        }

    }

    companion object {

        /**
         * Puts userId into the Intent under the key that userId reads.
         */
        fun start(context: Context, userId: Long?) {
            val intent = Intent(context, ComplainActivity::class.java)
            intent.putExtra("userId", userId)
            context.startActivity(intent)
        }
    }
}
