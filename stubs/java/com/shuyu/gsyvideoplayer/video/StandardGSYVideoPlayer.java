// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (not served by any registry). A video
// renderer is not rebuilt: this view inflates the subclass layout, keeps the URL, the play / pause /
// fullscreen / lock state, runs the control timers and touch gestures and calls the UI hooks the
// subclasses override, but decodes and shows no video. It finds GSY's usual ids in that layout:
// start, back, fullscreen, progress, current, total, title, layout_top, layout_bottom, lock_screen.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

public class StandardGSYVideoPlayer extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected int mSeekEndOffset;
    protected int mSeekTimePosition;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected int mDownPosition;
    protected int mThreshold = 80;
    protected int mGestureDownVolume;
    protected float mSeekRatio = 1;
    protected float mDownX;
    protected float mDownY;
    protected float mBrightnessData = -1;
    protected boolean mLockCurScreen;
    protected boolean mNeedLockFull;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected boolean mShowVKey;
    protected boolean mFirstTouch;
    protected boolean mIfCurrentIsFullscreen;
    protected View mStartButton;
    protected View mBackButton;
    protected ImageView mFullscreenButton;
    protected ImageView mLockScreen;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected TextView mTitleTextView;
    protected View mTopContainer;
    protected View mBottomContainer;
    protected AudioManager mAudioManager;
    protected String mUrl;
    protected String mTitle;
    protected VideoAllCallBack mVideoAllCallBack;

    private int mDismissControlTime = 2500;
    private int mEnlargeImageRes;
    private int mShrinkImageRes;
    private int mDialogProgressHighLightColor = -11;
    private TextView mProgressDialog;
    private boolean mTouchingProgressBar;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                int position = getCurrentPositionWhenPlaying();
                if (mCurrentTimeTextView != null && !mTouchingProgressBar) {
                    mCurrentTimeTextView.setText(CommonUtil.stringForTime(position));
                }
                if (mProgressBar != null && !mTouchingProgressBar && getDuration() > 0) {
                    mProgressBar.setProgress((int) (position * 100L / getDuration()));
                }
                postDelayed(this, 1000);
            }
        }
    };

    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                changeUiToPlayingClear();
            } else if (mCurrentState == CURRENT_STATE_PREPAREING) {
                changeUiToPrepareingClear();
            } else if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_ERROR) {
                hideAllWidget();
            }
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        inflate(context, getLayoutId(), this);
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mScreenWidth = CommonUtil.getScreenWidth(context);
        mScreenHeight = CommonUtil.getScreenHeight(context);
        mThreshold = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        mStartButton = find("start");
        mBackButton = find("back");
        mFullscreenButton = find("fullscreen");
        mLockScreen = find("lock_screen");
        mProgressBar = find("progress");
        mCurrentTimeTextView = find("current");
        mTotalTimeTextView = find("total");
        mTitleTextView = find("title");
        mTopContainer = find("layout_top");
        mBottomContainer = find("layout_bottom");
        if (mStartButton != null) {
            mStartButton.setOnClickListener(v -> clickStartIcon());
        }
        if (mProgressBar != null) {
            mProgressBar.setOnSeekBarChangeListener(this);
        }
        if (mLockScreen != null) {
            mLockScreen.setVisibility(GONE);
            mLockScreen.setOnClickListener(v -> {
                mLockCurScreen = !mLockCurScreen;
                if (mLockCurScreen) {
                    hideAllWidget();
                } else {
                    changeUiToPlayingShow();
                }
            });
        }
        setOnTouchListener((v, event) -> onSurfaceTouch(event));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    /**
     * Returns 0 in this stub, so the inflate call in init fails unless a subclass overrides this
     * method; the library's version returns its own standard control layout.
     */
    public int getLayoutId() {
        return 0;
    }

    // ---- state ----

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // cacheWithPlay is ignored here, while the library uses it to cache the media as it plays.
        mUrl = url;
        mTitle = title;
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    /**
     * Unlike the library, which prepares the media asynchronously and reaches the playing state
     * only once the player reports it is prepared, this stub goes straight from preparing to
     * playing and calls onPrepared before returning; nothing is opened, so only a null or empty
     * URL leads to onPlayError.
     */
    public void startPlayLogic() {
        if (mUrl == null || mUrl.isEmpty()) {
            setStateAndUi(CURRENT_STATE_ERROR);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
            }
            return;
        }
        GSYVideoManager.instance().prepare(mUrl);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        GSYVideoManager.instance().start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        }
    }

    public void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else {
            startPlayLogic();
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PREPAREING) {
            GSYVideoManager.instance().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            GSYVideoManager.instance().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void release() {
        GSYVideoManager.instance().release();
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void seekTo(long position) {
        GSYVideoManager.instance().seekTo(position);
    }

    public boolean isInPlayingState() {
        return mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_AUTO_COMPLETE
                && mCurrentState != CURRENT_STATE_ERROR;
    }

    /** Duration of the media in ms; the stand-in reads no media, so it is 0 (as for a live stream). */
    public int getDuration() {
        // With 0 here, the progress task never moves the progress bar, releasing the seek bar
        // seeks to 0, and a horizontal swipe caps the seek target at 0; the library instead reads
        // the length of the loaded media.
        return 0;
    }

    public int getCurrentPositionWhenPlaying() {
        return isInPlayingState() ? (int) GSYVideoManager.instance().getCurrentPosition() : 0;
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        cancelProgressTimer();
        cancelDismissControlViewTimer();
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                startProgressTimer();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                startProgressTimer();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
            default:
                break;
        }
        updateStartImage();
    }

    // ---- fullscreen, lock and properties ----

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        mIfCurrentIsFullscreen = ifCurrentIsFullscreen;
        if (mFullscreenButton != null) {
            int res = ifCurrentIsFullscreen ? mShrinkImageRes : mEnlargeImageRes;
            if (res != 0) {
                mFullscreenButton.setImageResource(res);
            }
        }
        if (mLockScreen != null) {
            mLockScreen.setVisibility(ifCurrentIsFullscreen && mNeedLockFull ? VISIBLE : GONE);
        }
        if (!ifCurrentIsFullscreen) {
            mLockCurScreen = false;
        }
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public int getDismissControlTime() {
        return mDismissControlTime;
    }

    public void setDismissControlTime(int dismissControlTime) {
        mDismissControlTime = dismissControlTime;
    }

    public int getEnlargeImageRes() {
        return mEnlargeImageRes;
    }

    public void setEnlargeImageRes(int enlargeImageRes) {
        mEnlargeImageRes = enlargeImageRes;
        setIfCurrentIsFullscreen(mIfCurrentIsFullscreen);
    }

    public int getShrinkImageRes() {
        return mShrinkImageRes;
    }

    public void setShrinkImageRes(int shrinkImageRes) {
        mShrinkImageRes = shrinkImageRes;
        setIfCurrentIsFullscreen(mIfCurrentIsFullscreen);
    }

    public void setDialogProgressColor(int highLightColor, int normalColor) {
        // normalColor is ignored here, unlike the library, which uses it in its seek dialog.
        mDialogProgressHighLightColor = highLightColor;
    }

    public View getStartButton() {
        return mStartButton;
    }

    public View getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public Context getActivityContext() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    // ---- timers ----

    protected void startProgressTimer() {
        removeCallbacks(progressTask);
        post(progressTask);
    }

    protected void cancelProgressTimer() {
        removeCallbacks(progressTask);
    }

    protected void startDismissControlViewTimer() {
        removeCallbacks(dismissTask);
        postDelayed(dismissTask, mDismissControlTime);
    }

    protected void cancelDismissControlViewTimer() {
        removeCallbacks(dismissTask);
    }

    // ---- UI hooks ----

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Empty in this stub; the library's version swaps the start button image to match the play
     * state.
     */
    protected void updateStartImage() {
    }

    protected void changeUiToNormal() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, VISIBLE);
    }

    protected void changeUiToPreparingShow() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    protected void changeUiToPrepareingClear() {
        hideAllWidget();
    }

    protected void changeUiToPlayingShow() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, mLockCurScreen ? GONE : VISIBLE);
        startDismissControlViewTimer();
    }

    protected void changeUiToPlayingClear() {
        hideAllWidget();
    }

    protected void changeUiToPauseShow() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
    }

    protected void changeUiToError() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, VISIBLE);
    }

    protected void hideAllWidget() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    protected void onClickUiToggle() {
        if (mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        if (mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE) {
            cancelDismissControlViewTimer();
            dismissTask.run();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            changeUiToPlayingShow();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            changeUiToPauseShow();
        }
    }

    /**
     * The volume and brightness dialog hooks do nothing in this stub, while the library shows and
     * hides its own dialogs; the stream volume and window brightness still change.
     */
    protected void showVolumeDialog(float deltaY, int volumePercent) {
    }

    protected void dismissVolumeDialog() {
    }

    protected void showBrightnessDialog(float percent) {
    }

    protected void dismissBrightnessDialog() {
    }

    /**
     * Shows only a centered text view added to this player, where the library opens a dialog with
     * the seek time, the total time and a progress bar.
     */
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        if (mProgressDialog == null) {
            mProgressDialog = new TextView(getContext());
            mProgressDialog.setTextColor(0xFFFFFFFF);
            mProgressDialog.setBackgroundColor(0x99000000);
            addView(mProgressDialog, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        if (mDialogProgressHighLightColor != -11) {
            mProgressDialog.setTextColor(mDialogProgressHighLightColor);
        }
        mProgressDialog.setText(seekTime + " / " + totalTime);
        mProgressDialog.setVisibility(VISIBLE);
    }

    protected void dismissProgressDialog() {
        setViewShowState(mProgressDialog, GONE);
    }

    // ---- seek bar ----

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = true;
        cancelProgressTimer();
        cancelDismissControlViewTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = false;
        if (isInPlayingState()) {
            seekTo((long) seekBar.getProgress() * getDuration() / 100);
            startProgressTimer();
        }
        startDismissControlViewTimer();
    }

    // ---- touch gestures ----

    private boolean onSurfaceTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mChangePosition = false;
                mChangeVolume = false;
                mBrightness = false;
                mShowVKey = false;
                mFirstTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLockCurScreen) {
                    break;
                }
                float deltaX = x - mDownX;
                float deltaY = y - mDownY;
                if (!mChangePosition && !mChangeVolume && !mBrightness) {
                    touchSurfaceMoveFullLogic(Math.abs(deltaX), Math.abs(deltaY));
                }
                touchSurfaceMove(deltaX, deltaY, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean gesture = mChangePosition || mChangeVolume || mBrightness;
                touchSurfaceUp();
                if (!gesture && event.getAction() == MotionEvent.ACTION_UP) {
                    onClickUiToggle();
                }
                break;
            default:
                break;
        }
        return true;
    }

    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX >= mThreshold) {
            cancelProgressTimer();
            mChangePosition = true;
            mDownPosition = getCurrentPositionWhenPlaying();
        } else if (absDeltaY >= mThreshold) {
            cancelProgressTimer();
            mBrightness = mDownX < getWidth() * 0.5f;
            mChangeVolume = !mBrightness;
            mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        if (mChangePosition) {
            int total = getDuration();
            mSeekTimePosition = (int) Math.min(total, mDownPosition + total * deltaX / width / mSeekRatio);
            showProgressDialog(deltaX, CommonUtil.stringForTime(mSeekTimePosition), mSeekTimePosition,
                    CommonUtil.stringForTime(total), total);
        } else if (mChangeVolume) {
            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int deltaV = (int) (max * -deltaY * 3 / height);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume + deltaV, 0);
            showVolumeDialog(deltaY, (int) (mGestureDownVolume * 100f / max + -deltaY * 300 / height));
        } else if (mBrightness) {
            onBrightnessSlide(-deltaY / height);
            mDownY = y;
        }
    }

    protected void touchSurfaceUp() {
        dismissProgressDialog();
        dismissVolumeDialog();
        dismissBrightnessDialog();
        if (mChangePosition && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
            seekTo(mSeekTimePosition);
            startProgressTimer();
        }
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;
    }

    /** Changes the window brightness by percent (-1..1) of the full range. */
    protected void onBrightnessSlide(float percent) {
        Context context = getActivityContext();
        if (!(context instanceof Activity)) {
            return;
        }
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        if (mBrightnessData < 0) {
            mBrightnessData = lp.screenBrightness <= 0 ? 0.5f : lp.screenBrightness;
        }
        lp.screenBrightness = Math.max(0.01f, Math.min(1f, mBrightnessData + percent));
        mBrightnessData = lp.screenBrightness;
        ((Activity) context).getWindow().setAttributes(lp);
        showBrightnessDialog(lp.screenBrightness);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelProgressTimer();
        cancelDismissControlViewTimer();
    }
}
