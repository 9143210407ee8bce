package com.velvera.live.room

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.CacheDiskUtils
import com.velvera.base.net.GsonManager
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.ShareRoomDialog
import com.velvera.live.entity.Live
import com.velvera.live.entity.LookOrSend
import com.velvera.live.entity.Match
import com.velvera.live.entity.RoomInfo
import com.velvera.live.entity.ShareInfo
import com.velvera.live.entity.User

/**
 * The state of a live room: the room, match or recorded live it shows, the other rooms now live
 * and what sharing it says.
 */
class RoomViewModel : BaseViewModel<Model>() {
    override fun createModel() = Model

    val roomInfo by lazy { MutableLiveData<RoomInfo?>() }
    val matchInfo by lazy { MutableLiveData<Match?>() }
    val liveInfo by lazy { MutableLiveData<Match?>() }
    val qrCode by lazy { MutableLiveData<String?>() }
    val living by lazy { MutableLiveData<List<Live>?>() }

    /** The share texts last loaded; set before a share is built from them. */
    var shareInfo: ShareInfo? = null

    fun getRoomInfo(roomId: String?) {
        showLoading()
        model.getRoomInfo(roomId).subscribe(object : RequestListener<RoomInfo>(this) {
            override fun onSuccess(result: RoomInfo?) {
                roomInfo.value = result
            }

            override fun onFail(e: Throwable?) {
                roomInfo.value = null
            }
        })
        model.getQRCode(roomId).subscribe(object : RequestListener<Map<String, String>>() {
            override fun onSuccess(result: Map<String, String>?) {
                qrCode.value = result?.get("qrcode")
            }

            override fun onFail(e: Throwable?) {
            }
        })
    }

    fun getMatchInfo(matchType: Int?, matchId: String?) {
        showLoading()
        model.getMatchInfo(matchType, matchId).subscribe(object : RequestListener<Match>(this) {
            override fun onSuccess(result: Match?) {
                matchInfo.value = result
            }

            override fun onFail(e: Throwable?) {
                matchInfo.value = null
            }
        })
    }

    fun getLiveInfo(matchType: Int?, liveId: String?) {
        showLoading()
        model.getLiveInfo(matchType, liveId, User.getCheckType(), User.getUid())
            .subscribe(object : RequestListener<Match>(this) {
                override fun onSuccess(result: Match?) {
                    liveInfo.value = result
                }

                override fun onFail(e: Throwable?) {
                    liveInfo.value = null
                }
            })
    }

    /** The rooms now live, for the banner of an offline room. */
    fun getLiving() {
        model.getLiving().subscribe(object : RequestListener<List<Live>>() {
            override fun onSuccess(result: List<Live>?) {
                living.value = result
            }

            override fun onFail(e: Throwable?) {
                living.value = null
            }
        })
    }

    /** Reports a logged-in user entering ("in") or leaving ("out") the anchor's room. */
    fun watchLive(userId: String, type: String) {
        model.watchLive(userId, type)?.subscribe(WatchLiveRequestListener())
    }

    fun enterRoom(roomId: String?) {
        model.enterRoom(User.getUid(), User.getCheckType(), roomId).subscribe(object : RequestListener<Any>() {
            override fun onSuccess(result: Any?) {
            }

            override fun onFail(e: Throwable?) {
            }
        })
    }

    /** Counts a long watch against the free trials. */
    fun userLookOrSend() {
        model.userLookOrSend(3).subscribe(object : RequestListener<LookOrSend>() {
            override fun onSuccess(result: LookOrSend?) {
            }

            override fun onFail(e: Throwable?) {
            }
        })
    }

    /**
     * Puts the room first in the local watch history (room ids, newest first, each once), which
     * the history screen asks the server about.
     */
    fun addWatchHistory(roomId: String?) {
        roomId ?: return
        val history = model.getLocalWatchHistory() ?: arrayListOf()
        history.remove(roomId)
        history.add(0, roomId)
        CacheDiskUtils.getInstance().put(WATCH_HISTORY, GsonManager.getGson().toJson(history))
    }

    /** Shares the room (isLive) or else the match, once the share texts are loaded. */
    fun share(isLive: Boolean, roomId: String?, matchType: Int?, matchId: String?, roomTitle: String?) {
        model.getShareInfo().subscribe(
            ShareRequestListener(this, ShareContentProvider(!isLive, this, matchId, matchType, roomTitle, roomId))
        )
    }

    /** Loads the share texts, then offers to share the room or match after their delay. */
    fun shareRoom(activity: Activity, shareMatch: Boolean, roomId: String?, matchId: String?, matchType: Int?, roomTitle: String?) {
        model.getShareInfo().subscribe(
            ShareRoomRequestListener(this, activity, shareMatch, roomId, matchType, matchId, roomTitle)
        )
    }

    /**
     * After shareInfo's delay (seconds; none when 0) shows the share prompt of the room or match,
     * unless the screen has closed by then.
     */
    fun shareDelay(activity: Activity, shareMatch: Boolean, roomId: String?, matchType: Int?, matchId: String?, roomTitle: String?) {
        val delay = shareInfo?.delay ?: 0
        if (delay <= 0) return
        val content = if (shareMatch) getMatchContent(matchId, matchType, roomTitle) else getRoomContent(roomId, roomTitle)
        Handler(Looper.getMainLooper()).postDelayed({
            if (!activity.isFinishing && !activity.isDestroyed) ShareRoomDialog.show(activity, content)
        }, delay * 1000L)
    }

    fun getRoomContent(roomId: String?, roomTitle: String?) =
        content(roomTitle, "room_id=$roomId")

    fun getMatchContent(matchId: String?, matchType: Int?, roomTitle: String?) =
        content(roomTitle, "match_id=$matchId&match_type=$matchType")

    /** The share title, the room's title and the share page opening it, one a line. */
    private fun content(roomTitle: String?, query: String): String {
        val url = shareInfo?.url ?: ""
        val link = if (url.contains("?")) "$url&$query" else "$url?$query"
        return listOfNotNull(shareInfo?.title, roomTitle, link).joinToString("\n")
    }

    companion object {
        private const val WATCH_HISTORY = "LOCAL_WATCH_HISTORY"
    }
}
