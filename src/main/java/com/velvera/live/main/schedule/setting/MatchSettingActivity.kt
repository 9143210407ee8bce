/*
 * Screen of on/off switches for match alerts (goal, sound, vibrate, animation), each saved to
 * Config under a MatchSetting key. Each switch can be flipped by tapping its row or the switch
 * itself, and both paths save at once. Goal and animation are tied together, so changing either
 * one sets and saves the other too. Saved values are loaded only after all listeners are attached.
 * Setting isChecked in code does not fire click listeners, so loading writes nothing back.
 */
package com.velvera.live.main.schedule.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.util.Config
import com.velvera.live.R
import com.velvera.live.login.LoginViewModel
import kotlinx.android.synthetic.main.activity_match_setting.*

class MatchSettingActivity : BaseTitleBarActivity<LoginViewModel>() {

    companion object {
        /**
         * A null context starts nothing.
         */
        fun start(context: Context?) {
            context?.run {
                startActivity(
                    Intent(
                        context,
                        MatchSettingActivity::class.java
                    )
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_match_setting)
        // A row tap does not toggle the switch itself, so the listener flips it by hand before
        // saving.
        liGoal.setOnClickListener {
            liGoal.switchView.isChecked = !liGoal.switchView.isChecked
            Config.putBoolean(MatchSetting.MATCH_GAOL_TIP, liGoal.switchView.isChecked)
            // Goal and animation switches are shown and saved with the same state.
            liAnimation.switchView.isChecked = liGoal.switchView.isChecked
            Config.putBoolean(MatchSetting.MATCH_ANIMATION_TIP, liAnimation.switchView.isChecked)
        }
        // The switch has already toggled itself by the time its click listener runs, so this
        // listener only saves the new state and mirrors it.
        liGoal.switchView.setOnClickListener {
            Config.putBoolean(MatchSetting.MATCH_GAOL_TIP, liGoal.switchView.isChecked)
            liAnimation.switchView.isChecked = liGoal.switchView.isChecked
            Config.putBoolean(MatchSetting.MATCH_ANIMATION_TIP, liAnimation.switchView.isChecked)
        }
        liSound.setOnClickListener {
            liSound.switchView.isChecked = !liSound.switchView.isChecked
            Config.putBoolean(MatchSetting.MATCH_SOUND_TIP, liSound.switchView.isChecked)
        }
        liSound.switchView.setOnClickListener {
            Config.putBoolean(MatchSetting.MATCH_SOUND_TIP, liSound.switchView.isChecked)
        }
        liVibrate.setOnClickListener {
            liVibrate.switchView.isChecked = !liVibrate.switchView.isChecked
            Config.putBoolean(MatchSetting.MATCH_VIBRATE_TIP, liVibrate.switchView.isChecked)
        }
        liVibrate.switchView.setOnClickListener {
            Config.putBoolean(MatchSetting.MATCH_VIBRATE_TIP, liVibrate.switchView.isChecked)
        }
        liAnimation.setOnClickListener {
            liAnimation.switchView.isChecked = !liAnimation.switchView.isChecked
            Config.putBoolean(MatchSetting.MATCH_ANIMATION_TIP, liAnimation.switchView.isChecked)
            // Mirrors the goal switch's state, both shown and saved.
            liGoal.switchView.isChecked = liAnimation.switchView.isChecked
            Config.putBoolean(MatchSetting.MATCH_GAOL_TIP, liGoal.switchView.isChecked)
        }
        liAnimation.switchView.setOnClickListener {
            Config.putBoolean(MatchSetting.MATCH_ANIMATION_TIP, liAnimation.switchView.isChecked)
            liGoal.switchView.isChecked = liAnimation.switchView.isChecked
            Config.putBoolean(MatchSetting.MATCH_GAOL_TIP, liGoal.switchView.isChecked)
        }

        // Each key reads as false (off) until it has been saved once.
        val goal = Config.getBoolean(MatchSetting.MATCH_GAOL_TIP, false)
        liGoal.switchView.isChecked = goal

        val sound = Config.getBoolean(MatchSetting.MATCH_SOUND_TIP, false)
        liSound.switchView.isChecked = sound

        val vibrate = Config.getBoolean(MatchSetting.MATCH_VIBRATE_TIP, false)
        liVibrate.switchView.isChecked = vibrate

        // Loaded on its own key, which the goal switch saves alike.
        val animation = Config.getBoolean(MatchSetting.MATCH_ANIMATION_TIP, false)
        liAnimation.switchView.isChecked = animation
    }


}
