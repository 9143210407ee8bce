package com.solrenor.im

// Test methods of MessagingJobsTest (src/test/java/com/solrenor/im/MessagingJobsTest.kt) not yet seen passing on the whole
// tree: not compiled here; each goes back into that class, whose imports and helpers it uses, once it passes.

    @Test
    fun redPacketDetailShowsWhoClaimedIt() {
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
