/*
 * Shows a player's detail screen. start packs the sport type and three ids into the launching
 * Intent. onCreate links a tab strip to a pager of fragments and fills the header logo and name
 * from the view model's player info. The fetch runs last, after the observer is registered, and
 * the pager's fragment reads this same view model instance.
 */
package com.velvera.live.league.info.player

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
import java.io.Serializable

class PlayerInfoActivity : BaseTitleBarActivity<PlayerInfoViewModel>() {

    companion object {
        fun start(
            context: Context,
            type: Int?,
            playerId: String?,
            teamId: String?,
            leagueId: String?
        ) {
            val intent = Intent(context, PlayerInfoActivity::class.java)
            // The cast picks the Serializable overload so a null type can still be passed. When
            // getIntExtra reads it back, a null or missing value becomes the default 1.
            intent.putExtra("type", type as Serializable?)
            intent.putExtra("playerId", playerId)
            intent.putExtra("teamId", teamId)
            intent.putExtra("leagueId", leagueId)
            context.startActivity(intent)
        }
    }

    /**
     * The lazy delegates read the Intent on first access, which happens at the getPlayerInfo call
     * in onCreate.
     */
    val type: Int? by lazy { intent?.getIntExtra("type", 1) }

    val playerId: String? by lazy { intent?.getStringExtra("playerId") }

    val teamId: String? by lazy { intent?.getStringExtra("teamId") }

    val leagueId: String? by lazy { intent?.getStringExtra("leagueId") }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_info)
        findViewById<TabLayout>(R.id.tabLayout).apply {
            setupWithViewPager(this@PlayerInfoActivity.findViewById(R.id.viewPager))
        }

        findViewById<ViewPager>(R.id.viewPager).apply {
            adapter = PlayerInfoFragmentAdapter(supportFragmentManager)
        }

        viewModel.playerInfo.observe(this) {
            // A null value, which is posted after a failed request, is ignored, so the header
            // keeps whatever it showed before.
            it?.let { info ->
                findViewById<ImageView>(R.id.ivLogo).apply {
                    load(info.logo)
                }
                findViewById<TextView>(R.id.tvName).apply {
                    text = info.nameZh
                }
            }
        }

        viewModel.getPlayerInfo(type, playerId)
    }
}
