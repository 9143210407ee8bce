/*
 * A standalone screen listing the competitions of one country in a four-column grid. start packs
 * type, areaId, countryId and the country name into the intent. onCreate reads them back, uses the
 * name as the title and asks its own view model for that country's competitions, whose results
 * fill the adapter.
 */
package com.velvera.live.league.area.country.competition

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.activity.BaseRefreshActivity
import com.velvera.base.util.getDimen
import com.velvera.live.R
import com.velvera.live.league.area.AreaCompetitionViewModel
import com.velvera.live.main.schedule.library.LeagueLibraryMatchAdapter

class CompetitionActivity : BaseRefreshActivity<AreaCompetitionViewModel>() {

    companion object {
        fun start(
            context: Context?,
            type: Int?,
            areaId: String?,
            countryId: String?,
            country: String?
        ) {
            // A null context starts nothing.
            context?.also {
                val intent = Intent(it, CompetitionActivity::class.java)
                // These extra keys must match the ones the lazy fields below read back.
                intent.putExtra("type", type)
                intent.putExtra("areaId", areaId)
                intent.putExtra("countryId", countryId)
                intent.putExtra("country", country)
                it.startActivity(intent)
            }
        }
    }

    /**
     * Falls back to 1 when the intent carries no type extra.
     */
    private val type by lazy { intent.getIntExtra("type", 1) }
    private val areaId by lazy { intent.getStringExtra("areaId") }
    private val countryId by lazy { intent.getStringExtra("countryId") }
    private val country by lazy { intent.getStringExtra("country") }

    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view).also {
            it.layoutManager = GridLayoutManager(this, 4)
            val padding = getDimen(R.dimen.dp5)
            it.setPadding(padding, padding, padding, padding)
        }
    }

    private val adapter by lazy { LeagueLibraryMatchAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the first recyclerView access, because the lazy lookup searches the
        // content view set here.
        setContentView(R.layout.layout_recycler_view)
        title = country
        recyclerView.adapter = adapter
        // The observer is attached before the request, so the list it loads reaches the adapter.
        viewModel?.competitions?.observe(this) { adapter.data = it }
        viewModel?.getAreaCompetition(type, areaId, countryId)
    }
}
