package com.solrenor.im

// A test method of MessagingJobsTest (src/test/java/com/solrenor/im/MessagingJobsTest.kt), not compiled here; it goes
// back into that class (whose imports and helpers it uses) once it passes on the whole suite.
// C4: it passed in its class's own runs, and failed twice in whole-suite runs on a clean clone ("Bob's chat listed"
// timed out on the home screen's message list); the state an earlier test leaves is the suspect, not found yet.

    @Test
    fun chatsSelectedOnTheHomeScreenAreMarkedRead() {
        val (other, key) = aliceWithBob()
        val text = "unread " + System.nanoTime()
        other.write(key, text)
        waitFor("unread") { FIMManager.getInstance().getConversation(key)?.unreadCount ?: 0 > 0 }
        // the Messages tab of the home screen, as the server's settings give it
        GlobalViewModel.serverConfig.value = ServerConfig().apply { is_lb = 0; hide_live = 0; all_chat = 1 }
        val screen = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = screen.get()
        shadowOf(Looper.getMainLooper()).idle()
        val messages = home.supportFragmentManager.fragments.filterIsInstance<MessageFragment>().single().requireView()
        val list = messages.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("Bob's chat listed") { list.rowWith(text) != null }
        messages.findViewById<View>(R.id.tvTitle).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.lvEditMessage).visibility)
        home.findViewById<View>(R.id.cbSelectAll).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(list.rowWith(text)!!.findViewById<CheckBox>(R.id.editCheckBox).isChecked)
        home.findViewById<View>(R.id.tvAllRead).performClick()
        waitFor("read") { FIMManager.getInstance().getConversation(key).unreadCount == 0 }
        assertEquals(View.INVISIBLE, list.rowWith(text)!!.findViewById<View>(R.id.badge).visibility)
        screen.pause().stop().destroy()
        other.socket.closeBlocking()
    }
