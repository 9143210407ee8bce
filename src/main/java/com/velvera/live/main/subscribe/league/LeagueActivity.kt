/*
 * Lets the user pick leagues from a checkable list and submit the picks through LeagueViewModel,
 * closing on success. The adapter reports every change in the checked count back to
 * onCheckChanged, which enables the confirm button and shows the count.
 */
package com.velvera.live.main.subscribe.league

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.live.R

class LeagueActivity : BaseStatefulActivity<LeagueViewModel>(), LeagueAdapter.CheckChangedListener {
    private val adapter: LeagueAdapter by lazy { LeagueAdapter() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_league_subscribe)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The listener is set before the list arrives, so the count reported when data is
        // assigned, including leagues already pre-checked, sets the button's first state.
        adapter.checkChangedListener = this
        findViewById<TextView>(R.id.confirmButton).setOnClickListener {
            if (adapter.getChecked().isNullOrEmpty()) return@setOnClickListener
            // Each pick is sent as its id and type joined by an underscore; for example, id 12
            // with type 2 becomes "12_2".
            viewModel.starLeague(adapter.getChecked()?.map { "${it.id}_${it.type}" })
        }
        viewModel.allLeague.observe(this) {
            adapter.data = it
        }
        viewModel.starLeagueSuccess.observe(this) {
            // A false or null result shows the failure toast and keeps the screen open.
            if (it == true) {
                ToastUtils.showShort(R.string.change_sucess)
                finish()
            } else
                ToastUtils.showShort(R.string.change_fail)
        }
        viewModel.fetchAllLeague()
    }

    override fun onCheckChanged(count: Int) {
        if (count > 0) {
            findViewById<TextView>(R.id.confirmButton).isEnabled = true
            findViewById<TextView>(R.id.confirmButton).text = "${getString(R.string.chooseOk)}（${count}）"
        } else {
            findViewById<TextView>(R.id.confirmButton).isEnabled = false
            findViewById<TextView>(R.id.confirmButton).setText(R.string.please_choose)
        }
    }
}
