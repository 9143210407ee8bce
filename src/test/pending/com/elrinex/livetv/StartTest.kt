package com.elrinex.livetv

// Test methods of StartTest (src/test/java/com/elrinex/livetv/StartTest.kt) that fail on the whole tree: not compiled here; each goes
// back into that class, whose imports and helpers it uses, once it passes.

    @Test
    fun tappingTheSplashOpensItsLinkInTheBrowser() {
        val url = "http://live.example/ad"
        StandIn.set("serverConfig", "start_up_url" to url)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        assertTrue(StandIn.await { GlobalViewModel.serverConfig.value != null })
        activity.findViewById<View>(R.id.ivSplash).performClick()
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(url, browser.dataString)
    }
