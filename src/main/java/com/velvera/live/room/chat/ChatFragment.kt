/*
 * Runs the chat panel of a live room: it joins the room's chat, shows history and live messages in
 * one list, and sends typed text or emoji. Chat events arrive over two paths, the view model's
 * LiveData observers and EventBus subscribers, and both feed the same MessageAdapter. History
 * first adds a welcome row and an optional private ad row, then scrolls. Setup in
 * onContentViewCreated registers every listener before the join request, and onDestroyView leaves
 * the room and removes the forever observers. Network status events show or hide a loading overlay
 * and rejoin the room on reconnect.
 */
package com.velvera.live.room.chat

import android.Manifest
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.solrenor.im.IMApp
import com.solrenor.im.common.NAskDialog
import com.solrenor.im.conversion.MessageFragment
import com.solrenor.im.login.LoginActivity
import com.solrenor.lib.BackgroundTasks
import com.solrenor.lib.FIMManager
import com.solrenor.lib.FUIKit
import com.solrenor.lib.data.Emoji
import com.solrenor.lib.data.MessageAd
import com.solrenor.lib.entity.EntityUtil
import com.solrenor.lib.entity.Message
import com.solrenor.lib.event.AdMessageEvent
import com.solrenor.lib.event.ChatRoomDelMsgEvent
import com.solrenor.lib.event.ChatRoomHistoryMsgEvent
import com.solrenor.lib.event.ChatRoomJoinEvent
import com.solrenor.lib.event.ChatRoomMessageEventError
import com.solrenor.lib.event.MessageEvent
import com.solrenor.lib.event.NetEvent
import com.solrenor.lib.event.RoomJoinNtyEvent
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.fim.FaceManager
import com.solrenor.lib.http.GsonMgr
import com.solrenor.lib.ui.face.FaceAdapter
import com.solrenor.lib.ui.face.FacePagerAdapter
import com.google.gson.JsonObject
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.ClipboardUtils
import com.velvera.base.util.gone
import com.velvera.base.util.isVisible
import com.velvera.base.util.toInt
import com.velvera.base.util.visible
import com.velvera.base.widget.AutoText
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.dao.SDKManager
import com.velvera.live.entity.MarqueeText
import com.velvera.live.entity.User
import com.velvera.live.event.DanmuEvent
import com.velvera.live.room.RoomActivity
import com.velvera.live.widget.FadeInView
import java.util.ArrayList
import java.util.LinkedList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment is its own listener for the keyboard, the emoji pad, the input's text changes, the
 * adapter's callbacks and the storage permission result, so each of those feeds the methods below.
 */
