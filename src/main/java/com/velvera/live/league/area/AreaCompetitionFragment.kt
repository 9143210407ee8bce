/*
 * Shows the countries and the competitions of one area in two child containers, with the radio
 * group choosing which one is visible. Both requests start when the view is created, and their
 * results may arrive in either order. Each observer commits its child fragment and then calls
 * showFragment. That way visibility is correct whichever result comes last.
 */
package com.velvera.live.league.area

import android.os.Bundle
import android.view.View
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.base.util.gone
import com.velvera.base.util.isVisible
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.league.area.competition.CompetitionFragment
import com.velvera.live.league.area.country.CountryFragment
import kotlinx.android.synthetic.main.fragment_area_competition.*

class AreaCompetitionFragment : BaseStatefulFragment<AreaCompetitionViewModel>() {

    // A non-null bundle without the key yields 0 from getInt; only missing arguments give 1.
    val type: Int by lazy { arguments?.getInt("type") ?: 1 }
    val areaId: String? by lazy { arguments?.getString("id") }

    // Single instances are reused, so a repeated replace with the same fragment does not create a
    // new child.
    private val countryFragment by lazy { CountryFragment() }
    private val competitionFragment by lazy { CompetitionFragment() }

    companion object {
        fun newInstance(type: Int, areaId: String?) = AreaCompetitionFragment().apply {
            val args = Bundle()
            args.putInt("type", type)
            args.putString("id", areaId)
            arguments = args
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_area_competition
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        rgType.setOnCheckedChangeListener { _, _ ->
            showFragment()
        }
        viewModel.countries.observe(this) { list ->
            if (list.isNullOrEmpty()) {
                rgType.gone()
            } else {
                rgType.visible()
                // commitAllowingStateLoss lets the commit run even after state is saved, at the
                // risk of losing the transaction on restore.
                childFragmentManager.beginTransaction()
                    .replace(R.id.fragmentCountry, countryFragment)
                    .commitAllowingStateLoss()
                showFragment()
            }
        }

        viewModel.competitions.observe(this) {
            childFragmentManager.beginTransaction()
                .replace(R.id.fragmentContinent, competitionFragment)
                .commitAllowingStateLoss()
            showFragment()
        }

        viewModel.getAreaCountry(type, areaId)
        viewModel.getAreaCompetition(type, areaId)
    }

    // The country container shows only when the group is visible and the country button is
    // checked; otherwise the continent container shows, including when there are no countries.
    private fun showFragment() {
        if (rgType.isVisible()) {
            if (rgType.checkedRadioButtonId == R.id.rbCounty) {
                fragmentCountry.visible()
                fragmentContinent.gone()
            } else {
                fragmentCountry.gone()
                fragmentContinent.visible()
            }
        } else {
            fragmentCountry.gone()
            fragmentContinent.visible()
        }
    }
}
