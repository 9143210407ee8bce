/*
 * Backs a live room chat screen: it asks the Model for room entry, HostZanInfo, a look-or-send
 * flag and live activity banners, and publishes the results into lazily created LiveData fields.
 * It can also download an image URL into the public Pictures directory and ask the system to scan
 * the file. Chat messages go through FIMManager and EventBus. joinRoom records the room id and
 * joins the room. After registerMessageListener, onChatRoomMessage forwards only the messages
 * whose chatkey matches that id. Until joinRoom runs, roomId is 0.
 */
package com.velvera.live.room.chat

import android.os.Environment
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.Message
import com.solrenor.lib.utils.MessageInfoUtil
import com.velvera.base.net.RequestListener
import com.velvera.base.util.fileName
import com.velvera.im.IMViewModel
import com.velvera.live.R
import com.velvera.live.api.Model
import com.velvera.live.entity.Banner
import com.velvera.live.entity.HostZan
import com.velvera.live.entity.HostZanInfo
import com.velvera.live.entity.LookOrSend
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatViewModel : IMViewModel<Model>() {

    val chatRoomId by lazy {
        MutableLiveData<String>()
    }
    val hostZanInfo by lazy {
        MutableLiveData<HostZanInfo>()
    }
    val liveActivity by lazy {
        MutableLiveData<List<Banner>>()
    }

    override fun createModel() = Model

    /**
     * An empty or null nickname returns before any request is made, while a null groupId is passed
     * through. Neither callback changes any state.
     */
    fun enterChatRoom(nickname: String?, groupId: String?) {
        if (nickname.isNullOrEmpty()) {
            return
        }
        model.enterRoom(nickname, groupId).subscribe(object : RequestListener<Boolean>(this) {
            override fun onSuccess(result: Boolean?) {

            }

            override fun onFail(e: Throwable?) {

            }

        })
    }

    /**
     * The file name comes from fileName applied to the URL. If the directory is missing and mkdirs
     * fails, nothing is downloaded. On success a toast is shown and the saved file is handed to
     * the media scanner so the gallery can list it.
     */
    fun saveToGallery(image: String) {
        val saveDirectory =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        if (!saveDirectory.exists()) {
            val create = saveDirectory.mkdirs()
            if (!create) {
                return
            }
        }
        OkGo.get<File>(image)
            .execute(object : FileCallback(saveDirectory.path, fileName(image)) {
                override fun onSuccess(response: Response<File>?) {
                    ToastUtils.showShort(R.string.photoSaveToAlbum)
                    response?.body()?.apply {
                        FileUtils.notifySystemToScan(this)
                    }
                }
            })
    }

    fun checkHostZanInfo(free_fid: String, groupId: String?) {
        model.checkHostZanInfo(free_fid, groupId)
            .subscribe(object : RequestListener<HostZanInfo>(this) {
                override fun onSuccess(result: HostZanInfo?) {
                    hostZanInfo.value = result
                }

                override fun onFail(e: Throwable?) {

                }

            })
    }

    /**
     * On success a new HostZanInfo replaces the old one. It keeps the previous home_num and
     * guest_num and sets type to the argument, and the HostZan result is not read. For example, a
     * prior value with home 5, guest 3 becomes home 5, guest 3, type 1 after hostZan(..., 1). With
     * no prior value the counts are null.
     */
    fun hostZan(free_fid: String, groupId: String?, type: Int) {
        model.hostZan(free_fid, groupId, type)
            .subscribe(object : RequestListener<HostZan>(this) {
                override fun onSuccess(result: HostZan?) {
                    hostZanInfo.value = HostZanInfo().apply {
                        home_num = hostZanInfo.value?.home_num
                        guest_num = hostZanInfo.value?.guest_num
                        this.type = type
                    }
                }

                override fun onFail(e: Throwable?) {

                }

            })
    }

    /**
     * Becomes true once the server answers with status 1. From then on userLookOrSend returns
     * without a request.
     */
    var lookOrSend = false

    fun userLookOrSend() {
        if (lookOrSend) {
            return
        }
        model.userLookOrSend(2)
            .subscribe(object : RequestListener<LookOrSend>() {
                override fun onSuccess(result: LookOrSend?) {
                    lookOrSend = result?.status == 1
                }

                override fun onFail(e: Throwable?) {

                }

            })
    }

    /**
     * The banner list replaces liveActivity as is, so a null result sets it to null.
     */
    fun getLiveActivity_2() {
        model.encryptionLiveActivity().subscribe(object : RequestListener<List<Banner>>() {
            override fun onSuccess(result: List<Banner>?) {
                liveActivity.value = result
            }

            override fun onFail(e: Throwable?) {

            }

        })
    }

    /** The messages of the joined chat room, while listening. */
    val message by lazy { MutableLiveData<Message>() }

    /** The messaging user's nickname, each time the chat room is joined. */
    val nickname by lazy { MutableLiveData<String>() }

    /**
     * Holds the room passed to the last joinRoom. onChatRoomMessage filters on it, and exitRoom
     * quits it.
     */
    private var roomId = 0

    /**
     * The isRegistered check matters because EventBus throws if the same subscriber is registered
     * twice, so repeated calls are harmless.
     */
    fun registerMessageListener() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    fun unregisterMessageListener() {
        EventBus.getDefault().unregister(this)
    }

    /** The messaging core posts each chat room message as it comes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatRoomMessage(m: Message) {
        // The Int id is widened to Long to compare with chatkey, and messages from other rooms are
        // dropped. Setting value directly is allowed because this runs on the main thread.
        if (m.chatkey == roomId.toLong()) message.value = m
    }

    /**
     * The id is stored before joining so that messages arriving for this room already pass the
     * filter. nickname changes only when the current user has one; otherwise the old value stays.
     */
    fun joinRoom(roomId: Int) {
        this.roomId = roomId
        FIMManager.getInstance().joinChatRoom(roomId)
        UserData.user?.nickname?.let { nickname.value = it }
    }

    fun exitRoom() {
        FIMManager.getInstance().quitChatRoom(roomId)
    }

    /**
     * The chat key comes from this method's roomId argument, not from the stored room id.
     */
    fun sendGroupTextMessage(roomId: Int, text: String) {
        FIMManager.getInstance().sendChatRoomMessage(MessageInfoUtil.buildMessage(1, text, roomId.toLong()))
    }
}