class ChatFragment : BaseFragment<ChatViewModel>(),
    KeyboardUtils.OnSoftInputChangedListener,
    MessageAdapter.LoadHistoryListener,
    FaceAdapter.OnFaceClickListener,
    TextWatcher,
    ChatRoomMessageAdapter.Callback,
    PermissionUtils.SimpleCallback {

    /**
     * Starts at 0. It is set from the host RoomActivity when the view is created, and replaced
     * whenever the view model publishes a new room id; every join, send and event filter reads the
     * current value.
     */
    private var chatRoomId: Int = 0

    /**
     * Read from the arguments written by newInstance; it is 0 when no arguments are set. It is
     * only passed to logAction.
     */
    private val userId by lazy { arguments?.getLong("userId") ?: 0L }

    private val etChat: EditText by lazy { findViewById(R.id.etChat) }

    private val buttonSend: View by lazy { findViewById(R.id.buttonSend) }

    private val buttonEmotion: View by lazy { findViewById(R.id.buttonEmotion) }

    private val panel: View by lazy { findViewById(R.id.panel) }

    private val facePanel: ViewPager2 by lazy { findViewById(R.id.facePanel) }

    private val lvDot: CardView by lazy { findViewById(R.id.lvDot) }

    private val tvCount: TextView by lazy { findViewById(R.id.tvCount) }

    private val buttonOperation: ImageView by lazy { findViewById(R.id.buttonOperation) }

    private val lvPrivateChat: View by lazy { findViewById(R.id.lvPrivateChat) }

    /**
     * Built with the fragment as its listener, so emoji taps come back through clickFace and
     * delete.
     */
    private val facePagerAdapter: FacePagerAdapter by lazy {
        FacePagerAdapter(this)
    }

    private val iconsAdapter: LiveActivityAdapter by lazy {
        LiveActivityAdapter()
    }

    /**
     * Made through getAdapter, so the adapter's callback and loadHistoryListener are both this
     * fragment.
     */
    private val messageAdapter: MessageAdapter by lazy {
        getAdapter().apply {
            loadHistoryListener = this@ChatFragment
        }
    }

    private val living: Boolean by lazy {
        (activity as? RoomActivity)?.living ?: true
    }

    /**
     * Null when the host is not a RoomActivity or has no value; a null value hides the
     * private-chat entry.
     */
    private val freeId: Long? by lazy {
        (activity as? RoomActivity)?.freeId
    }

    private val marqueeText: MarqueeText?  by lazy {
        (activity as? RoomActivity)?.marqueeText
    }

    private val liveId: String? by lazy {
        (activity as? RoomActivity)?.liveId
    }

    /**
     * Mapped in onEventJoinRoom to the logged action type; a null value logs type 18 with match
     * type 0.
     */
    private val matchType: Int? by lazy {
        (activity as? RoomActivity)?.matchType
    }

    private val matchId: String? by lazy {
        (activity as? RoomActivity)?.matchId
    }

    private fun notLiving(): Boolean {
        return false
    }

    /**
     * Each live message is added, then the welcome row is re-checked. The list follows only if the
     * user was already near the end. A self-sent message reports to the view model only while
     * logged in, and a plain-text message (type 1) is also passed through secretContent and shown
     * as a bullet comment.
     */
    private val messageObserver by lazy {
        Observer<Message> {
            messageAdapter.addMessage(it)
            addWelMessage()
            if (checkIfScrollToBottom()) {
                scrollToBottom()
            }
            if (it?.isSelf!! && User.isLogin()) {
                viewModel.userLookOrSend()
            }
            if (it?.msgtype == 1) {
                val content = GlobalViewModel.secretContent(it.content)
                (activity as? RoomActivity)?.showBulletChat(content)
            }
        }
    }

    /**
     * Rejoins the room after a login, so a guest who signs in gets a session under the new
     * account.
     */
    private val loginSuccessObserver by lazy {
        Observer<Boolean> {
            if (it) {
                loginSuccess()
            }
        }
    }

    companion object {
        /**
         * The user id travels in the arguments Bundle, so it is still there when the system
         * recreates the fragment.
         */
        fun newInstance(userId: Long): ChatFragment {
            return ChatFragment()
                .apply {
                    arguments = Bundle().apply {
                        putLong("userId", userId)
                    }
                }
        }
    }

    override fun createViewModel(): ChatViewModel {
        return ChatViewModel()
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_living_chat
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        // Read once from the host here. The observer in observe() may later replace it with the
        // view model's room id.
        chatRoomId = (activity as? RoomActivity)?.chatRoomId.toInt()
        // Returning true consumes every editor action, but only the Send action sends the text.
        etChat.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                send(etChat.text?.toString())
            }
            true
        }
        etChat.setOnClickListener {
            if (notLiving()) {
                return@setOnClickListener
            }
            // The 200 ms delay lets the soft keyboard open and resize the list before jumping to
            // the last row.
            BackgroundTasks.getInstance().postDelayed({
                scrollToBottom()
            }, 200)
        }

        etChat.addTextChangedListener(this)

        buttonSend.setOnClickListener {
            val message = etChat.text?.toString()
            send(message)
        }

        buttonEmotion.setOnClickListener {
            if (notLiving()) {
                return@setOnClickListener
            }
           if (facePanel.isVisible()) {
               hidePanel()
           } else {
               showFacePanel()
           }
        }

        // Touching the message list closes the keyboard and emoji panel; returning false lets the
        // list still scroll.
        findViewById<RecyclerView>(R.id.rvMessages).setOnTouchListener { _, _ ->
            hidePanel()
            false
        }
        findViewById<RecyclerView>(R.id.rvIcons).adapter = iconsAdapter
        findViewById<RecyclerView>(R.id.rvMessages).adapter = messageAdapter

        facePanel.adapter = facePagerAdapter

        // observeForever is not tied to a lifecycle, so onDestroyView must remove both observers
        // or they would keep this fragment alive.
        viewModel.message.observeForever(messageObserver)

        viewModel.loginSuccess.observeForever(loginSuccessObserver)

        viewModel.registerMessageListener()

        observe()

        // Registered before the join: its answer (the join event, the room's ads) may come at once.
        EventBus.getDefault().register(this)
        login()
        // When gifts are off the send button is always shown; otherwise it appears only while the
        // input has text (see afterTextChanged), and the gift list is fetched.
        if (giftDisable()) {
            buttonSend.visible()
        } else {
            buttonSend.gone()
            GlobalViewModel.getGift()
        }

        // The flipper helper is null until this line, so join notices that arrive earlier skip it
        // through the safe call in onEventJoinNty.
        aUtils = FlipperViewUtil(context, findViewById(R.id.viewFlipper), LinkedList())

        val chatBack = findViewById<ConstraintLayout>(R.id.chatBack)
        chatBack.setOnClickListener {
            hidePanel()
        }
        // 登录聊天室、获取历史记录时显示加载动画
        findViewById<LinearLayout>(R.id.loadingLayout).visible()
        val drawable = (findViewById<ImageView>(R.id.animLoading)).drawable as? AnimationDrawable
        drawable?.start()
        // The overlay started above stays up until onEventJoinNty or a NetEvent outside the
        // loading statuses hides it. The history answer arrives as ChatRoomHistoryMsgEvent.
        FIMManager.getInstance().getChatRoomMsgList(chatRoomId)

        messageAdapter.setOnItemClickListener { view, position ->
            hidePanel()
            val message = messageAdapter.data.getOrNull(position)
            // Type 19 rows are the ad rows built by addAdMessage, whose JSON holds the url that is
            // opened here; an empty url does nothing.
            if (message?.msgtype == 19) {
                val adMessage = EntityUtil.getAdMessage(message.content)
                if (!TextUtils.isEmpty(adMessage.url)) {
                    FIMUtils.openUrl(view.context, adMessage.url)
                }
            }
        }

        messageAdapter.setOnItemLongClickListener { view, position ->
            val message = messageAdapter.data.getOrNull(position)
            message?.let {
                // A long press copies a text row (type 1), or saves the image of a type 4 row,
                // asking for permission if needed. Other types only close the panel.
                if (it.msgtype == 1) {
                    ClipboardUtils.copyText(it.content)
                    ToastUtils.showShort(R.string.messageCopyed)
                } else if (it.msgtype == 4) {
                    val messageInfo = it.messageInfo
                    messageInfo?.let {
                        saveToGallery(it.url, true)
                    }
                }
                hidePanel()
            }
        }

        // The private-chat entry needs both a free id from the host and the server's private flag
        // set to 1; a missing config counts as off.
        lvPrivateChat.visibility = if (freeId == null || GlobalViewModel.serverConfig.value?.isHasPrivate != 1) {
            View.GONE
        } else {
            View.VISIBLE
        }

        buttonOperation.setOnClickListener {
            MessageFragment.start(it.context)
        }

        viewModel.getLiveActivity_2()

        // Old observers are removed first, so a recreated view does not stack a second unread
        // observer on the same LiveData.
        if (GlobalViewModel.serverConfig.value?.isHasPrivate == 1) {
            IMApp.unreadCount.let {
                it.removeObservers(this@ChatFragment)
                it.observe(this@ChatFragment) {unread ->
                    if (unread > 0) {
                        lvDot.visible()
                        tvCount.text = "" + unread
                    } else {
                        lvDot.gone()
                    }
                }
            }
        }
    }
    private var aUtils: FlipperViewUtil? = null
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdMessageEvent(event: AdMessageEvent) {
        // Only type 1 ads for the room this fragment joined are shown; ads for other rooms posted
        // on the same bus are ignored.
        if (chatRoomId == event.roomKey
            && event.messageAd.adType == 1
        ) {
            addAdMessage(event.messageAd)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // The FadeInView is shown for 20 s only when it was hidden. A message that arrives while
        // it is showing just updates its text and does not extend the timer.
        if (GlobalViewModel.serverConfig.value?.isHasPrivate == 1) {
            findViewById<FadeInView>(R.id.fadeInView).updateMessage(event.message)
            if (!findViewById<FadeInView>(R.id.fadeInView).isVisible()) {
                findViewById<FadeInView>(R.id.fadeInView).visible()
                BackgroundTasks.getInstance().postDelayed({
                    findViewById<FadeInView>(R.id.fadeInView).gone()
                }, 20 * 1000L)
            }
        }
    }

    /**
     * Ads are stored as an ordinary message of type 19 whose content is a JSON object with the
     * five ad fields, so the click handler can read them back through EntityUtil.getAdMessage.
     */
    private fun addAdMessage(messageAd: MessageAd) {
        val message = Message()
        message.msgtype = 19
        val jsonObject = JsonObject()
        jsonObject.addProperty("adType", messageAd.adType)
        jsonObject.addProperty("title", messageAd.title)
        jsonObject.addProperty("content", messageAd.content)
        jsonObject.addProperty("img", messageAd.img)
        jsonObject.addProperty("url", messageAd.url)
        message.content = "" + jsonObject
        message.msgtime = System.currentTimeMillis()
        // The adapter drops a row whose chatmsgno it already holds, and a room's private ad comes
        // in the same millisecond as its marquee row (numbered by the time), so the ad's number is
        // its own object's, not the time.
        message.chatmsgno = message.hashCode()
        messageAdapter.addMessage(message)
        if (checkIfScrollToBottom()) {
            scrollToBottom()
        }
    }

    /**
     * Adds a welcome row (type 10012) built from the marquee settings, but only when the room ad
     * is on and no such row is among the last chat_ad_interval + 1 rows. Example: 20 rows and an
     * interval of 8 give fromIndex 11, so rows 19 down to 11 are checked. A missing server value
     * uses 8.
     */
    private fun addWelMessage() {
        if (marqueeText != null && marqueeText?.room_ad_status == 1) {
            val chatAdInterval = GlobalViewModel.serverConfig.value?.chat_ad_interval ?: 8
            val fromIndex = messageAdapter.data.size - chatAdInterval - 1
            // 只有最近的消息中没有欢迎消息时才添加
            var flag = false
            for (i in messageAdapter.data.size - 1 downTo 0) {
                if (i < fromIndex) {
                    break
                }
                val message = messageAdapter.data[i]
                if (message != null && message.msgtype == 10012) {
                    flag = true
                    break
                }
            }
            if (!flag) {
                val message = Message()
                message.msgtype = 10012
                message.content = GsonMgr.getGson().toJson(marqueeText)
                message.msgtime = System.currentTimeMillis()
                message.chatmsgno = message.msgtime.toInt()
                messageAdapter.addMessage(message)
            }
        }
    }

    private fun login() {
        viewModel.joinRoom(chatRoomId)
    }

    /**
     * Turns the marquee's private fields into a type 1 ad and reuses addAdMessage, so it looks and
     * clicks like ads from AdMessageEvent. Nothing is added when private_status is not 1 or the
     * info text is empty.
     */
    private fun addMarqueeText() {
        val marqueeTextModel = marqueeText
        if (marqueeTextModel?.private_status == 1
            && !TextUtils.isEmpty(marqueeTextModel.private_info)) {
            val messageAd = MessageAd()
            messageAd.adType = 1
            messageAd.content = marqueeTextModel.private_info
            messageAd.img = marqueeTextModel.private_img
            messageAd.title = marqueeTextModel.private_title
            messageAd.url = marqueeTextModel.private_url
            addAdMessage(messageAd)
        }
    }

    /**
     * The keyboard listener is registered on resume and removed on pause, so only the visible
     * fragment resizes the panel.
     */
    override fun onResume() {
        super.onResume()
        activity?.let {
            KeyboardUtils.registerSoftInputChangedListener(it.window, this)
        }
    }

    override fun onPause() {
        activity?.let {
            KeyboardUtils.unregisterSoftInputChangedListener(it.window)
        }
        super.onPause()
    }

    override fun onSoftInputChanged(height: Int) {
        // 如果高度大于0，认为是键盘显示
        if (height > 0) {
            onKeyboardShow(height)
        } else {
            onKeyboardHide()
        }
    }

    /**
     * Leaves the room and drops the message listener before the forever observers and the bus
     * registration are removed, then stops the flipper.
     */
    override fun onDestroyView() {
        viewModel.exitRoom()
        viewModel.unregisterMessageListener()
        viewModel.message.removeObserver(messageObserver)
        viewModel.loginSuccess.removeObserver(loginSuccessObserver)
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        aUtils?.stop()
    }

    /**
     * True unless the share config's walletStatus is exactly 1, so a missing config also counts as
     * gifts off.
     */
    private fun giftDisable(): Boolean {
        return GlobalViewModel.shareConfig.value?.walletStatus != 1
    }

    private fun observe() {
        // A new room id from the view model replaces the field and joins that room at once.
        viewModel.chatRoomId.observe(this@ChatFragment, {
            chatRoomId = it.toInt()
            viewModel.joinRoom(chatRoomId)
        })
        // Each nickname published by the view model enters the chat room under the current room
        // id.
        viewModel.nickname.observe(this@ChatFragment, {
            viewModel.enterChatRoom(it, chatRoomId.toString())
        })
        // A member-join pair for this room scrolls the list to the end; pairs for other rooms are
        // ignored.
        IMApp.memberIn.observe(this@ChatFragment, {
            if ((it?.first).toInt() == chatRoomId) {
                scrollToBottom()
            }
        })
        viewModel.liveActivity.observe(this@ChatFragment, { activities ->
            iconsAdapter.data = activities
            if (activities.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.lvIcons).visible()
            } else {
                findViewById<LinearLayout>(R.id.lvIcons).gone()
            }
        })
    }

    /**
     * The action is logged before any check, so an attempt that is then refused is still logged.
     * Guests are refused when is_tourists_chat is 2, and empty text is refused. The rest is
     * rate-limited through IMApp.chatEnable with chat_interval_time (0 when unset); after a send,
     * the input is cleared and chat is disabled again.
     */
    private fun send(message: String?) {
        GlobalViewModel.logAction(14, userId.toInt(), chatRoomId.toLong())
        if (notLiving()) {
            return
        }
        if (!User.isLogin() && GlobalViewModel.serverConfig.value?.is_tourists_chat == 2) {
            return
        }
        if (message.isNullOrEmpty()) {
            return
        }
        val interval = GlobalViewModel.serverConfig.value?.chat_interval_time ?: 0
        if (IMApp.chatEnable(interval)) {
            viewModel.sendGroupTextMessage(chatRoomId, message)
            etChat.setText("")
            IMApp.disableChat()
        } else {
            ToastUtils.showShort(R.string.disable_chat)
        }
    }

    /**
     * Inserts the emoji's text code at the cursor, then re-renders the whole input so codes show
     * as images.
     */
    override fun clickFace(face: Emoji) {
        val index = etChat.selectionStart
        val editable = etChat.text
        editable.insert(index, face.filter)
        val fontColor = ColorUtils.getColor(com.solrenor.R.color.fontColor)
        FaceManager.handlerEmojiText(etChat, editable.toString(), true, fontColor)
    }

    /**
     * Backspace for the emoji pad. When the char before the cursor is ']', it scans back to the
     * nearest '[' and deletes the whole span if FaceManager accepts it as a face code. Example:
     * "hi[smile]" with the cursor at 9 finds '[' at 2 and tests "[smile]". Otherwise only one char
     * is removed.
     */
    override fun delete() {
        val selectionStart = etChat.selectionStart
        val editable = etChat.text
        if (selectionStart <= 0) {
            return
        }
        val index = selectionStart - 1
        var delete = false
        if (editable[index] != ']') {
            editable.delete(index, selectionStart)
        } else {
            for (i in (selectionStart - 2) downTo 0) {
                if (editable[i] == '[') {
                    val faceChars = editable.subSequence(i, selectionStart)
                    if (FaceManager.isFaceChar(faceChars.toString())) {
                        editable.delete(i, selectionStart)
                        delete = true
                    }
                    break
                }
            }
            if (!delete) {
                editable.delete(index, selectionStart)
            }
        }
    }

    /**
     * Puts the last row at the top of the viewport with offset 0. Nothing happens before the list
     * view exists.
     */
    private fun scrollToBottom() {
        val rvMessages = findViewById<RecyclerView>(R.id.rvMessages) ?: return
        (rvMessages.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(messageAdapter.itemCount - 1, 0)
    }

    /**
     * True when the user is within 5 rows of the end. Example: 10 visible rows starting at
     * position 40 give 10 + 40 + 5 = 55, so this is true for a total of 55 and false for 56.
     */
    private fun checkIfScrollToBottom(): Boolean {
        val layoutManager = findViewById<RecyclerView>(R.id.rvMessages).layoutManager as LinearLayoutManager
        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val pastItemCount = layoutManager.findFirstVisibleItemPosition()
        val margin = 5
        return visibleItemCount + pastItemCount + margin >= totalItemCount
    }

    private var beforeText = ""

    /**
     * Keeps the text before each edit, so afterTextChanged can tell whether the characters really
     * changed.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        beforeText = s.toString()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Emoji re-rendering runs only when the string differs from the saved text, so an edit that
     * leaves the same characters is not rendered again. The send button then follows the input
     * length, unless gifts are off and it stays visible.
     */
    override fun afterTextChanged(s: Editable) {
        if (!TextUtils.equals(beforeText, etChat.text.toString())) {
            FaceManager.handlerEmojiText(etChat, etChat.text.toString(), true, ColorUtils.getColor(com.solrenor.R.color.fontColor))
        }
        if (giftDisable()) {
            return
        }
        if (etChat.length() > 0) {
            buttonSend.visible()
        } else {
            buttonSend.gone()
        }
    }

    /**
     * A ChatRoomMessageAdapter is used, with this fragment as its callback, so image saves come
     * back to saveToGallery.
     */
    private fun getAdapter(): MessageAdapter {
        return ChatRoomMessageAdapter().apply {
            callback = this@ChatFragment
        }
    }

    private fun loginSuccess() {
        viewModel.joinRoom(chatRoomId)
    }

    /**
     * The keyboard is hidden first, so the emoji panel takes the space the keyboard left.
     */
    private fun showFacePanel() {
        KeyboardUtils.hideSoftInput(etChat)
        panel.visible()
        facePanel.visible()
    }

    private fun hidePanel() {
        KeyboardUtils.hideSoftInput(etChat)
        panel.gone()
        facePanel.gone()
    }

    /**
     * The panel takes the keyboard's height, so the emoji pad opened later fills the same area the
     * keyboard used. While typing, both panels are hidden.
     */
    private fun onKeyboardShow(height: Int) {
        val p = panel.layoutParams
        p.height = height
        panel.layoutParams = p
        panel.gone()
        facePanel.gone()
    }

    /**
     * The panel stays open when the keyboard closed because the emoji pad was opened.
     */
    private fun onKeyboardHide() {
        if (!facePanel.isVisible()) {
            panel.gone()
        }
    }

    override fun loadHistory(message: Message?) {
    }

    /**
     * Holds the last requested image url, so onGranted can retry the save after the permission
     * dialog.
     */
    private var image: String? = null

    /**
     * When the permission is missing and requestPermission is true, it asks once. The retry from
     * onGranted passes false, so a refusal there does not open the dialog again.
     */
    override fun saveToGallery(image: String?, requestPermission: Boolean) {
        this.image = image
        if (image.isNullOrEmpty()) {
            return
        }
        val granted = PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (granted) {
            viewModel.saveToGallery(image)
        } else if (requestPermission) {
            PermissionUtils.permission("STORAGE").callback(this).request()
        }
    }

    override fun onGranted() {
        saveToGallery(image, false)
    }

    override fun onDenied() {
    }

    /**
     * Text posted on the bus as a danmu is sent like typed text, through the same checks and rate
     * limit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventDanmu(event: DanmuEvent) {
        val content = event.content
        send(content)
    }

    /**
     * The first join notice ends the loading overlay. The greeting uses its own string for VIP
     * levels 3, 4 and 5 and the default string for other levels, and is queued on the flipper with
     * the level.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventJoinNty(event: RoomJoinNtyEvent) {
        findViewById<LinearLayout>(R.id.loadingLayout).gone()
        val drawable = (findViewById<ImageView>(R.id.animLoading)).drawable as? AnimationDrawable
        drawable?.stop()
        val join = getString(R.string.joinRoom)
        var speak = "  " + getString(R.string.wel) + " ${event.user.nickName} " + join
        if (event.user.vipLevel == 3) {
            speak = "  " + getString(R.string.welHj) + " ${event.user.nickName} " + join
        } else if (event.user.vipLevel == 4) {
            speak = "  " + getString(R.string.welBj) + " ${event.user.nickName} " + join
        } else if (event.user.vipLevel == 5) {
            speak = "  " + getString(R.string.welZj) + " ${event.user.nickName} " + join
        }
        // The list is laid out again after the flipper is shown, so the message area fits the new
        // space.
        aUtils?.addText(AutoText(speak, event.user.vipLevel))
        findViewById<ViewFlipper>(R.id.viewFlipper).visible()
        findViewById<RecyclerView>(R.id.rvMessages).requestLayout()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventJoinRoom(event: ChatRoomJoinEvent) {
        // Match type 1 logs action 19, type 2 logs 20, and any other or null type logs 18.
        val type = when (matchType) {
            1 -> 19
            2 -> 20
            else -> 18
        }
        GlobalViewModel.logAction(type, userId.toInt(), chatRoomId.toLong(), matchType ?: 0, matchId?: "", liveId)
        SDKManager.onEnterRoomEvent()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventHistoryMessage(event: ChatRoomHistoryMsgEvent) {
        val list = ArrayList<Message>()
        event.messageList.forEach {
            if (it.msgtype == 22) {
                val channel = FUIKit.getChannel().toInt()
                val channelMessage = EntityUtil.getChannelMessage(it.content)
                if (channelMessage.channel.contains(channel)) {
                    list.add(it)
                }
            } else {
                list.add(it)
            }
        }
        messageAdapter.addHistory(list)
        addWelMessage()
        addMarqueeText()
        scrollToBottom()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventDelMessage(event: ChatRoomDelMsgEvent) {
        messageAdapter.data.forEach {
            if (it != null && it.chatmsgno == event.msgNo) {
                messageAdapter.removeMessage(it.chatmsgno)
            }
        }
    }

    // 根据连接状态显示或隐藏加载动画
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetEvent(event: NetEvent) {
        // Statuses 2, 4, 5, 6 and 7 show the loading overlay, and 5 also joins the room again. Any
        // other status hides it and stops the animation.
        if (event.status == 2) {
            findViewById<LinearLayout>(R.id.loadingLayout).visible()
            val drawable = (findViewById<ImageView>(R.id.animLoading)).drawable as? AnimationDrawable
            drawable?.start()
        } else if (event.status == 4) {
            findViewById<LinearLayout>(R.id.loadingLayout).visible()
            val drawable = (findViewById<ImageView>(R.id.animLoading)).drawable as? AnimationDrawable
            drawable?.start()
        } else if (event.status == 7) {
            findViewById<LinearLayout>(R.id.loadingLayout).visible()
            val drawable = (findViewById<ImageView>(R.id.animLoading)).drawable as? AnimationDrawable
            drawable?.start()
        } else if (event.status == 6) {
            findViewById<LinearLayout>(R.id.loadingLayout).visible()
            val drawable = (findViewById<ImageView>(R.id.animLoading)).drawable as? AnimationDrawable
            drawable?.start()
        } else if (event.status == 5) {
            findViewById<LinearLayout>(R.id.loadingLayout).visible()
            val drawable = (findViewById<ImageView>(R.id.animLoading)).drawable as? AnimationDrawable
            drawable?.start()
            login()
        } else {
            findViewById<LinearLayout>(R.id.loadingLayout).gone()
            val drawable = (findViewById<ImageView>(R.id.animLoading)).drawable as? AnimationDrawable
            drawable?.stop()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onErrorEvent(event: ChatRoomMessageEventError) {
        // Only result 45 is handled. It shows a dialog whose confirm button opens the login screen
        // from the application context; cancel does nothing.
        if (event.result == 45) {
            val title = getString(R.string.tip)
            val content = getString(R.string.ndltydsx)
            NAskDialog.show(context!!, title, content, object : NAskDialog.Callback {
                override fun onPositive() {
                    LoginActivity.start(FUIKit.getApplicationContext(), false)
                }
                override fun onNegative() {

                }
            })
        }
    }
}
