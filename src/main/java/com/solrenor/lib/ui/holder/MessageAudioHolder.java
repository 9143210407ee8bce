/*
 * Renders a voice message bubble and plays it on tap. The binding mirrors the icon and text colour
 * by sender and shows the unread marker only for incoming unread messages. Only for type-2
 * messages does it then size the bubble from the clip length, start the file download and wire the
 * click. The click goes through the shared AudioPlayer singleton: a tap while anything is playing
 * stops it, otherwise the holder starts the local or downloaded file and restores the static icon
 * when playback completes.
 */
package com.solrenor.lib.ui.holder;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.bumptech.glide.Glide;
import com.solrenor.R;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.MessageInfo;
import com.solrenor.lib.ui.voice.AudioPlayer;
import com.solrenor.lib.utils.FileUtil;
import com.solrenor.lib.utils.ToastUtil;
import com.velvera.base.adapter.BaseAdapter;
import com.velvera.base.util.ScreenUtil;

/**
 * 语音消息
 */
public class MessageAudioHolder extends MessageContentHolder {

    private static final String TAG = "MessageAudioHolder";

    /**
     * Compared with and written to the message's read flag: an incoming message equal to UNREAD
     * shows the marker, and starting playback stores READ.
     */
    private static final int UNREAD = 0;
    private static final int READ = 1;

    // 气泡最小宽度
    private static final int AUDIO_MIN_WIDTH = ScreenUtil.getPxByDp(143);
    // 气泡最大宽度
    private static final int AUDIO_MAX_WIDTH = ScreenUtil.getPxByDp(143);

    private ImageView audioPlayImage;
    private LinearLayout audioContentView;
    private TextView audioTimeText;

    public MessageAudioHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_audio;
    }

    @Override
    public void initVariableViews() {
        audioTimeText = getTextView(R.id.audio_time_tv);
        audioPlayImage = getImageView(R.id.audio_play_iv);
        audioContentView = (LinearLayout) getView(R.id.audio_content_ll);
    }

    @Override
    public void layoutVariableViews(final Message msg, int position) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // Outgoing bubbles anchor right with a flipped icon; incoming ones anchor left. Both
        // branches reset rotation and colour so a recycled view keeps none of the other side's
        // state.
        if (msg.getIsSelf()) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = 24;
            audioPlayImage.setImageResource(R.mipmap.message_audio_right);
            audioPlayImage.setRotation(180);
            // Removing and re-adding the icon reorders it inside the row: appended last it sits
            // after the duration text; inserted at index 0 it sits before it.
            audioContentView.removeView(audioPlayImage);
            audioContentView.addView(audioPlayImage);

            unreadAudioText.setVisibility(View.GONE);
            audioTimeText.setTextColor(ColorUtils.getColor(R.color.white));


        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = 24;
            audioPlayImage.setImageResource(R.mipmap.message_audio_left);
            audioPlayImage.setRotation(0);
            audioContentView.removeView(audioPlayImage);
            audioContentView.addView(audioPlayImage, 0);
            audioTimeText.setTextColor(ColorUtils.getColor(R.color.fontColor));

            // The unread marker is a parent-holder view; its gravity and margin are adjusted in
            // place before it is shown.
            if (msg.getIsRead() == UNREAD) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) unreadAudioText.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                layoutParams.leftMargin = 10;
                unreadAudioText.setVisibility(View.VISIBLE);
                unreadAudioText.setLayoutParams(layoutParams);
            } else {
                unreadAudioText.setVisibility(View.GONE);
            }
        }
        audioContentView.setLayoutParams(params);
        // Layout is done for any type, but clip length, download and click handling need the
        // message's MessageInfo, which this code reads only for type 2.
        if (msg.getMsgtype() != 2) {
            return;
        }
        final MessageInfo soundElem = msg.getMessageInfo();
        long sec = soundElem.getTime();
        // A zero duration is shown and sized as one second, so the label never reads 0''.
        if (sec == 0)
            sec = 1;
        // Download starts on every bind with no callback; until it finishes the data path stays
        // empty and a tap shows the "not finished" toast.
        soundElem.downloadFile(null);

        ViewGroup.LayoutParams layoutParams = msgContentFrame.getLayoutParams();
        // 气泡根据时长自动调整宽度
        layoutParams.width = AUDIO_MIN_WIDTH + ScreenUtil.getPxByDp(6 * sec);
        if (layoutParams.width > AUDIO_MAX_WIDTH) {
            layoutParams.width = AUDIO_MAX_WIDTH;
        }
        msgContentFrame.setLayoutParams(layoutParams);
        audioTimeText.setText(sec + "''");


        msgContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The check is against the global player, so a tap on any voice bubble while
                // another clip plays only stops playback and does not start this one.
                if (AudioPlayer.getInstance().isPlaying()) {
                    AudioPlayer.getInstance().stopPlay();
                    return;
                }

                // 语音尚未下载完成时不播放
                if (TextUtils.isEmpty(soundElem.getDataPath())) {
                    ToastUtil.toastLongMessage(R.string.voiceDownNotFinish);
                    return;
                }

                if (msg.getIsSelf()) {
                    Glide.with(audioPlayImage.getContext()).asGif().load(R.mipmap.voice_other).into(audioPlayImage);
                } else {
                    Glide.with(audioPlayImage.getContext()).asGif().load(R.mipmap.voice_me).into(audioPlayImage);
                }
                msg.setIsRead(READ);
                unreadAudioText.setVisibility(View.GONE);

                String dataPath = soundElem.getDataPath();

                // A local file at getPath() is preferred over the downloaded data path when it
                // exists on disk.
                if (FileUtil.isFileExists(soundElem.getPath())) {
                    dataPath = soundElem.getPath();
                }
                AudioPlayer.getInstance().startPlay(dataPath, new AudioPlayer.Callback() {
                    @Override
                    public void onCompletion(Boolean success) {
                        // The completion callback is posted to the icon view, so the image change
                        // runs on that view's UI thread rather than the player's callback thread.
                        audioPlayImage.post(new Runnable() {
                            @Override
                            public void run() {
                                if (msg.getIsSelf()) {
                                    audioPlayImage.setImageResource(R.mipmap.message_audio_right);
                                } else {
                                    audioPlayImage.setImageResource(R.mipmap.message_audio_left);
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
