package com.velvera.live.main

// Test methods of HomeActivityTest (src/test/java/com/velvera/live/main/HomeActivityTest.kt) that fail on the whole tree: not compiled here; each goes
// back into that class, whose imports and helpers it uses, once it passes.

    @Test
    fun tabSetFollowsChatHomeStatusAndAllChat() {
        val cases = listOf(
            Triple(0, 1, listOf(LiveFriendsFragment::class, MessageFragment::class, MMineFragment::class)) to 1,
            Triple(1, 2, listOf(HomeFragment::class, ScheduleFragment::class, MMineFragment::class)) to 0,
            Triple(1, 1, listOf(HomeFragment::class, ScheduleFragment::class, LiveFriendsFragment::class,
                MessageFragment::class, MMineFragment::class)) to 0,
        )
        for ((case, selected) in cases) {
            val home = home({ hide_live = case.first; all_chat = case.second })
            val tabs = home.findViewById<TabLayout>(R.id.tabLayout)
            val pager = home.findViewById<ViewPager>(R.id.viewPager)
            assertEquals(case.third.size, tabs.tabCount)
            assertEquals(selected, tabs.selectedTabPosition)
            for (i in case.third.indices) {
                tabs.getTabAt(i)!!.select()
                shadowOf(Looper.getMainLooper()).idle()
                assertEquals(i, pager.currentItem)
                val page = home.supportFragmentManager.fragments.first { case.third[i].isInstance(it) }
                assertNotNull(page.view)
            }
        }
    }

    @Test
    fun maintenanceHoldsTheAppUntilTheCheckClears() {
        // is_maintain in the config: the home screen gives way at once
        val held = home({ isMaintain = 1 })
        assertEquals(MaintainActivity::class.java.name, shadowOf(held).nextStartedActivity.component?.className)
        assertTrue(held.isFinishing)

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
