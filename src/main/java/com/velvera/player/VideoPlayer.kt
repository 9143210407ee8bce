/*
 * Extends the library's standard player with this app's layout, icons, a shared volume/brightness
 * overlay, an error view and 10-second skip buttons. Swipe gestures run through three overrides:
 * touchSurfaceMoveFullLogic sorts a swipe into seek, volume or brightness by setting
 * mChangePosition, mBrightness or mChangeVolume; touchSurfaceMove applies whichever flag is set;
 * touchSurfaceUp ends it. Callers set supportDragProgress, isMovie, isPictureInPicture and
 * showErrorView, and the UI-state overrides read them to choose what to show. Views declared with
 * by lazy are looked up on first use, while init and the UI-state methods call findViewById each
 * time.
 */
package com.velvera.player

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.velvera.base.util.SoftKeyBoardUtil
import com.velvera.base.util.gone
import com.velvera.base.util.invisible
import com.velvera.base.util.setSize
import com.velvera.base.util.visible
import com.velvera.base.widget.MarqueeTextView

/**
 * @describe 播放器控制层
 */
class VideoPlayer : StandardGSYVideoPlayer {

    /**
     * Every constructor repeats the same three settings: a 5000 ms control auto-hide delay and the
     * fullscreen and shrink icons. A change to any of them must be made in all three constructors.
     */
    constructor(context: Context) : super(context) {
        dismissControlTime = 5000
        enlargeImageRes = R.mipmap.ic_player_fullscreen
        shrinkImageRes = R.mipmap.ic_player_small
    }

    constructor(context: Context, fullFlag: Boolean?) : super(context, fullFlag) {
        dismissControlTime = 5000
        enlargeImageRes = R.mipmap.ic_player_fullscreen
        shrinkImageRes = R.mipmap.ic_player_small
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        dismissControlTime = 5000
        enlargeImageRes = R.mipmap.ic_player_fullscreen
        shrinkImageRes = R.mipmap.ic_player_small
    }

    /**
     * Each lazy view is found by id on first access and then cached, so its first read must come
     * after the layout is inflated.
     */
    val errorRetryButton: View by lazy { findViewById(R.id.errorRetryButton) }
    val errorBackButton: View by lazy { findViewById(R.id.errorBackButton) }
    val remotePlayButton: View by lazy { findViewById(R.id.remotePlayButton) }
    val danmuSwitch: ImageView by lazy { findViewById(R.id.danmuSwitch) }
    val ivQRCode: ImageView by lazy { findViewById(R.id.ivQRCode) }
    val qrCodeView: View by lazy { findViewById(R.id.qrCodeView) }
    val ivPicInPic: View by lazy { findViewById(R.id.ivPicInPic) }

    val tvMarquee: MarqueeTextView by lazy { findViewById(R.id.tvMarquee) }
    val lvVideoMarquee: View by lazy { findViewById(R.id.lvVideoMarquee) }
    val editDanmu: EditText by lazy { findViewById(R.id.editDanmu) }
    val tvDanmu: TextView by lazy { findViewById(R.id.tvDanmu) }
    val changeRouter: TextView by lazy { findViewById(R.id.ivChangeRouter) }
    val shareButton: View by lazy { findViewById(R.id.ivShare) }
    val lvInputDanmu: View by lazy { findViewById(R.id.lvInputDanmu) }
    val ivP: ImageView by lazy { findViewById(R.id.ivP) }


    // 是否显示error页面
    var showErrorView = true

    //是否支持拖动进度条
    var supportDragProgress = true
    //是否为影片（播放时显示进度条和快进快退）
    var isMovie = false

    /**
     * Wires the big play/pause button and the skip buttons after the base setup. Setting
     * mSeekEndOffset to 0 means touchSurfaceMoveFullLogic treats almost every touch as far enough
     * from the screen edge.
     */
    override fun init(context: Context) {
        super.init(context)
        setNeedLockFull(true)
        mSeekEndOffset = 0
        // 播放/暂停
        findViewById<ImageView>(R.id.pausePlayBig).setOnClickListener {
            clickStartIcon()
        }
        // 快退
        findViewById<ImageView>(R.id.back10s).setOnClickListener {
            // Rewind reads the position from the manager singleton, subtracts 10000 ms and clamps
            // at 0. For example, 7000 ms gives -3000, which becomes 0.
            GSYVideoManager.instance().run {
                var position = currentPosition
                position -= 10 * 1000
                if (position < 0) {
                    position = 0
                }
                // Qualified with this@VideoPlayer so the player's seekTo runs rather than one
                // resolved on the manager, which is the receiver inside run.
                this@VideoPlayer.seekTo(position)
                hideAllWidget()
            }
        }
        // 快进
        findViewById<ImageView>(R.id.forward10s).setOnClickListener {
            // Fast forward adds 10000 ms to the manager's current position. Like rewind, it then
            // hides the controls through hideAllWidget.
            val position = GSYVideoManager.instance().currentPosition
            seekTo(position + 10 * 1000)
            hideAllWidget()
        }
    }

