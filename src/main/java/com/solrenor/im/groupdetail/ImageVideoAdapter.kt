/*
 * Shows chat messages as tiles, choosing per row between an image view and a video view by
 * msgtype; assigning data refreshes the list. Touching a video tile asks its MessageInfo to
 * download the video, and on success play opens VideoViewActivity. The mClicking flag is shared by
 * all rows and blocks further downloads until the current one fails, or until 200 ms after it
 * succeeds.
 */
package com.solrenor.im.groupdetail

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.widget.VideoView
import com.solrenor.R
import com.solrenor.lib.FIMDownloadCallback
import com.solrenor.lib.FUIKit
import com.solrenor.lib.activity.VideoViewActivity
import com.solrenor.lib.data.ProgressInfo
import com.solrenor.lib.entity.Message
import com.solrenor.lib.entity.MessageInfo
import com.solrenor.lib.utils.FileUtil
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.loadRound
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import kotlin.properties.Delegates
import kotlin.reflect.KProperty

class ImageVideoAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Every assignment, even of the same list or null, calls onDataChanged; null makes
     * getItemCount return 0.
     */
    var data: List<Message>? by Delegates.observable(null) { _: KProperty<*>, _: List<Message>?, _: List<Message>? ->
        onDataChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): BaseViewHolder = parent.newBaseViewHolder(R.layout.item_fr_image_video, this)

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A null list or an out-of-range position returns early and leaves the recycled row
        // untouched.
        val msgBean: Message = data?.getOrNull(position) ?: return
        // A msgtype other than 4 or 3 matches neither branch, so the row keeps the visibility and
        // content it last had.
        if (msgBean.msgtype == 4) {
            //图片
            visible(holder.getImageView(R.id.ivPortrait))
            gone(holder.getView(R.id.videoView))
            holder.getImageView(R.id.ivPortrait).loadRound(msgBean.messageInfo.url)
            // Image taps are reported through the adapter's child-click listener and are not
            // handled here.
            holder.addOnChildClickListener(R.id.ivPortrait)
        } else if (msgBean.msgtype == 3) {
            //视频
            visible(holder.getView(R.id.videoView))
            gone(holder.getImageView(R.id.ivPortrait))
            val uri = FileUtil.getUriFromPath(msgBean.messageInfo.dataPath)
            // When the path yields no URI, the VideoView keeps whatever source it had before.
            if (null != uri)
                (holder.getView(R.id.videoView) as VideoView).setVideoURI(uri)
            // The handler consumes every touch event, moves included, and only the first one while
            // mClicking is false starts a download with autoPlay true.
            holder.getView(R.id.videoView).setOnTouchListener { _, _ ->
                if (!mClicking) {
                    mClicking = true
                    getVideo(msgBean.messageInfo, true)
                }
                true
            }
        }
    }

    /**
     * Shared by every row, so while one download is pending, touches on any video tile are
     * ignored.
     */
    var mClicking = false

    /**
     * Progress is only logged, failure shows a toast, and success plays the video only when
     * autoPlay is set; a null videoElem does nothing and leaves mClicking as it was.
     */
    private fun getVideo(videoElem: MessageInfo?, autoPlay: Boolean) {
        videoElem ?: return
        videoElem.downloadVideo(object : FIMDownloadCallback {
            override fun onProgress(progress: ProgressInfo) {
                Log.i("downloadVide",
                    progress.currentSize.toString() + ", total:" + progress.totalSize)
            }

            override fun onError(code: Int, desc: String) {
                ToastUtil.toastLongMessage(
                    FUIKit.getString(R.string.downloadVideoFail) + ":" + code + "=" + desc)
                videoElem.status = 6
                // Clearing the flag on error lets the user touch again to retry.
                mClicking = false
            }

            override fun onSuccess() {
                if (autoPlay) {
                    play(videoElem)
                }
                val handler = Handler(Looper.getMainLooper())
                // The 200 ms delay keeps trailing touch events from the same gesture from starting
                // a second download; posting to the main looper runs the reset on the UI thread.
                handler.postDelayed({ mClicking = false }, 200)
            }
        })
    }

    /**
     * 跳转到播放器界面
     *
     * @param msg 消息
     */
    internal fun play(msg: MessageInfo) {
        // If the path gives no URI, a null extra is stored under camera_video_path.
        val uri = FileUtil.getUriFromPath(msg.dataPath)
        val intent = Intent(FUIKit.getApplicationContext(), VideoViewActivity::class.java)
        intent.putExtra("camera_image_path", msg.coverImgPath)
        intent.putExtra("camera_video_path", uri)

        // Required because the activity is started from the application context rather than from
        // an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        FUIKit.getApplicationContext().startActivity(intent)
    }
}
