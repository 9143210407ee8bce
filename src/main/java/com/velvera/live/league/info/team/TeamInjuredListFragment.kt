package com.velvera.live.league.info.team

import android.view.View
import android.widget.TextView
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.live.R

/**
 * The team's injured players: the server keeps no injury list, so the page says there is none.
 */
class TeamInjuredListFragment : BaseStatefulFragment<TeamInfoViewModel>() {
    override fun createViewModel(): TeamInfoViewModel? = (activity as? TeamInfoActivity)?.viewModel

    override fun getContentLayout() = R.layout.fragment_live_tip

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        findViewById<TextView>(R.id.tvTip).setText(R.string.live_no_injury)
    }
}
