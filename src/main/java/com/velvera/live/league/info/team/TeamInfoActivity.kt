/*
 * Shows a team's logo and name above a tabbed pager of team pages. Its type, team id and league id
 * come from the Intent built by start. onCreate wires tabs and pager, observes the profile and
 * then requests it; the public fields let pages read the ids and the latest logo and name.
 */
package com.velvera.live.league.info.team

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.util.load
import com.velvera.live.R

/**
 * 球队信息
 */
class TeamInfoActivity : BaseTitleBarActivity<TeamInfoViewModel>() {

    companion object {

        fun start(context: Context, type: Int?, teamId: String?, leagueId: String?) {
            context.startActivity(Intent(context, TeamInfoActivity::class.java).apply {
                // These keys must match the ones read below; a null type leaves getIntExtra
                // returning its default.
                putExtra("type", type)
                putExtra("teamId", teamId)
                putExtra("leagueId", leagueId)
            })
        }

    }

    /**
     * Falls back to 1 when the extra is absent or null.
     */
    val type by lazy { intent.getIntExtra("type", 1) }

    val teamId by lazy { intent.getStringExtra("teamId") }

    val leagueId by lazy { intent.getStringExtra("leagueId") }

    var logo: String? = null

    var name: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_profile)
        // TabLayout refreshes its tabs when the pager adapter is set afterwards, so this order
        // still fills the tab titles.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
        findViewById<ViewPager>(R.id.viewPager).adapter = TeamInfoFragmentAdapter(supportFragmentManager)
        viewModel.profile.observe(this) {
            // A null profile from a failed request also clears the cached logo and name and blanks
            // the header.
            logo = it?.logo
            name = it?.nameZh
            findViewById<ImageView>(R.id.ivLogo).load(logo)
            findViewById<TextView>(R.id.tvName).text = name
        }
        viewModel.getTeamInfo(type, teamId)
    }

}
