package com.velvera.live.main.mine.wallet

// A test method of WalletActivityTest (src/test/java/com/velvera/live/main/mine/wallet/WalletActivityTest.kt), not
// compiled here; it goes back into that class (whose imports and setup it uses) once it passes every time.
// W1: it passed in the account worktree and in one whole-suite run on a clean clone, and failed in the next
// (the balance after the claim was not 520 within the wait); the cause is not found yet.

    @Test
    fun aDoneTaskIsClaimedOnceForItsCoins() {
        GlobalViewModel.completeTask("2")   // what watching a live room reports
        assertTrue(StandIn.await { StandIn.state().getJSONObject("records").has("tasks") })
        val wallet = Robolectric.buildActivity(WalletActivity::class.java).setup().get()
        val list = wallet.findViewById<RecyclerView>(R.id.recycler_view)
        val claim = wallet.getString(R.string.reward)
        assertTrue(StandIn.await { StandIn.texts(list).contains(claim) })
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { StandIn.texts(it).contains("Watch a live room") }
        row.findViewById<View>(R.id.button).performClick()
        assertTrue(StandIn.await { User.userInfo?.balance == 520 })
        assertTrue(StandIn.await { !StandIn.texts(list).contains(claim) })
        assertEquals(2, wallet.viewModel.tasks.value!!.first { it.id == "2" }.status)
    }
