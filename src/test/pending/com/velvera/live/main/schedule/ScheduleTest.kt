package com.velvera.live.main.schedule

// Test methods of ScheduleTest (src/test/java/com/velvera/live/main/schedule/ScheduleTest.kt) that fail on the whole tree: not compiled here; each goes
// back into that class, whose imports and helpers it uses, once it passes.

    @Test
    fun upcomingTabListsTheUnfinishedMatchesAndFollowingOneShowsItInTheFollowedTab() {
        val (_, schedule) = schedule()
        // the "upcoming" tab (third) opens first: its competition tabs come from the stand-in, the first lists all
        val list = upcoming(schedule)
        val shown = rows(list).data!!
        assertTrue(shown.none { it.finished() })
        assertTrue(shown.any { it.homeName == "Stonegate United" && it.awayName == "Westfield Wanderers" })

        // M3: the star of the first row follows its match, on the stand-in too
        val match = shown[0]
        firstRow(list).findViewById<ImageView>(R.id.ivCollect).performClick()
        assertTrue(GlobalViewModel.isFocusMatch(match))
        assertTrue(StandIn.await { followed(User.getUid()!!).contains(match.id) })

        // M4: the "subscribe" tab lists it
        schedule.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.select()
        assertTrue(StandIn.await {
            (schedule.page() as? ScheduleFocusFragment)?.let { rows(it).data?.map { m -> m.id } } == listOf(match.id)
        })
    }
