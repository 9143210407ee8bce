/*
 * Binds image (type 4) and video (type 3) messages into one image view, sized to fit a 540-pixel
 * box while keeping the source's aspect ratio. Images load from the local file for the user's own
 * messages when that file exists, otherwise from the URL. A tap on an image opens a pager over the
 * chat's images in time order. Videos show a cover, the duration and status indicators, and a tap
 * either plays the local file or downloads it first and then plays. mBoundMessage keeps late cover
 * downloads off a rebound row, and mClicking blocks repeated taps while a play or download is
 * starting.
 */
package com.solrenor.lib.ui.holder;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.im.view.NetImageView;
import com.solrenor.lib.FIMDownloadCallback;
import com.solrenor.lib.FIMLog;
import com.solrenor.lib.FIMManager;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.activity.PhotoPagerActivity;
import com.solrenor.lib.activity.VideoViewActivity;
import com.solrenor.lib.data.ProgressInfo;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.MessageInfo;
import com.solrenor.lib.ui.action.ActionManager;
import com.solrenor.lib.utils.FileUtil;
import com.solrenor.lib.utils.ToastUtil;
import com.velvera.base.adapter.BaseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/*
 * 图片/视频消息
 */
public class MessageImageHolder extends MessageContentHolder {
    private static final String TAG = "MessageImageHolder";

    /**
     * Length of the longer side, in pixels, of the displayed image or video cover.
     */
    private static final int DEFAULT_MAX_SIZE = 540;

    private NetImageView contentImage; // 内容图片
    private TextView videoDurationText; // 视频总时长
    private ImageView videoPlayBtn; // 视频的播放按钮
    /**
     * Set on a video tap. It is cleared either 200 ms after playback starts or when the download
     * fails.
     */
    private boolean mClicking;
    private Message mBoundMessage; // 当前行绑定的消息

    public MessageImageHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void layoutViews(final Message message, final int position) {
        super.layoutViews(message, position);
    }

    @Override
    public void layoutVariableViews(final Message message, final int position) {
        // Recorded before branching, so the snapshot callback in performVideo can tell whether
        // this row has been rebound to another message.
        mBoundMessage = message;
        msgContentFrame.setBackground(null);

        // 3: video, 4: image
        switch (message.getMsgtype()) {
            case 3: {
                performVideo(message, position);
                break;
            }

            case 4: {
                performImage(message, position);
                break;
            }

            default:
                break;
        }

    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_image;
    }

    @Override
    public void initVariableViews() {
        contentImage = (NetImageView) getView(R.id.content_image_iv);
        videoPlayBtn = getImageView(R.id.video_play_btn);
        videoDurationText = getTextView(R.id.video_duration_tv);
    }

