/*
 * Player view for the floating window, built on StandardGSYVideoPlayer with its own layout, and
 * with the brightness, volume and seek-progress popups turned off.
 */
package com.velvera.player

import android.content.Context
import android.util.AttributeSet
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * 播放浮窗放大层
 */
class VideoFloat : StandardGSYVideoPlayer {

    /**
     * The empty bodies replace the base implementations, so nothing is drawn for these three
     * popups.
     */
    override fun showBrightnessDialog(percent: Float) {}
    override fun showVolumeDialog(deltaY: Float, volumePercent: Int) {}
    override fun showProgressDialog(
        deltaX: Float,
        seekTime: String,
        seekTimePosition: Int,
        totalTime: String,
        totalTimeDuration: Int,
    ) {
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, fullFlag: Boolean?) : super(context, fullFlag)
    constructor(context: Context?) : super(context)

    override fun getLayoutId() = R.layout.layout_video_player_float

    override fun changeUiToError() {
        super.changeUiToError()
    }

}
