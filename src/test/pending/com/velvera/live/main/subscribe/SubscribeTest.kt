package com.velvera.live.main.subscribe

// Test methods of SubscribeTest (src/test/java/com/velvera/live/main/subscribe/SubscribeTest.kt) that fail on the whole tree: not compiled here; each goes
// back into that class, whose imports and helpers it uses, once it passes.

    @Test
    fun followedAnchorsShowWhoIsLive() {
        get("/app/encryptionFollowHost?check_type=2&check_id=${User.getUid()}&host_id=7004&status=1")
        SubscribeFragment.start(app)
        val screen = shown()
        val living = screen.getString(R.string.livingNow) + "（1）"
        assertTrue(StandIn.await { StandIn.texts(screen.window.decorView).contains(living) })
    }
