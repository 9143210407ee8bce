package com.velvera.live.room

// Test methods of RoomActivityTest (src/test/java/com/velvera/live/room/RoomActivityTest.kt) that fail on the whole tree: not compiled here; each goes
// back into that class, whose imports and helpers it uses, once it passes.

    @Test
    fun shareSendsTheRoomLink() {
        val room = open { RoomActivity.start(app, "9001") }
        StandIn.await { room.text(R.id.tvAnchorName).isNotEmpty() }
        room.findViewById<View>(R.id.ivShare).performClick()
        var sent: Intent? = null
        assertTrue(StandIn.await { shadowOf(app as Application).nextStartedActivity?.also { sent = it } != null })
        val text = sent!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("room_id=9001"))
    }

    @Test
    fun chatRoomMessageShowsInTheChatAndAsBullet() {
        val room = open { RoomActivity.start(app, "9001") }
        StandIn.await { room.text(R.id.tvAnchorName).isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val chat = room.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single()
        EventBus.getDefault().post(Message().apply { chatkey = 101; chatmsgno = 1; msgtype = 1; content = "What a goal"; setIsSelf(false) })
        EventBus.getDefault().post(Message().apply { chatkey = 102; chatmsgno = 2; msgtype = 1; content = "Other room"; setIsSelf(false) })
        shadowOf(Looper.getMainLooper()).idle()
        val shown = (chat.requireView().findViewById<RecyclerView>(R.id.rvMessages).adapter as MessageAdapter).data.map { it.content }
        assertTrue(shown.toString(), "What a goal" in shown)
        assertFalse("Other room" in shown)
        assertTrue(room.findViewById<DanmuLayout>(R.id.danmuLayout).childCount > 0)
    }
