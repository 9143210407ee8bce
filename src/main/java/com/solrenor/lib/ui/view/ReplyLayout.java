/*
 * Shows a compact preview of a quoted message, with a click action that depends on the message
 * type. Construction inflates the reply layout into this view and caches its child views.
 * setMessage picks a renderer by msgtype; each renderer fills the nickname line, shows or hides
 * the media row, and installs a click listener on the root that opens text, plays audio, previews
 * an image, plays or downloads a video, or opens or downloads a file. setOnReplyListener and
 * setMessage both replace the root's click listener, so whichever is called last decides what a
 * tap does. The mClicking flag is shared by onClickVideo and getVideo to ignore repeated taps
 * while a video download is pending.
 */
package com.solrenor.lib.ui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.bumptech.glide.Glide;
import com.solrenor.R;
import com.solrenor.lib.FIMDownloadCallback;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.activity.PhotoPagerActivity;
import com.solrenor.lib.activity.TextActivity;
import com.solrenor.lib.activity.VideoViewActivity;
import com.solrenor.lib.data.MessageReply;
import com.solrenor.lib.data.ProgressInfo;
import com.solrenor.lib.db.MessageManager;
import com.solrenor.lib.entity.EntityUtil;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.MessageAT;
import com.solrenor.lib.entity.MessageInfo;
import com.solrenor.lib.fim.FaceManager;
import com.solrenor.lib.ui.voice.AudioPlayer;
import com.solrenor.lib.utils.Config;
import com.solrenor.lib.utils.FileUtil;
import com.solrenor.lib.utils.ImageUtil;
import com.solrenor.lib.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 *  引用消息
 *
 */
public class ReplyLayout extends LinearLayout {

    /**
     * Holds the value returned by View.inflate with this as root, which is this view itself, so
     * every setOnClickListener on layout replaces the one click listener of the whole preview.
     */
    View layout;
    /**
     * Stays true from the start of a video download until the download fails, or until 200 ms
     * after it succeeds.
     */
    boolean mClicking;
    /**
     * The message last passed to setMessage; click handlers and the reply listener read it at tap
     * time, so it can be null after the close icon is pressed.
     */
    Message msg;
    ImageView imgType;
    TextView tvUnit;
    ImageView imgVideoPlay;
    TextView textView;
    View lvImages;
    ImageView imgClose;
    OnReplyListener onReplyListener;

    public ReplyLayout(Context context) {
        super(context);
        init();
    }

