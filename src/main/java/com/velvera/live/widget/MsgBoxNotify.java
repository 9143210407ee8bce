/*
 * Shows a match notification as its own overlay window near the bottom of the screen. The
 * notification layout is inflated into this `LinearLayout`, and `show` fills the team names,
 * scores, title and time from a `MsgNotifyContent`. On first display `show` may play a sound and
 * vibrate, depending on saved settings, adds the view to the `WindowManager` and schedules
 * `dismiss` after five seconds. `mIsShow` keeps adding and removing paired, so a second `show`
 * while visible only refreshes the texts. The close icon does not remove this window; it
 * broadcasts a dismiss action when `MessageFloatingService` reports that it has started.
 */
package com.velvera.live.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solrenor.lib.BackgroundTasks;
import com.solrenor.lib.entity.MsgNotifyContent;
import com.solrenor.lib.utils.MediaUtil;
import com.velvera.base.util.Config;
import com.velvera.live.R;
import com.velvera.live.main.schedule.match.MessageFloatingService;
import com.velvera.live.main.schedule.setting.MatchSetting;

/**
 * 全局进/球通知
 */
public class MsgBoxNotify extends LinearLayout {

    TextView tvHome,tvAway;
    TextView tvHomeScore,tvAwayScore;
    View lvMsgBox;
    TextView tvBall,tvBallNum;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * True only between `addView` in `show` and `removeView` in `dismiss`.
     */
    private boolean mIsShow=false;
    public MsgNotifyContent msgNotifyContent;
    public MsgBoxNotify(Context context) {
        super(context);
        this.init();
    }

    public MsgBoxNotify(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public MsgBoxNotify(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    public MsgBoxNotify(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init();
    }

    private void init(){
        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        // The overlay window type depends on the API level: `TYPE_APPLICATION_OVERLAY` on O and
        // later, `TYPE_PHONE` before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.gravity = Gravity.BOTTOM;
        // Touches outside the window pass to windows behind it, and the window never takes key
        // focus.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With `BOTTOM` gravity, y lifts the window this far above the bottom edge.
        mLayoutParams.y=(int)getResources().getDimension(R.dimen.dp150);
        // Passing `this` as the root attaches the inflated children directly to this layout.
        View view=inflate(getContext(), R.layout.layout_match_notify,this);
        tvHome=view.findViewById(R.id.tvHome);
        tvAway=view.findViewById(R.id.tvAway);
        tvHomeScore=view.findViewById(R.id.tvHomeScore);
        tvAwayScore=view.findViewById(R.id.tvAwayScore);
        lvMsgBox=view.findViewById(R.id.lvMsgBox);
        tvBall=view.findViewById(R.id.tvBall);
        tvBallNum=view.findViewById(R.id.tvBallNum);
        ImageView imageView=view.findViewById(R.id.imgClose);
        imageView.setOnClickListener(v -> {
            dismissFloatingView();
        });
    }

    /**
     * Requires `content.data` to be non-null. Appending "" turns each score into a `String` before
     * it is passed to `setText`.
     */
    public void setMsgNotify(MsgNotifyContent content) {
        msgNotifyContent=content;
        tvHome.setText(content.data.home_name);
        tvAway.setText(content.data.away_name);
        tvHomeScore.setText(content.data.home_score+"");
        tvAwayScore.setText(content.data.away_score+"");
        tvBall.setText(content.data.title);
        tvBallNum.setText(content.data.time);
    }

    public MsgNotifyContent getMsgNotifyContent() {
        return msgNotifyContent;
    }

    /**
     * A null content keeps the texts from the previous call. If the notification is already
     * showing, only the texts change: there is no sound, no vibration, no second `addView` and no
     * new timer, so the first timer still closes it.
     */
    public void show(MsgNotifyContent content) {
        if(content!=null) setMsgNotify(content);
        if (!mIsShow) {
            // Both the sound and the vibration default to on when the setting has never been
            // saved.
            if(Config.getBoolean(MatchSetting.INSTANCE.getMATCH_SOUND_TIP(),true)){
                MediaUtil.play(R.raw.goal,false);
            }
            if(Config.getBoolean(MatchSetting.INSTANCE.getMATCH_VIBRATE_TIP(),true)){
                Vibrator vibrator=(Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(200);
            }
            mIsShow = true;
            // `mIsShow` is set before the view is added, so a repeated call cannot add it twice.
            mWindowManager.addView(this, mLayoutParams);
            // If the window is already gone when this fires, the `mIsShow` guard in `dismiss`
            // makes it a no-op.
            BackgroundTasks.getInstance().postDelayed(this::dismiss,5000);
        }
    }
    /**
     * Click listeners are attached to the inner `lvMsgBox` view, so a tap on the notification body
     * reaches them.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        lvMsgBox.setOnClickListener(l);
    }

    public void dismiss(){
        if(mIsShow){
            mWindowManager.removeView(this);
            mIsShow=false;
        }
    }

    /**
     * When the service has not started, tapping the close icon has no effect here.
     */
    private void dismissFloatingView(){
        if(MessageFloatingService.Companion.isStart()){
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("action_dismiss_floating"));
        }
    }
}