    private void performImage(final Message msg, final int position) {
        FIMLog.i(TAG, msg.getContent());
        videoPlayBtn.setVisibility(View.GONE);
        videoDurationText.setVisibility(View.GONE);

        final MessageInfo chatImage = msg.getMessageInfo();
        // Without parsed info the views keep whatever the previous bind left, except that the
        // video controls are already hidden.
        if (chatImage == null)
            return;

        // The params object is edited in place and returned, then applied through setSize.
        ViewGroup.LayoutParams params = contentImage.getLayoutParams();
        params = getImageParams(params, chatImage.getWidth(), chatImage.getHeight());
        contentImage.setSize(params.width, params.height);

        final String path;
        String url = chatImage.getUrl();
        // Only messages sent by this user prefer the local file; received images always load from
        // the URL.
        if (msg.getIsSelf() && FileUtil.isFileExists(chatImage.getPath())) {
            path = chatImage.getPath();
        } else {
            path = url;
        }
        contentImage.setUrl(path, true);
        resetParentLayout();
        contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> list = new ArrayList<>();
                int requestPos = 0;

                List<Message> groupImages = FIMManager.getInstance().getGroupImages(msg.getChatkey());

                //对群组图像列表，进行时间排序
                Collections.sort(groupImages, new Comparator<Message>() {
                    @Override
                    public int compare(Message msgA, Message msgB) {
                        if (msgA == null || msgA.getMessageInfo() == null) {
                            return 0;
                        }

                        if (msgB == null || msgB.getMessageInfo() == null) {
                            return 0;
                        }
                        long aTime = msgA.getMessageInfo().getTime();
                        long bTime = msgB.getMessageInfo().getTime();
                        if (aTime == bTime) {
                            return 0;
                        }
                        return Long.compare(aTime, bTime);
                    }
                });

                // Each entry uses the local file if it exists, otherwise the URL. requestPos ends
                // as the index of the last entry whose URL equals the tapped image's URL, or 0 if
                // none matches.
                for (int i = 0; i < groupImages.size(); i++) {

                    final MessageInfo groupImage = groupImages.get(i).getMessageInfo();
                    if (FileUtil.isFileExists(groupImage.path)) {
                        list.add(groupImage.getPath());
                    } else {
                        list.add(groupImage.getUrl());
                    }

                    //对比获取用户点击图片的路径
                    if (chatImage.getUrl().equals(groupImage.getUrl()) == true) {
                        requestPos = i;
                    }
                }

                // If the chat has no images at all, the pager still opens on just the tapped
                // image, at position 0.
                if (list.size() == 0) {
                    if (FileUtil.isFileExists(chatImage.path)) {
                        list.add(chatImage.getPath());
                    } else {
                        list.add(chatImage.getUrl());
                    }
                }

                PhotoPagerActivity.start(list, requestPos);
            }
        });
        // A long press passes the message to ActionManager, the same way the base holder does for
        // the content frame.
        contentImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ActionManager.getInstance().onMessageClick(v, msg);
                return true;
            }
        });
    }

    private void performVideo(final Message message, final int position) {
        final MessageInfo chatVideo = message.getMessageInfo();
        if (chatVideo == null)
            return;

        videoPlayBtn.setVisibility(View.VISIBLE);
        videoDurationText.setVisibility(View.VISIBLE);
        // The duration is rounded up to whole seconds. For example, 12,900 ms gives "00:13", and
        // 75,000 ms gives "01:15".
        int second = (int) Math.ceil(chatVideo.getTime() / 1000.0);
        String time = String.format(Locale.US, "%02d:%02d", second / 60, second % 60);
        videoDurationText.setText(time);

        Log.i(TAG, message.getContent());

        String path;
        final String videoPath = chatVideo.getDataPath();
        String coverImgPath = chatVideo.getCoverImgPath();
        // When there is no cover, the image is cleared and the snapshot is fetched. The result is
        // shown only if this holder still holds the same message when the download finishes.
        if (coverImgPath != null) {
            //图片显示的地址
            path = coverImgPath;
            contentImage.setUrl(path, false);
        } else {
            contentImage.setUrl(null, false);
            //下载图片数据
            chatVideo.downloadSnapshot(new FIMDownloadCallback() {
                @Override
                public void onSuccess() {
                    if (mBoundMessage == message) {
                        contentImage.setUrl(chatVideo.getCoverImgPath(), false);
                    }
                }

                @Override
                public void onError(int code, String desc) {

                }

                @Override
                public void onProgress(ProgressInfo progressInfo) {

                }
            });
        }

        ViewGroup.LayoutParams params = contentImage.getLayoutParams();
        params = getImageParams(params, chatVideo.getWidth(), chatVideo.getHeight());
        contentImage.setSize(params.width, params.height);

        resetParentLayout();

        //根据视频状态，显示进度或失败图标
        File file = new File(videoPath);
        // Status 2 hides both indicators, status 1 with the file on disk shows progress, and
        // status 3 shows the failure icon. Any other status leaves both indicators as the previous
        // bind set them.
        if (chatVideo.getStatus() == 2) {
            statusImage.setVisibility(View.GONE);
            sendingProgress.setVisibility(View.GONE);

        } else if (file.exists() == true && chatVideo.getStatus() == 1) {
            statusImage.setVisibility(View.GONE);
            sendingProgress.setVisibility(View.VISIBLE);

        } else if (chatVideo.getStatus() == 3) {
            statusImage.setVisibility(View.VISIBLE);
            sendingProgress.setVisibility(View.GONE);
        }

        // Removes listeners set by an earlier image bind and makes the image non-clickable, so
        // taps and long presses fall through to the content frame.
        contentImage.setOnClickListener(null);
        contentImage.setOnLongClickListener(null);
        contentImage.setClickable(false);
        contentImage.setLongClickable(false);
        msgContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClicking) {
                    return;
                }

                // Starts from the data path and switches to getPath when that file exists. In that
                // case it also fetches a missing cover in the background.
                String videoUrl = videoPath;
                if (FileUtil.isFileExists(chatVideo.getPath())) {
                    videoUrl = chatVideo.getPath();
                    if (TextUtils.isEmpty(chatVideo.getCoverImgPath())) {
                        chatVideo.downloadSnapshot(null);
                    }
                }
                sendingProgress.setVisibility(View.VISIBLE);
                mClicking = true;

                // The guard is released 200 ms after the player is launched, so a double tap
                // doesn't open it twice.
                if (new File(videoUrl).exists()) {
                    mAdapter.notifyItemChanged(position);
                    play(videoUrl, chatVideo.getCoverImgPath());
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mClicking = false;
                        }
                    }, 200);
                } else {
                    // Nothing is on disk, so the video is downloaded with autoplay. The guard
                    // stays set until the download ends.
                    getVideo(chatVideo, true, position);
                }
            }
        });
        msgContentFrame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ActionManager.getInstance().onMessageClick(v, message);
                return true;
            }
        });
    }

    private void resetParentLayout() {
        // Padding values are raw pixels: 17 on the left and 13 on the right.
        msgContentFrame.setPadding(17, 0, 13, 0);
    }

    /**
     * Scales the longer side to 540 and the other side proportionally, using integer division. For
     * example, 1080x720 gives 540x360 and 720x1280 gives 303x540. A zero width or height leaves
     * params unchanged.
     */
    private ViewGroup.LayoutParams getImageParams(ViewGroup.LayoutParams params, int width, int height) {
        if (width != 0 && height != 0) {
            if (width > height) {
                params.width = DEFAULT_MAX_SIZE;
                params.height = DEFAULT_MAX_SIZE * height / width;
            } else {
                params.width = DEFAULT_MAX_SIZE * width / height;
                params.height = DEFAULT_MAX_SIZE;
            }
        }
        return params;
    }

    private void getVideo(final MessageInfo videoElem, final boolean autoPlay, final int position) {
        videoElem.downloadVideo(new FIMDownloadCallback() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                Log.i("downloadVide", progressInfo.getCurrentSize() + ", total:" + progressInfo.getTotalSize());
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastLongMessage(FUIKit.getString(R.string.downloadVideoFail) + ":" + code + "=" + desc);
                // On failure the video gets status 6, the failure icon is shown and the row is
                // refreshed. The guard is cleared at once so the user can tap again.
                videoElem.setStatus(6);
                sendingProgress.setVisibility(View.GONE);
                statusImage.setVisibility(View.VISIBLE);
                mAdapter.notifyItemChanged(position);
                mClicking = false;
            }

            @Override
            public void onSuccess() {
                // The row is refreshed first. With autoPlay set, the player then opens the getPath
                // copy when that file exists, otherwise the data path.
                mAdapter.notifyItemChanged(position);
                if (autoPlay) {
                    String path = videoElem.getDataPath();
                    if (FileUtil.isFileExists(videoElem.getPath())) {
                        path = videoElem.getPath();
                    }
                    play(path, videoElem.getCoverImgPath());
                }
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mClicking = false;
                    }
                }, 200);
            }
        });
    }

    /**
     * 打开视频播放页播放视频
     *
     * @param videoPath 视频路径
     * @param videoPic  封面图片路径
     */
    private void play(String videoPath, String videoPic) {
        // The activity is started from the application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK. The cover path is passed as a string extra and the video as a
        // Uri.
        Uri uri = FileUtil.getUriFromPath(videoPath);
        statusImage.setVisibility(View.GONE);
        sendingProgress.setVisibility(View.GONE);
        Intent intent = new Intent(FUIKit.getApplicationContext(), VideoViewActivity.class);
        intent.putExtra("camera_image_path", videoPic);
        intent.putExtra("camera_video_path", uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FUIKit.getApplicationContext().startActivity(intent);
    }
}
