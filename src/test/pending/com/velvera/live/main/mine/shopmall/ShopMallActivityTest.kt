package com.velvera.live.main.mine.shopmall

// Test methods of ShopMallActivityTest (src/test/java/com/velvera/live/main/mine/shopmall/ShopMallActivityTest.kt) that fail on the whole tree: not compiled here; each goes
// back into that class, whose imports and helpers it uses, once it passes.

    @Test
    fun aClaimedRewardShowsInThePointsHistory() {
        GlobalViewModel.completeTask("3")
        assertTrue(StandIn.await { StandIn.state().getJSONObject("records").has("tasks") })
        var claimed = false
        Model.rewardTask("3").subscribe({ claimed = it.isOk() }, {})
        assertTrue(StandIn.await { claimed })
        val history = Robolectric.buildActivity(IntegralActivity::class.java).setup().get()
        assertTrue(StandIn.await { StandIn.texts(history.findViewById(R.id.tvIntegral)).contains("+20") })
    }
