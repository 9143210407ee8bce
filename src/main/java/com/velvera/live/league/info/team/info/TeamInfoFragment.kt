/*
 * Shows a team's profile by observing the profile LiveData of the view model borrowed from the
 * hosting TeamInfoActivity, so it renders whatever that activity loads and keeps no data of its
 * own.
 */
package com.velvera.live.league.info.team.info

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.live.R
import com.velvera.live.entity.TeamInfo
import com.velvera.live.league.info.team.TeamInfoActivity
import com.velvera.live.league.info.team.TeamInfoViewModel

class TeamInfoFragment : BaseStatefulFragment<TeamInfoViewModel>() {
    override fun getContentLayout(): Int = R.layout.fragment_team_info

    override fun createViewModel(): TeamInfoViewModel? {
        // Shares the activity's view model instead of creating one. Outside a TeamInfoActivity
        // this gives null, and the safe calls below then skip observing.
        return (activity as? TeamInfoActivity)?.viewModel
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        viewModel?.profile?.observe(this, Observer<TeamInfo> {
            // Null emissions are ignored, so the fields keep the last profile shown.
            if (it != null) {
                requireView().findViewById<TextView>(R.id.tvTeamName).text = it.nameZh
                requireView().findViewById<TextView>(R.id.tvTeamNameEn).text = it.nameEn
                requireView().findViewById<TextView>(R.id.tvCity).text = ""
                requireView().findViewById<TextView>(R.id.tvHome).text = ""
                // A non-positive foundationTime shows a fixed fallback label. A positive value
                // such as 1998 shows the year followed by a fixed suffix.
                requireView().findViewById<TextView>(R.id.tvTime).text = if (it.foundationTime > 0) "${it.foundationTime}年" else "未知"
                requireView().findViewById<TextView>(R.id.tvWebsite).text = it.website
                requireView().findViewById<TextView>(R.id.tvDesc).text = ""
            }
        })
    }
}
