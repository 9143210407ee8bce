package com.solrenor.im

// Test methods of MessagingJobsTest (src/test/java/com/solrenor/im/MessagingJobsTest.kt) not yet seen passing on the whole
// tree: not compiled here; each goes back into that class, whose imports and helpers it uses, once it passes.

    @Test
    fun redPacketIsPaidWithThePayPasswordAndGrabbed() {
        login(alice)
        val setPassword = open(PaySetPasswordActivity::class.java)
        setPassword.findViewById<RecyclerView>(R.id.gridInputNum).press("135790135790")
        waitFor("pay password set") { setPassword.isFinishing }

        val key = FUIKit.createChatKey(UserData.getUid(), 10002)
        val send = open(HongBaoActivity::class.java, Intent().putExtra("chatId", key))
        send.findViewById<ListItem>(R.id.redPacketNum).endEditView.setText("5")
        val pay = {
            send.findViewById<View>(R.id.tvSendRed).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            send.supportFragmentManager.fragments.filterIsInstance<PayDialog>().single().requireView().findViewById<RecyclerView>(R.id.gridInputNum)
        }
        pay().press("000000")
        waitFor("wrong pay password refused") { ShadowToast.getTextOfLatestToast() == send.getString(R.string.payPasswordError) }
        assertFalse(send.isFinishing)
        pay().press("135790")
        waitFor("red packet sent") { send.isFinishing }
        val messages = { DaoManager.getInstance().daoSession.messageDao.queryBuilder().where(MessageDao.Properties.Chatkey.eq(key)).list() }
        waitFor("numbered by the server") { messages().any { it.msgtype == 5 && it.status == 2 } }
        val bag = MessageRedBag.loadFromContent(messages().last { it.msgtype == 5 }.content)

        IMApp.logout()
        login(bob)
        val chat = open(ChatActivity::class.java, Intent().putExtra("chatKey", key))
        HongBaoDialog.show(chat, bag.redbag_id, bag.redbagname, key, object : HongBaoDialog.Callback {
            override fun updateMessage() {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        chat.supportFragmentManager.fragments.filterIsInstance<HongBaoDialog>().single()
            .requireView().findViewById<View>(R.id.imgOpen).performClick()
        waitFor("grabbed") { chat.supportFragmentManager.fragments.any { it is HongBaoOpenedDialog } }

        chat.supportFragmentManager.fragments.filterIsInstance<HongBaoOpenedDialog>().single().requireView().findViewById<View>(R.id.tvDetail).performClick()
        val detail = next(chat, HongBaoPSQDetailActivity::class.java)
        waitFor("Bob's share shown") { detail.findViewById<TextView>(R.id.tvMoney).text.toString() == "5" }
        assertTrue(detail.findViewById<RecyclerView>(R.id.recyclerView).rowWith("Bob") != null)
    }

    @Test
    fun conversationListShowsTheUnreadChatAndOpensIt() {
        val (other, key) = aliceWithBob()
        val text = "hi Alice " + System.nanoTime()
        other.write(key, text)
        MessageFragment.start(app)
        val home = started(FragmentContainerActivity::class.java)
        val list = home.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("Bob's text listed") { list.rowWith(text) != null }
        val row = list.rowWith(text)!!
        assertEquals("${FIMManager.getInstance().getConversation(key).unreadCount}", row.findViewById<TextView>(R.id.tvUnread).text.toString())
        assertTrue(FIMManager.getInstance().getConversation(key).unreadCount > 0)
        assertTrue("the chat rooms listed too", list.rowWith("Football") != null)

        row.performClick()
        val chat = next(home, ChatActivity::class.java)
        assertEquals(key, chat.intent.getLongExtra("chatKey", 0))
        waitFor("the text shown in the chat") { StandIn.texts(chat.window.decorView).any { text in it } }
        waitFor("read") { FIMManager.getInstance().getConversation(key).unreadCount == 0 }
        other.socket.closeBlocking()
    }

    @Test
    fun friendListOpensTheProfileWhereARemarkIsSetAndAChatStarts() {
        val other = aliceWithFriendBob()
        FragmentContainerActivity.showFragment(app, LiveFriendsFragment::class.java, null, null)
        val friends = started(FragmentContainerActivity::class.java)
        val list = friends.findViewById<RecyclerView>(R.id.recycler_view)
        val shown = FIMManager.getInstance().getUserName(other.uid).ifBlank { "Bob" }
        waitFor("Bob listed") { list.rowWith(shown) != null }
        list.rowWith(shown)!!.performClick()

        val profile = started(MemberDetailActivity::class.java)
        waitFor("Bob's profile") { profile.findViewById<TextView>(R.id.frId).text.isNotEmpty() }
        assertEquals(shown, profile.findViewById<TextView>(R.id.chat_group_name).text.toString())
        val alias = "Bobby " + System.nanoTime() % 1000
        profile.edit(R.id.remark, RemarkMdyActivity::class.java, R.id.mdyRemark, alias)
        waitFor("remark shown") { profile.findViewById<TextView>(R.id.chat_group_name).text.toString() == alias }

        profile.findViewById<View>(R.id.privateChat).performClick()
        val chat = shadowOf(profile).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component?.className)
        assertEquals(FUIKit.createChatKey(UserData.getUid(), other.uid.toLong()), chat.getLongExtra("chatKey", 0))
        FIMManager.getInstance().modifyAlias(other.uid, "")
        other.socket.closeBlocking()
    }

    @Test
    fun blockedUserCannotWriteAndIsUnblockedFromTheBlacklist() {
        val other = aliceWithFriendBob()
        val key = FUIKit.createChatKey(UserData.getUid(), other.uid.toLong())
        profile(other).menu(R.id.joinBlack).performClick()
        waitFor("blocked") { FIMManager.getInstance().isBlackUser(other.uid) }
        other.write(key, "blocked?")
        assertEquals(0, other.next(ClientLogicMsg.msg_send_private_msg_rep::class.java).result)

        val blacklist = open(BlackListActivity::class.java)
        val list = blacklist.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("Bob in the blacklist") { list.rowWith("Bob") != null }
        list.rowWith("Bob")!!.performClick()
        val unblock = next(blacklist, MemberDetailActivity::class.java).menu(R.id.joinBlack)
        assertEquals(app.getString(R.string.deleteBlack), unblock.text.toString())
        unblock.performClick()
        waitFor("unblocked") { !FIMManager.getInstance().isBlackUser(other.uid) }
        other.write(key, "unblocked")
        assertEquals(1, other.next(ClientLogicMsg.msg_send_private_msg_rep::class.java).result)
        other.socket.closeBlocking()
    }

    @Test
    fun deletedFriendIsToldAndLeavesTheList() {
        val other = aliceWithFriendBob()
        val profile = profile(other)
        profile.menu(R.id.delFriend).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        profile.supportFragmentManager.fragments.filterIsInstance<NAskDialog>().single().requireView().findViewById<View>(R.id.tvPositive).performClick()
        // the change of Alice's accepting him may come first
        var change = other.next(ClientLogicMsg.msg_friend_change_nty::class.java)
        while (change != null && change.isdel != 1) change = other.next(ClientLogicMsg.msg_friend_change_nty::class.java)
        assertEquals(1, change?.isdel)
        assertTrue(profile.isFinishing)
        waitFor("Bob off Alice's friends") { other.uid.toLong() !in friends() }
        other.socket.closeBlocking()
    }

    @Test
    fun chatSettingsPinAndMuteTheChat() {
        val (other, key) = aliceWithBob()
        other.write(key, "a chat to pin")
        waitFor("the chat listed") { FIMManager.getInstance().getConversation(key) != null }
        val settings = open(ChatDetailActivity::class.java, Intent().putExtra("groupID", key).putExtra("uid", other.uid.toLong()))
        waitFor("Bob shown") { settings.findViewById<TextView>(R.id.chat_group_nick).text.toString() == "Bob" }
        settings.findViewById<ListItem>(R.id.chatTop).switchView.performClick()
        settings.findViewById<ListItem>(R.id.switchMessage).switchView.performClick()
        assertTrue(FIMManager.getInstance().isChatTopConversation(key))
        assertTrue(FIMManager.getInstance().isMuteConversation(key))
        val again = open(ChatDetailActivity::class.java, Intent().putExtra("groupID", key).putExtra("uid", other.uid.toLong()))
        assertTrue(again.findViewById<ListItem>(R.id.chatTop).switchView.isChecked)
        assertTrue(again.findViewById<ListItem>(R.id.switchMessage).switchView.isChecked)
        other.socket.closeBlocking()
    }

    @Test
    fun chatRoomInfoListsWhoIsIn() {
        login(alice)
        val room = IMApp.chatRooms.value!!.first { it.roomname == "Football" }
        open(ChatActivity::class.java, Intent().putExtra("chatKey", room.roomKey).putExtra("name", room.roomname).putExtra("isChatRoom", true))
        val info = open(ChatRoomDetailActivity::class.java, Intent().putExtra("chatId", room.roomKey))
        val members = info.findViewById<RecyclerView>(R.id.rvAdded)
        waitFor("Alice among the members") { members.rowWith("Alice") != null }
    }

    @Test
    fun groupDetailsShowTheMembersAndRenameTheGroup() {
        val group = aliceInAGroup()
        val screen = Robolectric.buildActivity(ChatGroupDetailActivity::class.java, Intent().putExtra("chatId", group.id).putExtra("nickname", group.groupname)).setup()
        val detail = screen.get()
        val members = detail.findViewById<RecyclerView>(R.id.rvAdded)
        waitFor("Bob and Carol among the members") { members.rowWith("Bob") != null && members.rowWith("Carol") != null }
        assertEquals(group.groupname.take(12), detail.findViewById<ListItem>(R.id.groupName).endTitleView.text.toString())

        val name = "renamed " + System.nanoTime() % 1000
        detail.edit(R.id.groupName, GGroupMdyNameActivity::class.java, R.id.etSign, name)
        screen.pause().resume()
        waitFor("the new name shown") { detail.findViewById<ListItem>(R.id.groupName).endTitleView.text.toString() == name }
    }

    @Test
    fun callRingsTheOtherUserWhoAnswersAndIsHungUpOn() {
        val other = aliceWithBob().first
        val (call, key) = callScreen(other, 0)
        val ring = other.next(ClientLogicMsg.msg_voice_call_nty::class.java)
        assertEquals(0, ring.state)
        assertEquals(key, ring.chatkey)

        other.call(key, UserData.getUid(), 1)
        waitFor("in the call") { call.findViewById<View>(R.id.listenLayout).visibility == View.VISIBLE }
        call.findViewById<View>(R.id.btnClose1).performClick()
        assertEquals(2, other.next(ClientLogicMsg.msg_voice_call_nty::class.java).state)
        assertTrue(call.isFinishing)
        other.socket.closeBlocking()
    }

    @Test
    fun incomingCallIsAnsweredAndEndsWhenTheCallerHangsUp() {
        val other = aliceWithBob().first
        val (call, key) = callScreen(other, 1)
        assertEquals(View.VISIBLE, call.findViewById<View>(R.id.telLayout).visibility)
        call.findViewById<View>(R.id.btnChat).performClick()
        assertEquals(1, other.next(ClientLogicMsg.msg_voice_call_nty::class.java).state)
        assertEquals(View.VISIBLE, call.findViewById<View>(R.id.listenLayout).visibility)

        other.call(key, UserData.getUid(), 2)
        waitFor("call over") { call.isFinishing }
        assertEquals(call.getString(R.string.soundChatOver), ShadowToast.getTextOfLatestToast())
        other.socket.closeBlocking()
    }

    @Test
    fun userFoundByPhoneOpensTheProfileAndAnUnknownNumberIsToldSo() {
        login(alice)
        val add = open(AddFriendActivity::class.java)
        val number = add.findViewById<SearchView>(R.id.searchView).editText
        number.setText("13899999999")
        add.findViewById<View>(R.id.submitButton).performClick()
        waitFor("no such user") { ShadowToast.getTextOfLatestToast() == add.getString(R.string.userNotExist) }

        number.setText(carol)
        add.findViewById<View>(R.id.submitButton).performClick()
        waitFor("found") { shadowOf(add).peekNextStartedActivity() != null }
        val profile = next(add, MemberDetailActivity::class.java)
        waitFor("Carol's profile") { profile.findViewById<TextView>(R.id.chat_group_name).text.toString() == "Carol" }
    }

    @Test
    fun searchFindsTheChatHistoryAndOpensThatChat() {
        val (other, key) = aliceWithBob()
        val word = "needle" + System.nanoTime()
        other.write(key, "a $word in the chat")
        waitFor("received") { FIMManager.getInstance().getConversation(key)?.unreadCount ?: 0 > 0 }
        val search = open(SearchActivity::class.java)
        search.findViewById<EditText>(R.id.inputText).setText(word)
        val list = search.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("found") { list.rowWith(word) != null }
        list.rowWith(word)!!.performClick()
        val chat = shadowOf(search).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component?.className)
        assertEquals(key, chat.getLongExtra("chatKey", 0))
        other.socket.closeBlocking()
    }
