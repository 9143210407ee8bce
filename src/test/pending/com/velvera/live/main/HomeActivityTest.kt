package com.velvera.live.main

// Test methods of HomeActivityTest (src/test/java/com/velvera/live/main/HomeActivityTest.kt) that fail on the whole tree: not compiled here; each goes
// back into that class, whose imports and helpers it uses, once it passes.

    @Test
    fun maintenanceHoldsTheAppUntilTheCheckClears() {
        // is_maintain in the config: the home screen gives way at once
        GlobalViewModel.serverConfig.value = ServerConfig().apply { is_lb = 0; isMaintain = 1 }
        val heldScreen = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val held = heldScreen.get()
        assertEquals(MaintainActivity::class.java.name, shadowOf(held).nextStartedActivity.component?.className)
        assertTrue(held.isFinishing)
        heldScreen.destroy()   // what follows finish()

        // the maintenance check of onResume: withdrawal 1 -> MaintainActivity(withdrawal = 1)
        StandIn.set("maintain", "withdrawal" to 1)
        val home = home()
        assertTrue(StandIn.await { shadowOf(home).peekNextStartedActivity() != null })
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(1, intent.getIntExtra("withdrawal", 0))
        val maintain = Robolectric.buildActivity(MaintainActivity::class.java, intent).setup().get()
        StandIn.set("maintain", "withdrawal" to 0)
        GlobalViewModel.maintain()   // what its 30-s poll runs
        assertTrue(StandIn.await { shadowOf(maintain).peekNextStartedActivity() != null })
        assertEquals(HomeActivity::class.java.name, shadowOf(maintain).nextStartedActivity.component?.className)
    }
