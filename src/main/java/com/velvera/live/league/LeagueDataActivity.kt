/*
 * Shows league data as tabbed pages. start puts the league's id, type and name into intent extras,
 * and the lazy fields read them back on first use. onCreate sets the title, inflates the layout
 * and links the TabLayout to a ViewPager whose adapter picks its pages by type.
 */
package com.velvera.live.league

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ColorUtils
import com.google.android.material.tabs.TabLayout
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.entity.League
import com.velvera.live.league.stat.basketball.BasketballStatViewModel
import com.velvera.live.league.stat.football.FootballStatViewModel
import java.io.Serializable

class LeagueDataActivity : BaseTitleBarActivity<DefaultViewModel>() {

    companion object {
        fun start(context: Context, league: League?) {
            val starter = Intent(context, LeagueDataActivity::class.java)
                .putExtra("id", league?.id)
                .putExtra("type", league?.type as Serializable?)
                .putExtra("name", league?.name)
            context.startActivity(starter)
        }

        /**
         * Positions 0 to 2 get the theme color and later ones get _0D0D0D; for example, position 2
         * is themed and position 3 is not.
         */
        fun getColor(position: Int): Int {
            return when {
                position < 3 -> ColorUtils.getColor(R.color.theme_color)
                else -> ColorUtils.getColor(R.color._0D0D0D)
            }
        }
    }

    val id by lazy {
        intent.getStringExtra("id")
    }
    val type by lazy {
        intent.getIntExtra("type", 1)
    }
    val name by lazy {
        intent.getStringExtra("name")
    }

    val footballStatViewModel: FootballStatViewModel by lazy { FootballStatViewModel(id) }
    val basketballStatViewModel: BasketballStatViewModel by lazy { BasketballStatViewModel(id) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(name)

        setContentView(R.layout.activity_league_data)

        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<ViewPager>(R.id.viewPager).adapter = LeagueDataFragmentAdapter(supportFragmentManager, type)

    }
}