    var isPictureInPicture = false

    /**
     * The QR image is sized from a quarter of the smaller side, so 1920x1080 gives 270. The QR
     * container is made 16:9 wide for the current height, so a height of 1080 gives a width of
     * 1920.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        ivQRCode.setSize(Math.min(w, h) / 4)
        qrCodeView.apply {
            // The layoutParams are assigned back rather than only changed in place, because the
            // setter is what asks the view to lay out again.
            layoutParams = layoutParams.apply {
                width = ((h / 9F) * 16F).toInt()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_video_player
    }

    /**
     * Chooses both the small and the big start icons from mCurrentState. A resource id of 0 in the
     * error state clears the image. The big icon is only updated when mStartButton is an
     * ImageView.
     */
    override fun updateStartImage() {
        if (mStartButton is ImageView) {
            (mStartButton as ImageView).setImageResource(
                when (mCurrentState) {
                    CURRENT_STATE_PLAYING -> R.mipmap.ic_player_pause
                    CURRENT_STATE_ERROR -> 0
                    else -> R.mipmap.ic_player_play
                }
            )
            findViewById<ImageView>(R.id.pausePlayBig).setImageResource(
                when (mCurrentState) {
                    CURRENT_STATE_PLAYING -> R.mipmap.ic_player_pause_big
                    CURRENT_STATE_ERROR -> 0
                    else -> R.mipmap.ic_player_play_big
                }
            )
        }
    }

