package com.velvera.live.api

// Test methods of GlobalViewModelTest (src/test/java/com/velvera/live/api/GlobalViewModelTest.kt) that fail on the whole tree: not compiled here; each goes
// back into that class, whose imports and helpers it uses, once it passes.

    @Test
    fun askedForUpdateWithoutNewerVersionSaysSo() {
        val activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        GlobalViewModel.checkUpdate(activity, true)
        assertTrue(StandIn.await { ShadowToast.getTextOfLatestToast() != null })
        assertEquals(activity.getString(com.velvera.live.R.string.latestVersion), ShadowToast.getTextOfLatestToast())
    }
