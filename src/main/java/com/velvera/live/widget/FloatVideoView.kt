/*
 * Shows a small window over other apps that plays a live stream in a VideoFloat, with a close box
 * in its top-right corner. show sets the tap action and starts playback, and adds the view to the
 * WindowManager only when it isn't already there. dismiss releases the player and removes the
 * view. The showing flag keeps addView and removeView paired, so a second show or dismiss in a row
 * skips the window calls. A tap on the window opens the room, and a tap on the close box dismisses
 * it.
 */
package com.velvera.live.widget

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.velvera.live.R
import com.velvera.live.room.RoomActivity
import com.velvera.live.room.VideoFloatService
import com.velvera.player.VideoFloat

/**
 * A small window over other apps that goes on playing a room's stream: a tap opens the room again,
 * the close mark stops it. Needs the draw-over-other-apps permission.
 */
class FloatVideoView(context: Context) : FrameLayout(context) {
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val player = VideoFloat(context)
    private var showing = false
    private var open: (() -> Unit)? = null

    /**
     * The window is half the screen wide at 16:9. On a screen 1080 pixels wide, width is 540 and
     * height is 540 * 9 / 16 = 303 after integer division. Gravity TOP or END pins it to the
     * top-right corner.
     */
    private val layoutParams = WindowManager.LayoutParams().apply {
        // From Android O on, TYPE_APPLICATION_OVERLAY is the type for drawing over other apps.
        // Older versions get TYPE_PHONE.
        type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            @Suppress("DEPRECATION")
            WindowManager.LayoutParams.TYPE_PHONE
        }
        format = PixelFormat.RGBA_8888
        // NOT_TOUCH_MODAL lets touches outside the window reach whatever lies behind it.
        // NOT_FOCUSABLE leaves key input with the app below.
        flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        gravity = Gravity.TOP or Gravity.END
        width = context.resources.displayMetrics.widthPixels / 2
        height = width * 9 / 16
    }

    init {
        addView(player, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The close box is a square a quarter of the window's height, e.g. 303 / 4 = 75 pixels. It
        // has its own click listener, so a tap on it is handled there and doesn't also run the
        // window's open action.
        addView(TextView(context).apply {
            text = "×"
            setTextColor(context.getColor(android.R.color.white))
            setBackgroundResource(R.color.live_welfare)
            gravity = Gravity.CENTER
            setOnClickListener {
                dismiss()
                VideoFloatService.stopSelf()
            }
        }, LayoutParams(layoutParams.height / 4, layoutParams.height / 4, Gravity.TOP or Gravity.END))
        setOnClickListener {
            open?.invoke()
            dismiss()
        }
    }

    /** Plays liveUrl in the window; a tap opens the room that these values name. */
    fun show(
        liveUrl: String?, roomId: String?, matchId: String?, matchType: Int,
        chatRoomId: String?, liveType: Int, liveId: String
    ) {
        // The lambda is replaced on each call, so a tap opens the room named by the latest show.
        open = { RoomActivity.start(context, roomId, liveUrl, matchId, matchType, chatRoomId, liveType, liveId) }
        player.setUp(liveUrl, false, "")
        player.startPlayLogic()
        // On a window that is already showing, show only restarts playback. WindowManager.addView
        // throws for a view that has already been added.
        if (!showing) {
            windowManager.addView(this, layoutParams)
            showing = true
        }
    }

    fun dismiss() {
        if (showing) {
            player.release()
            windowManager.removeView(this)
            showing = false
        }
    }
}
