/*
 * Bottom-anchored dialog that lets the user pick a match type, a home or visit position and a 15,
 * 20 or all count, then returns the picks through Callback. show() packs the starting values into
 * the arguments Bundle, the lazy properties read them back, and onViewCreated checks the matching
 * radio buttons. On confirm, league(), home() and count() read the current radio selections and
 * map them back to the same values.
 */
package com.velvera.live.league.info.team.schedule

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.velvera.base.dialog.BaseDialog
import com.velvera.live.R

class TeamScheduleFilterDialog : BaseDialog() {
    companion object {
        /**
         * Does nothing unless the context is a FragmentActivity, because the dialog needs its
         * supportFragmentManager.
         */
        fun show(context: Context, league: Int, isHome: Boolean?, count: Int, callback: TeamScheduleFilterDialog.Callback?) {
            context.let {
                if (it is FragmentActivity) {
                    val dialog = TeamScheduleFilterDialog()
                    dialog.callback = callback
                    val arguments = Bundle()
                    // The key is written only when isHome is non-null, so a missing key stands for
                    // the all-positions choice.
                    isHome?.let {
                        arguments.putBoolean("isHome", isHome)
                    }
                    arguments.putInt("league", league)
                    arguments.putInt("count", count)
                    dialog.arguments = arguments
                    dialog.show(it.supportFragmentManager, null)
                }
            }
        }
    }

    interface Callback {
        fun filter(league: Int, isHome: Boolean?, count: Int)
    }

    var callback: Callback? = null

    /**
     * Falls back to 0 when there are no arguments, and 0 checks rbMatchTypeAll.
     */
    private val league by lazy {
        arguments?.getInt("league") ?: 0
    }

    /**
     * containsKey is needed because getBoolean gives false for a missing key, which would show
     * Visit instead of All.
     */
    private val isHome by lazy {
        if (arguments?.containsKey("isHome") == true) {
            arguments?.getBoolean("isHome")
        } else {
            null
        }
    }

    private val count by lazy {
        arguments?.getInt("count") ?: 0
    }

    override fun getLayout() = R.layout.dialog_team_schedule_filter

    override fun getGravity() = Gravity.BOTTOM

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any value other than 1 or 2, such as 0 or 3, checks rbMatchTypeAll.
        requireView().findViewById<RadioGroup>(R.id.rgMatchType).check(
            when (league) {
                1 -> R.id.rbMatchTypeLeague
                2 -> R.id.rbMatchTypeCup
                else -> R.id.rbMatchTypeAll
            }
        )
        requireView().findViewById<RadioGroup>(R.id.rgPosition).check(
            when (isHome) {
                true -> R.id.rbPositionHome
                false -> R.id.rbPositionVisit
                else -> R.id.rbPositionAll
            }
        )
        // Only 15 and 20 have their own buttons. A count of 10 shows All, and confirming without
        // changes then reports 0.
        requireView().findViewById<RadioGroup>(R.id.rgTimes).check(
            when (count) {
                15 -> R.id.rbTimes15
                20 -> R.id.rbTimes20
                else -> R.id.rbTimesAll
            }
        )
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        // The values are read from the radio groups at click time, so the callback gets the user's
        // current choices and not the starting arguments.
        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            callback?.filter(league(), home(), count())
            dismiss()
        }
    }

    /**
     * Reverses the mapping in onViewCreated, so 1 becomes rbMatchTypeLeague and comes back as 1.
     */
    private fun league(): Int {
        return when (requireView().findViewById<RadioGroup>(R.id.rgMatchType).checkedRadioButtonId) {
            R.id.rbMatchTypeLeague -> 1
            R.id.rbMatchTypeCup -> 2
            else -> 0
        }
    }

    /**
     * A null result matches the missing isHome key and keeps the position unfiltered.
     */
    private fun home(): Boolean? {
        return when (requireView().findViewById<RadioGroup>(R.id.rgPosition).checkedRadioButtonId) {
            R.id.rbPositionHome -> true
            R.id.rbPositionVisit -> false
            else -> null
        }
    }

    private fun count(): Int {
        return when (requireView().findViewById<RadioGroup>(R.id.rgTimes).checkedRadioButtonId) {
            R.id.rbTimes15 -> 15
            R.id.rbTimes20 -> 20
            else -> 0
        }
    }
}