    public ReplyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReplyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ReplyLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        layout =  View.inflate(getContext(), R.layout.message_adapter_content_reply,this);
        textView = layout.findViewById(R.id.msg_body_tv);
        imgType = layout.findViewById(R.id.imgType);
        imgVideoPlay = layout.findViewById(R.id.imgVideoPlay);
        tvUnit = layout.findViewById(R.id.tvUnit);
        lvImages = layout.findViewById(R.id.lvImages);
        imgClose = layout.findViewById(R.id.imgClose);
    }

    public Message getMsg(){
        return  msg;
    }

    public void showClose(boolean visible){
        imgClose.setVisibility(visible ? View.VISIBLE: View.GONE);
    }

    /**
     * A null message only clears msg and returns; the views keep whatever the previous message
     * drew.
     */
    public void setMessage(Message message) {
        msg = message;
        if (msg == null){
            return;
        }
        // 1: text, 16: @ message, 21: reply
        if (message.getMsgtype() == 1 ||
                message.getMsgtype() == 21 ||
                message.getMsgtype() == 16) {
            setTxtMessage(message);
        }else if (message.getMsgtype() == 2) {
            setVoiceMessage(message);
        } else if (message.getMsgtype() == 3) {
            setVideoMessage(message);
        } else if (message.getMsgtype() == 4) {
            setImageMessage(message);
        }else if (message.getMsgtype() == 6){
            setLinkMessage(message);
        }else  if (message.getMsgtype() == 15){
            setFileMessage(message);
        }else  if (message.getMsgtype() == 16){
            setTxtMessage(message);
        }else {
            // Unhandled types only lose their click action; the text and icons of the previous
            // message stay visible.
            layout.setOnClickListener(null);
        }
    }

    private void setTxtMessage(Message message) {
        String content = message.getContent();
        // A reply (21) or @ message (16) carries its text inside a structured payload, so the
        // inner content is extracted; if parsing returns null the raw content is shown.
        if (message.getMsgtype() == 21) {
            MessageReply messageReply = EntityUtil.getMessageReply(message.getContent());
            if (messageReply != null){
                content = messageReply.getContent();
            }
        } else if (message.getMsgtype() == 16) {
            MessageAT messageAT = EntityUtil.getATMessage(message);
            if (messageAT != null){
                content =   messageAT.getContent();
            }
        }
        // msg is the same object as message here, because setMessage assigns it before
        // dispatching.
        final  String  s =  msg.getNickname() + ": " + content;
        int txtColor = ColorUtils.getColor(R.color.darkColor2);
        FaceManager.handlerEmojiText(textView, s, false, txtColor);
        lvImages.setVisibility(View.GONE);
        tvUnit.setVisibility(View.GONE);
        final String text = content;
        // The activity receives only the message body, without the "nickname: " prefix shown in
        // the preview.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TextActivity.start(text);
            }
        });
    }

    /**
     * 播放音频
     */
    private void setVoiceMessage(Message message) {
        textView.setText(message.getNickname() + ": ");
        lvImages.setVisibility(View.VISIBLE);
        tvUnit.setVisibility(View.VISIBLE);
        imgVideoPlay.setVisibility(View.GONE);
        imgType.setImageResource(R.mipmap.message_audio_left);
        final MessageInfo soundElem = message.getMessageInfo();
        long duration =  soundElem.getTime();
        // A zero duration is shown as 1, so the label reads at least 1''; for example 0 becomes
        // "1''" and 12 stays "12''".
        duration = duration == 0 ? 1 : duration;
        tvUnit.setText(duration + "''");
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while any clip is playing only stops playback, so the same row toggles
                // between play and stop.
                if (AudioPlayer.getInstance().isPlaying()) {
                    AudioPlayer.getInstance().stopPlay();
                    return;
                }
                // The data path must be set before playback, even when a local file path exists;
                // otherwise the user is told the voice download is not finished.
                if (TextUtils.isEmpty(soundElem.getDataPath())){
                    ToastUtil.toastLongMessage(R.string.voiceDownNotFinish);
                    return;
                }
                // The animated icon replaces the static one while playing and is switched back in
                // onCompletion.
                Glide.with(imgType.getContext()).asGif().load(R.mipmap.voice_me).into(imgType);
                String audioPath = soundElem.getDataPath();
                // A local file at getPath takes priority over the data path.
                if (FileUtil.isFileExists(soundElem.getPath())){
                    audioPath = soundElem.getPath();
                }
                AudioPlayer.getInstance().startPlay(audioPath, new AudioPlayer.Callback() {
                    @Override
                    public void onCompletion(Boolean success) {
                        // The completion callback may not run on the UI thread, so the icon reset
                        // is posted to the view.
                        imgType.post(new Runnable() {
                            @Override
                            public void run() {
                                imgType.setImageResource(R.mipmap.message_audio_left);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 播放/下载视频
     */
    private void setVideoMessage(Message message) {
        textView.setText(message.getNickname() + ": ");
        lvImages.setVisibility(View.VISIBLE);
        imgVideoPlay.setVisibility(View.VISIBLE);
        tvUnit.setVisibility(View.GONE);
        final MessageInfo chatVideo =  message.getMessageInfo();
        // Without video info the method returns before a listener is set, so the previous root
        // click action stays in place.
        if (chatVideo == null)
            return ;
        chatVideo.loadCoverImage(imgType);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickVideo(chatVideo);
            }
        });
    }

    private void setImageMessage(Message message) {
        textView.setText(message.getNickname() + ": ");
        lvImages.setVisibility(View.VISIBLE);
        imgVideoPlay.setVisibility(View.GONE);
        tvUnit.setVisibility(View.GONE);
        MessageInfo imageElem  = message.getMessageInfo();
        if (imageElem == null)
            return ;
        String imageUrl = imageElem.getUrl();
        // A local file, if present, is preferred to the remote URL for both the thumbnail and the
        // preview.
        if (FileUtil.isFileExists(imageElem.getPath())){
            imageUrl = imageElem.getPath();
        }
        ImageUtil.setImageUrl(imageUrl, imgType);
        //查看预览图片
        final ArrayList<String> urls = new ArrayList<>();
        // The preview gets a one-item list and starts at index 0.
        urls.add(imageUrl);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPagerActivity.start(urls,0);
            }
        });
    }

    private void setLinkMessage(Message message){
        final  String  s =  msg.getNickname() + ": " + message.getContent();
         int txtColor = ColorUtils.getColor(R.color.darkColor2);
        FaceManager.handlerEmojiText(textView, s, false, txtColor);
        lvImages.setVisibility(View.GONE);
        tvUnit.setVisibility(View.GONE);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike text messages, the link preview passes the whole "nickname: content"
                // string to the activity.
                TextActivity.start(s);
            }
        });
    }

    /**
     * 设置文件类型
     */
    private void setFileMessage(Message message){
        final MessageInfo chatFile =  message.getMessageInfo();
        if (chatFile == null)
            return ;
        textView.setText(message.getNickname() + ": " + chatFile.getFilename());
        lvImages.setVisibility(View.VISIBLE);
        imgVideoPlay.setVisibility(View.GONE);
        tvUnit.setVisibility(View.GONE);
        ImageUtil.setFileIcon(imgType, chatFile.getFilename());
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickFile(chatFile);
            }
        });
    }

    /**
     * Tries sources in order: local path, data path, then download by status. Status 0 or 5 starts
     * a download; 4 means one is in progress; any other status with no file does nothing.
     */
    private void onClickFile(MessageInfo chatFile) {
        if (FileUtil.isFileExists(chatFile.getPath())) {
            // Finding the local file marks the info as downloaded and writes it back into the
            // quoted message's content in the database before opening it.
            chatFile.setDownload(true);
            msg.setContent(Config.getJsonString(chatFile));
            MessageManager.getInstance().updateMessage(msg);
            FileUtil.openFileByPath(getContext(), chatFile.getPath());
        } else if (FileUtil.isFileExists(chatFile.getDataPath())){
            FileUtil.openFileByPath(getContext(), chatFile.getDataPath());
        } else if (chatFile.getStatus() == 5 ||
                chatFile.getStatus() ==  0){
            downloadFile(chatFile);
        } else if (chatFile.getStatus() ==  4){
            ToastUtil.toastLongMessage(R.string.downloading);
        }
    }

    /**
     * 下载文件
     */
    public void downloadFile(final MessageInfo chatFile){
        // A missing or blank URL is reported as an upload failure and no download is started.
        if (chatFile.getUrl() == null || chatFile.getUrl().trim().isEmpty()) {
            ToastUtil.toastShortMessage(R.string.uploadFail);
            return;
        }
        // Status 4 is set before the request starts, so a second tap reaches the "downloading"
        // toast instead of starting another download.
        chatFile.setStatus(4);
        chatFile.downloadFile(new FIMDownloadCallback() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                chatFile.setStatus(4);
            }

            @Override
            public void onError(int code, String desc) {
                // Status 5 on failure lets the next tap in onClickFile start the download again.
                chatFile.setStatus(5);
                ToastUtil.toastLongMessage(chatFile.getFilename() + FUIKit.getString(R.string.downLoadFail));
            }

            @Override
            public void onSuccess() {
                chatFile.setStatus(6);
                // After success the click logic runs again, opening the file if it now exists at
                // either path.
                onClickFile(chatFile);
            }
        });
    }

    /**
     * Replaces any per-type root click action with one that passes the current msg to the
     * listener; a later setMessage call replaces it again.
     */
    public void setOnReplyListener(OnReplyListener onReplyListener){
        this.onReplyListener = onReplyListener;
        imgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified first, then msg is cleared; the preview views
                // themselves are not reset.
                ReplyLayout.this.onReplyListener.onCloseClick();
                setMessage(null);
            }
        });
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ReplyLayout.this.onReplyListener.onMessageClick(msg);

            }
        });
    }

    /**
     * Callbacks for the reply preview: onCloseClick when the close icon is tapped, onMessageClick
     * with the current message when the preview is tapped.
     */
    public interface OnReplyListener{
        void onCloseClick();
        void onMessageClick(Message message);
    }

    // 处理视频
    private void onClickVideo(MessageInfo videoElem) {
        // Taps are ignored while a download started from here is still pending.
        if (mClicking) {
            return;
        }
        String videoPath = videoElem.getDataPath();
        if (FileUtil.isFileExists(videoElem.getPath())){
            videoPath = videoElem.getPath();
            if (TextUtils.isEmpty(videoElem.getCoverImgPath())){
                // The cover snapshot is requested with no callback when the video is local but has
                // no cover path; the player gets the cover path as it is at this point.
                videoElem.downloadSnapshot(null);
            }
        }
        mClicking = true;
        File videoFile = new File(videoPath);
        // An existing file clears the flag before launching the player; only the download branch
        // keeps it set.
        if (videoFile.exists()) {
            mClicking = false;
            play(videoPath, videoElem.getCoverImgPath());
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mClicking = false;
                }
            }, 200);
        } else {
            getVideo(videoElem, true);
        }
    }

    private void play(String videoPath, String coverPath){
        Uri videoUri = FileUtil.getUriFromPath(videoPath);
        // The application context is used, so FLAG_ACTIVITY_NEW_TASK is required to start an
        // activity from outside an activity context.
        Intent intent = new Intent(FUIKit.getApplicationContext(), VideoViewActivity.class);
        intent.putExtra("camera_image_path", coverPath);
        // The player receives a Uri built from the path, plus the cover image path as a plain
        // string.
        intent.putExtra("camera_video_path", videoUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FUIKit.getApplicationContext().startActivity(intent);
    }
    private void getVideo(final MessageInfo videoElem, final boolean autoPlay) {
        videoElem.downloadVideo(new FIMDownloadCallback() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                // Progress is only logged; the preview shows no progress indicator.
                Log.i("downloadVide", progressInfo.getCurrentSize() + ", total:" + progressInfo.getTotalSize());
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastLongMessage(FUIKit.getString(R.string.downloadVideoFail) + ":" + code + "=" + desc);
                // On failure the flag is cleared right away, so the next tap retries the download.
                videoElem.setStatus(6);
                mClicking = false;
            }

            @Override
            public void onSuccess() {
                if (autoPlay) {
                    // The path is worked out again after the download, preferring the local file
                    // as in onClickVideo.
                    String videoPath = videoElem.getDataPath();
                    if (FileUtil.isFileExists(videoElem.getPath())){
                        videoPath = videoElem.getPath();
                    }
                    play(videoPath, videoElem.getCoverImgPath());
                }
                // The flag is cleared 200 ms after the player is launched, so taps in that window
                // are still ignored.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mClicking = false;
                    }
                }, 200);
            }
        });
    }
}