    /**
     * Uses the in-layout changeValueLayout instead of a dialog, and brightness uses the same
     * layout. deltaY is ignored. The percent is clamped to 0..100, so 133 shows "100".
     */
    override fun showVolumeDialog(deltaY: Float, volumePercent: Int) {
        findViewById<LinearLayout>(R.id.changeValueLayout).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivValueType)
            .setImageResource(R.mipmap.ic_player_volume)
        findViewById<TextView>(R.id.tvValue).text = volumePercent
            .coerceAtLeast(0).coerceAtMost(100).toString()
    }

    /**
     * Hides the layout that brightness also uses, so dismissing either one hides both.
     */
    override fun dismissVolumeDialog() {
        findViewById<LinearLayout>(R.id.changeValueLayout).visibility = View.GONE
    }

    /**
     * brightness is treated as a 0..1 fraction: 0.456 becomes 45, and values outside the range are
     * clamped.
     */
    override fun showBrightnessDialog(brightness: Float) {
        findViewById<LinearLayout>(R.id.changeValueLayout).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivValueType)
            .setImageResource(R.mipmap.ic_player_brightness)
        findViewById<TextView>(R.id.tvValue).text = (brightness * 100).toInt()
            .coerceAtLeast(0).coerceAtMost(100).toString()
    }

    override fun dismissBrightnessDialog() {
        findViewById<LinearLayout>(R.id.changeValueLayout).visibility = View.GONE
    }


    /**
     * Exposes the base class's screen-lock flag to callers.
     */
    fun isLock(): Boolean {
        return mLockCurScreen
    }

    /**
     * After the base error UI, shows the custom error view and hides the skip row.
     */
    override fun changeUiToError() {
        super.changeUiToError()
        showError()
        setViewShowState(findViewById<LinearLayout>(R.id.backForward), View.INVISIBLE)
    }

    /**
     * Both showError and hideError do nothing while showErrorView is false.
     */
    fun showError() {
        if (showErrorView) {
            findViewById<RelativeLayout>(R.id.errorView).visible()
        }
    }

    fun hideError() {
        if (showErrorView) {
            findViewById<RelativeLayout>(R.id.errorView).gone()
        }
    }

    /**
     * Progress at the previous drag callback, so showProgressDialog receives the change since the
     * last event. It is reset when tracking starts.
     */
    private var lastTouchProgress = 0
    override fun onProgressChanged(
        seekBar: SeekBar?,
        progress: Int,
        fromUser: Boolean
    ) {
        super.onProgressChanged(seekBar, progress, fromUser)
        if (fromUser && seekBar != null) {
            val total = duration
            // Treats progress as a percent of duration. For example, 25 with a 200000 ms total
            // gives 50000. The result is capped at total.
            mSeekTimePosition = (progress / 100f * total).toInt()
            if (mSeekTimePosition > total) {
                mSeekTimePosition = total
            }
            // 改变进度条颜色
            setDialogProgressColor(
                ColorUtils.getColor(R.color._91E71C),
                ColorUtils.getColor(R.color.white)
            )
            val seekTime = CommonUtil.stringForTime(mSeekTimePosition)
            val totalTime = CommonUtil.stringForTime(total)
            showProgressDialog(
                (progress - lastTouchProgress).toFloat(),
                seekTime,
                mSeekTimePosition,
                totalTime,
                total
            )
            // The time label follows the drag right away, and the start button is hidden while
            // dragging.
            mCurrentTimeTextView.text = seekTime

            lastTouchProgress = progress
            startButton.gone()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        super.onStartTrackingTouch(seekBar)
        // A null seekBar starts the delta baseline at 0.
        lastTouchProgress = seekBar?.progress ?: 0
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        super.onStopTrackingTouch(seekBar)
        dismissProgressDialog()
    }

    override fun touchSurfaceMove(deltaX: Float, deltaY: Float, y: Float) {
        var curWidth = 0
        var curHeight = 0
        if (activityContext != null) {
            // Picks the screen side along each touch axis, swapping the stored width and height in
            // landscape.
            curWidth = if (CommonUtil.getCurrentScreenLand(activityContext as Activity)) mScreenHeight else mScreenWidth
            curHeight = if (CommonUtil.getCurrentScreenLand(activityContext as Activity)) mScreenWidth else mScreenHeight
        }
        if (mChangePosition && supportDragProgress) {
            val total = duration
            // The seek is measured from the position at gesture start. For example, with 600000 ms
            // total, a 540 px swipe on a 1080 px width and a ratio of 1, it adds 300000 ms.
            mSeekTimePosition = (mDownPosition + total * deltaX / curWidth / mSeekRatio).toInt()
            if (mSeekTimePosition < 0) {
                mSeekTimePosition = 0
            }
            if (mSeekTimePosition > total) {
                mSeekTimePosition = total
            }
            val seekTime = CommonUtil.stringForTime(mSeekTimePosition)
            val totalTime = CommonUtil.stringForTime(total)
            showProgressDialog(
                deltaX,
                seekTime,
                mSeekTimePosition,
                totalTime,
                total
            )
        } else if (mChangeVolume) {
            // deltaY is negated, so an upward swipe raises the volume. A full volume change takes
            // a third of the height: with max 15 and height 1080, a 360 px swipe up gives +15.
            val mdeltaY = -deltaY
            val max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            val deltaV = (max * mdeltaY * 3f / curHeight).toInt()
            mAudioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                mGestureDownVolume + deltaV,
                0
            )
            // 变更声音
            val volumePercent = (mGestureDownVolume * 100 / max + mdeltaY * 3 * 100 / curHeight).toInt()
            showVolumeDialog(-mdeltaY, volumePercent)

        } else if (mBrightness) {
            // The brightness step is a fraction of the height, so 108 px up on 1080 passes 0.1.
            // mDownY then moves to the current y.
            val brightnessPercent = (-deltaY / curHeight)
            onBrightnessSlide(brightnessPercent)
            mDownY = y
        }
    }

    /**
     * When a seek gesture was active but dragging is disabled, the base release handling is
     * skipped, so no seek is applied. Other gestures are handled normally.
     */
    override fun touchSurfaceUp() {
        if (mChangePosition) {
            if (supportDragProgress) {
                super.touchSurfaceUp()
            }
        } else {
            super.touchSurfaceUp()
        }
    }

    override fun touchSurfaceMoveFullLogic(absDeltaX: Float, absDeltaY: Float) {
        var curWidth = 0
        if (activityContext != null) {
            curWidth = if (CommonUtil.getCurrentScreenLand(activityContext as Activity)) mScreenHeight else mScreenWidth
        }
        val thradX = absDeltaX
        val thradY = absDeltaY
        // Only runs once either movement passes mThreshold. A horizontal movement at or above the
        // threshold is checked first, so it wins over a vertical one.
        if (thradX > mThreshold || thradY > mThreshold) {
            cancelProgressTimer()
            if (thradX >= mThreshold) {
                // A seek starts unless the touch began exactly mSeekEndOffset from the right edge.
                // With an offset of 0, only a touch at x = screen width fails, and it sets
                // mShowVKey instead.
                if (Math.abs(
                        CommonUtil.getScreenWidth(context) - mDownX
                    ) > mSeekEndOffset
                ) {
                    mChangePosition = true
                    // This is the base position that touchSurfaceMove adds the swipe offset to.
                    mDownPosition = currentPositionWhenPlaying
                } else {
                    mShowVKey = true
                }
            } else {
                val percent: Boolean =
                    Math.abs(CommonUtil.getScreenHeight(context) - mDownY) > mSeekEndOffset
                // Decided once per gesture: the left third controls brightness and the right third
                // controls volume. On a 1080 px width those are x < 356.4 and x > 723.6, and the
                // middle does neither. The start volume is captured whenever brightness was not
                // chosen.
                if (mFirstTouch) {
                    mFirstTouch = false
                    mBrightness = mDownX < curWidth * 0.33f && percent
                    if (!mBrightness) {
                        mChangeVolume = mDownX > curWidth * 0.67f && percent
                        mGestureDownVolume =
                            mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    }
                }
                //如果y轴滑动距离超过设置的处理范围，那么进行滑动事件处理
                mShowVKey = !percent
            }
        }
    }

    /**
     * Sets the two header labels; a null value shows empty text.
     */
    fun setRoomInfo(title: String?, room: String?) {
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvRoom).text = room
    }

    /**
     * The prepare and playing clear states both hide the keyboard opened for editDanmu and hide
     * the skip row and seek bar.
     */
    override fun changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear()
        SoftKeyBoardUtil.hideKeyBoard(editDanmu)
        setViewShowState(findViewById<LinearLayout>(R.id.backForward), View.INVISIBLE)
        setViewShowState(findViewById<SeekBar>(R.id.progress), View.INVISIBLE)
    }

    override fun changeUiToPlayingClear() {
        super.changeUiToPlayingClear()
        SoftKeyBoardUtil.hideKeyBoard(editDanmu)
        setViewShowState(findViewById<LinearLayout>(R.id.backForward), View.INVISIBLE)
        setViewShowState(findViewById<SeekBar>(R.id.progress), View.INVISIBLE)
    }

    /**
     * Uses invisible rather than gone, so the same seven views that showController restores keep
     * their space in the layout.
     */
    fun hideController() {
        danmuSwitch.invisible()
        remotePlayButton.invisible()
        ivPicInPic.invisible()
        findViewById<TextView>(R.id.tvTitle).invisible()
        findViewById<TextView>(R.id.tvRoom).invisible()
        findViewById<ImageView>(R.id.fullscreen).invisible()
        findViewById<ImageView>(R.id.start).invisible()
    }

    fun showController() {
        danmuSwitch.visible()
        remotePlayButton.visible()
        ivPicInPic.visible()
        findViewById<TextView>(R.id.tvTitle).visible()
        findViewById<TextView>(R.id.tvRoom).visible()
        findViewById<ImageView>(R.id.fullscreen).visible()
        findViewById<ImageView>(R.id.start).visible()
    }

    /**
     * isMovie decides whether the seek bar and skip row appear while playing. Picture-in-picture
     * hides the start button.
     */
    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
        if (isMovie) {
            setViewShowState(findViewById<SeekBar>(R.id.progress), View.VISIBLE)
            setViewShowState(findViewById<LinearLayout>(R.id.backForward), View.VISIBLE)
        } else {
            setViewShowState(findViewById<SeekBar>(R.id.progress), View.INVISIBLE)
            setViewShowState(findViewById<LinearLayout>(R.id.backForward), View.INVISIBLE)
        }
        if (isPictureInPicture) {
            findViewById<ImageView>(R.id.start).invisible()
        } else {
            findViewById<ImageView>(R.id.start).visible()
        }
    }

    /**
     * Public wrappers around the base class's dismiss-timer calls, so code outside this class can
     * pause and restart the auto-hide.
     */
    fun cancelDismissTimer() {
        cancelDismissControlViewTimer()
    }

    fun startDismissTimer() {
        startDismissControlViewTimer()
    }

    /**
     * Also hides the skip row and seek bar, which the skip buttons rely on after each seek.
     */
    override fun hideAllWidget() {
        super.hideAllWidget()
        setViewShowState(findViewById<LinearLayout>(R.id.backForward), View.INVISIBLE)
        setViewShowState(findViewById<SeekBar>(R.id.progress), View.INVISIBLE)
    }
}
