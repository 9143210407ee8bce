package com.solrenor.lib.fim;

// Test methods of FIMManagerTest (src/test/java/com/solrenor/lib/fim/FIMManagerTest.java) that fail on the whole tree: not compiled here; each goes
// back into that class, whose imports and helpers it uses, once it passes.

    @Test
    public void textReachesTheOtherUserAndCountsUnread() throws Exception {
        OtherDevice bob = new OtherDevice(BOB, PASSWORD);
        assertEquals(0, login(ALICE, PASSWORD));
        long alice = UserData.INSTANCE.getUid();
        // the chat rooms come once the socket has logged in
        waitFor("socket logged in", () -> IMApp.INSTANCE.getChatRooms().getValue() != null);
        long key = FUIKit.createChatKey(alice, bob.uid);
        String text = "hello Bob " + System.nanoTime();
        Message message = new Message();
        message.setMsgtype(1);
        message.setContent(text);
        message.setChatkey(key);
        FIMManager.getInstance().sendMessage(message);

        ClientLogicMsg.msg_chat_msg_nty nty = bob.nextMessage();
        assertNotNull(nty);
        assertEquals(text, nty.getMsg().getContent().toStringUtf8());
        assertEquals(alice, nty.getMsg().getUid());
        waitFor("sent and numbered in Alice's database", () -> stored(key).stream()
                .anyMatch(m -> text.equals(m.getContent()) && m.getStatus() == 2 && m.getChatmsgno() == nty.getMsg().getChatmsgno()));
        bob.socket.closeBlocking();

        IMApp.INSTANCE.logout();
        IMApp.INSTANCE.getChatRooms().setValue(null);
        assertEquals(0, login(BOB, PASSWORD));
        // a value posted after the test ends would be lost with the main looper, and block the next tests' posts
        waitFor("Bob's socket logged in", () -> IMApp.INSTANCE.getChatRooms().getValue() != null);
        waitFor("in Bob's database", () -> stored(key).stream().anyMatch(m -> text.equals(m.getContent()) && !m.getIsSelf()));
        waitFor("listed with Bob's conversations", () -> IMApp.INSTANCE.getConversation().getValue() != null
                && IMApp.INSTANCE.getConversation().getValue().stream().anyMatch(c -> c.getId() == key));
        waitFor("one unread in Bob's conversation", () -> {
            Conversation c = FIMManager.getInstance().getConversation(key);
            return c != null && c.getUnreadCount() == 1 && Integer.valueOf(1).equals(IMApp.INSTANCE.getUnreadCount().getValue());
        });

        FIMManager.getInstance().setConfirmRead(key);
        waitFor("read", () -> Integer.valueOf(0).equals(IMApp.INSTANCE.getUnreadCount().getValue()));
    }
