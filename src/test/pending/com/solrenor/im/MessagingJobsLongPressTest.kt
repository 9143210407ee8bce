package com.solrenor.im

// I6's test of MessagingJobsTest (src/test/java/com/solrenor/im/MessagingJobsTest.kt), not compiled here; it goes back
// into that class (whose imports and helpers, roomChat and messageRow among them, it uses) once it no longer hangs.
// Seen: it passed its own steps up to the forward, but ActionDropDown shows its popup again every 10 ms while the popup's
// measured width is 0, which under Robolectric (no popup is ever laid out) it always is: a later test of the same JVM
// that runs the main looper's clock forward never ends (1.3 million re-shows logged, the run stopped after 18 minutes).

    @Test
    fun longPressedMessageIsCopiedForwardedAndDeleted() {
        val (bobDevice, bobKey) = aliceWithBob()
        bobDevice.write(bobKey, "Bob's chat")
        waitFor("Bob's chat listed") { FIMManager.getInstance().getConversation(bobKey) != null }
        val carolDevice = OtherDevice(carol, "123456")
        val chat = roomChat().requireView()
        val text = "press me " + System.nanoTime()
        chat.type(text)
        assertEquals(text, carolDevice.nextMessage().msg.content.toStringUtf8())
        waitFor("sent") { ChatManagerKit.getInstance().messages.any { it.content == text && it.status == 2 } }
        val action = { id: Int ->
            chat.messageRow(text).findViewById<View>(R.id.msg_body_tv).performLongClick()
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).latestPopupWindow.contentView.findViewById<View>(id).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        action(R.id.tvCopy)
        assertEquals(text, app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
        assertEquals(app.getString(R.string.copy_success), StandIn.toast())

        action(R.id.tvTransmit)
        val forward = started(RecommCardActivity::class.java)
        val chats = forward.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("Bob's chat offered") { chats.rowWith("Bob") != null }
        chats.rowWith("Bob")!!.findViewById<View>(R.id.tvSend).performClick()
        assertEquals(text, bobDevice.nextMessage().msg.content.toStringUtf8())

        action(R.id.tvDelete)
        val key = FUIKit.createChatKey(10003, UserData.getUid())
        waitFor("deleted") { FIMManagerTest.stored(key).none { it.content == text } && ChatManagerKit.getInstance().messages.none { it.content == text } }
        carolDevice.socket.closeBlocking()
        bobDevice.socket.closeBlocking()
    }

